/*
 * Drives a pending account from sign-in to the resend-activation screen and then to the sent-mail
 * screen. Each hop is checked by the activity that Screens.tap returns after the progress dialog
 * closes. A malformed address is refused on the same screen. A valid address is carried to the
 * sent-mail screen and leaves exactly one activation mail for that address in the backend's mail
 * list.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.EmailSentActivity;
import com.melneren.towners.view.ResendActivationEmailRequestActivity;

import org.junit.Test;

/** The activation mail of an account that waits for its activation, sent again. */
public class ActivationEmailTest extends AppTest {

    @Test
    public void a_pending_account_gets_its_activation_mail_again() throws Exception {
        // This must run before the sign-in tap, because the PENDING status is what sends this user
        // to the resend screen instead of home.
        Screens.account("bob.ortiz@example.com").addProperty("status", "PENDING");
        Activity signIn = TestApp.openRow("Sign in with password");
        Screens.type(signIn, R.id.edtEmailAddress, "bob.ortiz@example.com");
        Screens.type(signIn, R.id.edtPassword, "Zyxwvut9");
        Activity resend = Screens.tap(signIn, R.id.btnSignIn);
        assertTrue(resend instanceof ResendActivationEmailRequestActivity);
        assertEquals("bob.ortiz@example.com", Screens.text(resend, R.id.edtEmailAddress));

        // This address has no part after the last dot. The test expects tap to return the same
        // activity with the address error shown, so nothing moves on.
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
}
