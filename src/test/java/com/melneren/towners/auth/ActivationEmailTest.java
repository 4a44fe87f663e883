package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.AccountCreationInfoActivity;
import com.melneren.towners.view.EmailSentActivity;
import com.melneren.towners.view.ResendActivationEmailRequestActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 7: the activation mail of an account that waits for its activation, sent again. */
public class ActivationEmailTest extends AppTest {

    @Test
    public void a_pending_account_gets_its_activation_mail_again() throws Exception {
        Screens.account("bob.ortiz@example.com").addProperty("status", "PENDING");
        Activity signIn = TestApp.openRow("Sign in with password");
        Screens.type(signIn, R.id.edtEmailAddress, "bob.ortiz@example.com");
        Screens.type(signIn, R.id.edtPassword, "Zyxwvut9");
        Activity resend = Screens.tap(signIn, R.id.btnSignIn);
        assertTrue(resend instanceof ResendActivationEmailRequestActivity);
        assertEquals("bob.ortiz@example.com", Screens.text(resend, R.id.edtEmailAddress));

        Screens.type(resend, R.id.edtEmailAddress, "bob.ortiz@example");
        assertSame(resend, Screens.tap(resend, R.id.btnResendEmail));
        assertEquals(resend.getString(R.string.sign_in_email_address_error), Screens.text(resend, R.id.txtEmailAddressError));

        Screens.type(resend, R.id.edtEmailAddress, "bob.ortiz@example.com");
        Activity sent = Screens.tap(resend, R.id.btnResendEmail);
        assertTrue(sent instanceof EmailSentActivity);
        assertEquals("bob.ortiz@example.com", Screens.text(sent, R.id.txtSentEmailAddress));
        assertEquals(1, Screens.mails("bob.ortiz@example.com", "activation"));
        assertTrue(Screens.tap(sent, R.id.txtResendActivationEmailLink) instanceof ResendActivationEmailRequestActivity);
    }

    @Test
    public void the_account_creation_screen_sends_it_and_reports_an_active_account() throws Exception {
        Screens.account("bob.ortiz@example.com").addProperty("status", "PENDING");
        // The last user signed in on this device.
        lastSignedIn("bob.ortiz@example.com");
        Activity info = TestApp.openRow("Account activation");
        assertTrue(info instanceof AccountCreationInfoActivity);
        assertEquals("bob.ortiz@example.com", Screens.text(info, R.id.txtEmail));
        Activity sent = Screens.tap(info, R.id.btnSendMail);
        assertTrue(sent instanceof EmailSentActivity);
        assertEquals(1, Screens.mails("bob.ortiz@example.com", "activation"));

        lastSignedIn("ann.lee@example.com");
        info = TestApp.openRow("Account activation");
        assertSame(info, Screens.tap(info, R.id.btnSendMail));
        assertEquals("This account is already active", Screens.alert());
        assertEquals(0, Screens.mails("ann.lee@example.com", "activation"));

        // A reply the app cannot read (the backend refuses an old API key) is no success.
        Backend.state().getAsJsonObject("client").addProperty("apiKey", "rotated-key");
        Screens.account("ann.lee@example.com").addProperty("status", "PENDING");
        assertSame(info, Screens.tap(info, R.id.btnSendMail));
        assertEquals(info.getString(R.string.error_default), Screens.alert());
        assertEquals(0, Screens.mails("ann.lee@example.com", "activation"));

    }

    private static void lastSignedIn(String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit()
                .putString("currentVehicleLoggedInEmailId", email).commit();
    }
}
