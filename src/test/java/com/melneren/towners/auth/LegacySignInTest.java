/*
 * Signs in through the e-mail and password form, opened from different home drawer rows, and
 * checks where each answer leads. A known account with vehicles reaches home with its garage in
 * the RuntimeData singleton. A first sign-in without a vehicle reaches the add-vehicle screen. A
 * bad address or password stays on the form, and a LOCKED account reaches the locked screen.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.AccountLockedActivity;
import com.melneren.towners.view.AddVinActivity;
import com.melneren.towners.view.HomeActivity;

import org.junit.Test;

/** Signing in with an e-mail and password, and where each outcome leads. */
public class LegacySignInTest extends AppTest {

    /**
     * Returns whatever screen the sign-in tap leads to, so callers tell success from refusal by
     * the activity type or by comparing it with the form.
     */
    private static Activity signIn(String row, String email, String password) throws Exception {
        Activity signIn = TestApp.openRow(row);
        Screens.type(signIn, R.id.edtEmailAddress, email);
        Screens.type(signIn, R.id.edtPassword, password);
        return Screens.tap(signIn, R.id.btnSignIn);
    }

    @Test
    public void an_uplifted_account_with_a_vehicle_goes_home_with_its_garage() throws Exception {
        Activity next = signIn("Sign in with password", "ann.lee@example.com", "Abcdefg1");
        assertTrue(next instanceof HomeActivity);
        RuntimeData data = RuntimeData.getInstance();
        assertTrue(data.isLoggedIn);
        assertEquals("1001", data.getCurrentUser().getmCustomerId());
        assertEquals(2, data.getVehicleData().size());
        assertEquals("JTDKN3DU0A0123456", data.getCurrentvehicle().getmVin());
    }

    @Test
    public void a_first_sign_in_without_a_vehicle_opens_add_vehicle() throws Exception {
        Activity next = signIn("Been here before?", "bob.ortiz@example.com", "Zyxwvut9");
        assertTrue(next instanceof AddVinActivity);
        assertTrue(RuntimeData.getInstance().isLoggedIn);
        // The flag is read with true as its default, so false proves this sign-in wrote it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(next).getBoolean("appFirstLoginFlag", true));
    }

    @Test
    public void a_malformed_email_or_a_wrong_password_keeps_the_user_on_the_sign_in_screen() throws Exception {
        Activity signIn = TestApp.openRow("Sign in with password");
        Screens.type(signIn, R.id.edtEmailAddress, "ann.lee@");
        Screens.type(signIn, R.id.edtPassword, "Abcdefg1");
        // The malformed address keeps the same activity and fills the address error view with the
        // expected string resource.
        assertSame(signIn, Screens.tap(signIn, R.id.btnSignIn));
        assertEquals(signIn.getString(R.string.sign_in_email_address_error), Screens.text(signIn, R.id.txtEmailAddressError));

        Screens.type(signIn, R.id.edtEmailAddress, "ann.lee@example.com");
        Screens.type(signIn, R.id.edtPassword, "Abcdefg2");
        assertSame(signIn, Screens.tap(signIn, R.id.btnSignIn));
        // With a well-formed address but a wrong password, the session stays signed out and the
        // login error view becomes visible. The info text includes the contact string.
        assertFalse(RuntimeData.getInstance().isLoggedIn);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.txtLoginErrorMessage).getVisibility());
        assertTrue(Screens.text(signIn, R.id.txtInfo).contains(signIn.getString(R.string.contact_toyota)));
    }

    @Test
    public void a_locked_account_sees_the_locked_screen() throws Exception {
        // The backend's account record is edited in place before signing in, which turns the same
        // valid credentials into the locked outcome.
        Screens.account("ann.lee@example.com").addProperty("status", "LOCKED");
        assertTrue(signIn("Sign in with password", "ann.lee@example.com", "Abcdefg1") instanceof AccountLockedActivity);
    }
}
