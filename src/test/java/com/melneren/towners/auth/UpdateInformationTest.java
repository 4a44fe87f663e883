/*
 * Signs in with an account whose security question is unset and checks the update screen. The
 * screen refuses a malformed address. It then stores the chosen question id and answer in the
 * backend's account and in the RuntimeData user before going home. The first-login flag is written
 * first, so the sign-in does not take the first-login path.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.UpdateInformationRequestActivity;

import org.junit.Test;

/** An account without security information is asked for it after signing in. */
public class UpdateInformationTest extends AppTest {

    @Test
    public void missing_security_information_is_asked_for_and_saved() throws Exception {
        Activity home = TestApp.launch(TestApp.launcherIntent());
        // Not the first sign-in on this install.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("appFirstLoginFlag", false).commit();
        TestApp.clickRow((HomeActivity) home, "Been here before?");
        Activity signIn = TestApp.follow(home);
        Screens.type(signIn, R.id.edtEmailAddress, "bob.ortiz@example.com");
        Screens.type(signIn, R.id.edtPassword, "Zyxwvut9");
        Activity update = Screens.tap(signIn, R.id.btnSignIn);
        assertTrue(update instanceof UpdateInformationRequestActivity);

        Spinner questions = (Spinner) update.findViewById(R.id.spnSecurityQuestion);
        assertEquals("What was the name of your first pet?", questions.getItemAtPosition(1));
        // The spinner position is not the stored id: position 3 is expected to be saved as
        // question id "7".
        questions.setSelection(3);
        Screens.type(update, R.id.edtSecurityAnswer, "Pontiac");
        Screens.type(update, R.id.edtEmailAddress, "bob.ortiz@");
        assertSame(update, Screens.tap(update, R.id.btnSubmit));
        assertEquals(update.getString(R.string.sign_in_email_address_error), Screens.text(update, R.id.txtEmailAddressError));
        // After the refused submit, securityQuestionId is still not a JSON primitive, so nothing
        // was saved.
        assertFalse(Screens.account("bob.ortiz@example.com").get("securityQuestionId").isJsonPrimitive());

        Screens.type(update, R.id.edtEmailAddress, "bob.ortiz@example.com");
        assertTrue(Screens.tap(update, R.id.btnSubmit) instanceof HomeActivity);
        assertEquals("7", Screens.account("bob.ortiz@example.com").get("securityQuestionId").getAsString());
        assertEquals("Pontiac", Screens.account("bob.ortiz@example.com").get("securityAnswer").getAsString());
        assertEquals("7", RuntimeData.getInstance().getCurrentUser().getmSecurityQuestion());
    }
}
