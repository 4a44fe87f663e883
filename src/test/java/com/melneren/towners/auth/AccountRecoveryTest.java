/*
 * Walks the sign-in screen's help paths: the password-reset form, its validation and the account
 * states that divert it, and the forgotten-login-id form. Each path starts from the home drawer,
 * and the checks read both the screen reached and the mails and account fields the backend
 * records. Screens.tap yields the screen on top after a tap, so assertSame against the same screen
 * means the form stayed open.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.AccountLockedActivity;
import com.melneren.towners.view.AccountResetPasswordSuccessfullyActivity;
import com.melneren.towners.view.LoginActivity;
import com.melneren.towners.view.ChangeLoginIdEmailSentActivity;
import com.melneren.towners.view.ChangePasswordEmailSentActivity;
import com.melneren.towners.view.ForgotLoginIDActivity;
import com.melneren.towners.view.ForgotPasswordActivity;
import com.melneren.towners.view.ResendActivationEmailRequestActivity;

import org.junit.Test;

/** A forgotten password or login id, from the sign-in screen's help link. */
public class AccountRecoveryTest extends AppTest {

    /**
     * Opens the drawer's password sign-in row and then its help link; every reset path below
     * starts on the forgot-password screen.
     */
    private static Activity signInHelp() throws Exception {
        Activity signIn = TestApp.openRow("Sign in with password");
        Activity help = Screens.tap(signIn, R.id.txtSignInHelp);
        assertTrue(help instanceof ForgotPasswordActivity);
        return help;
    }

    private static Activity resetPassword(Activity help, String email) throws Exception {
        Screens.type(help, R.id.edtEmailAddress, email);
        return Screens.tap(help, R.id.btnContinue);
    }

    @Test
    public void after_a_password_reset_the_confirmation_leads_back_to_sign_in() throws Exception {
        // This drawer row lands directly on the reset confirmation screen.
        Activity done = TestApp.openRow("I reset my password");
        assertTrue(done instanceof AccountResetPasswordSuccessfullyActivity);
        assertTrue(Screens.tap(done, R.id.btnBackToLogIn) instanceof LoginActivity);
    }

    @Test
    public void forgot_password_sends_the_reset_mail() throws Exception {
        Activity help = signInHelp();
        // An empty address keeps the form open and shows an inline error.
        assertSame(help, resetPassword(help, ""));
        assertEquals(help.getString(R.string.please_provide_input_for_email), Screens.text(help, R.id.txtEmailAddressError));

        Activity sent = resetPassword(help, "ann.lee@example.com");
        assertTrue(sent instanceof ChangePasswordEmailSentActivity);
        assertEquals("ann.lee@example.com", Screens.text(sent, R.id.txtSentEmailAddress));
        assertEquals(1, Screens.mails("ann.lee@example.com", "password-reset"));
    }

    @Test
    public void forgot_password_errors_lead_to_a_message_the_locked_screen_or_the_activation_request() throws Exception {
        Activity help = signInHelp();
        // An unknown address and an account without a security question each answer with an alert
        // and keep the form open.
        assertSame(help, resetPassword(help, "nobody@example.com"));
        assertEquals(help.getString(R.string.user_not_present_display_error_message), Screens.alert());
        assertSame(help, resetPassword(help, "bob.ortiz@example.com"));
        assertEquals(help.getString(R.string.security_question_not_available), Screens.alert());

        // Changing the account's status between attempts reroutes the same form: a pending account
        // goes to the activation request, prefilled with the address.
        Screens.account("bob.ortiz@example.com").addProperty("status", "PENDING");
        Activity pending = resetPassword(help, "bob.ortiz@example.com");
        assertTrue(pending instanceof ResendActivationEmailRequestActivity);
        assertEquals("bob.ortiz@example.com", Screens.text(pending, R.id.edtEmailAddress));

        Screens.account("ann.lee@example.com").addProperty("status", "LOCKED");
        // A locked account reaches the locked screen; the zero count spans every attempt in this
        // test, so none of these paths sent a reset mail.
        assertTrue(resetPassword(signInHelp(), "ann.lee@example.com") instanceof AccountLockedActivity);
        assertEquals(0, Screens.mails("ann.lee@example.com", "password-reset"));
    }

    @Test
    public void forgot_login_id_mails_the_id() throws Exception {
        Activity loginId = Screens.tap(signInHelp(), R.id.txtoopsIforgotMyLoginId);
        assertTrue(loginId instanceof ForgotLoginIDActivity);
        // An address without a top-level domain fails the format check and the screen stays in
        // place.
        Screens.type(loginId, R.id.edtEmailAddress, "ann.lee@example");
        assertSame(loginId, Screens.tap(loginId, R.id.btnResendEmail));
        assertEquals(loginId.getString(R.string.sign_in_email_address_error), Screens.text(loginId, R.id.txtEmailAddressError));

        Screens.type(loginId, R.id.edtEmailAddress, "ann.lee@example.com");
        Activity sent = Screens.tap(loginId, R.id.btnResendEmail);
        assertTrue(sent instanceof ChangeLoginIdEmailSentActivity);
        assertEquals("ann.lee@example.com", Screens.text(sent, R.id.txtSentEmailAddress));
        assertEquals(1, Screens.mails("ann.lee@example.com", "login-id"));
    }
}
