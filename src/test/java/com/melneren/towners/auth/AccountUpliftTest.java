/*
 * Covers the uplift screen that a sign-in reaches while the account's uplift flag is N: choosing a
 * served security question, answering it and setting a new password. A wrong answer, an account
 * locked in the meantime and a malformed new e-mail each stop the uplift, checked against both the
 * screen and the account fields the backend holds. A successful uplift flips the flag to Y and
 * leads to the account access screen, where the new password signs in.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.AccountAccessActivity;
import com.melneren.towners.view.AccountLockedActivity;
import com.melneren.towners.view.AccountUpLiftActivity;
import com.melneren.towners.view.HomeActivity;

import org.junit.Test;

import backend.Backend;

/** An account not yet uplifted signs in, picks a security question and a new password. */
public class AccountUpliftTest extends AppTest {

    private static Activity signInToUplift() throws Exception {
        // Marks the account as not uplifted before sign-in, so the correct password leads to the
        // uplift screen instead of home.
        Screens.account("ann.lee@example.com").addProperty("tmsAccountUplifted", "N");
        Activity signIn = TestApp.openRow("Sign in with password");
        Screens.type(signIn, R.id.edtEmailAddress, "ann.lee@example.com");
        Screens.type(signIn, R.id.edtPassword, "Abcdefg1");
        Activity uplift = Screens.tap(signIn, R.id.btnSignIn);
        assertTrue(uplift instanceof AccountUpLiftActivity);
        return uplift;
    }

    @Test
    public void uplift_sets_question_and_password_and_asks_for_a_new_sign_in() throws Exception {
        Activity uplift = signInToUplift();

        // The questions the backend serves, behind the prompt.
        assertEquals(4, RuntimeData.getInstance().getSecQuestionsObject().size());
        Spinner questions = (Spinner) uplift.findViewById(R.id.spnUpliftSecurityQuestion);
        // Five entries for four served questions: position 0 is the prompt, so position 2 is the
        // second served question.
        assertEquals(5, questions.getCount());
        assertEquals("In what city were you born?", questions.getItemAtPosition(2));

        questions.setSelection(2);
        Screens.type(uplift, R.id.edtUpliftSecurityAnswer, "LA");
        Screens.type(uplift, R.id.edtupliftCurrentPassword, "Abcdefg1");
        Screens.type(uplift, R.id.edtupliftNewPassword, "Newpass12");
        assertSame(uplift, Screens.tap(uplift, R.id.btnUpliftContinue));
        // The wrong answer keeps the screen, shows the answer error and leaves the account's flag
        // at N.
        assertEquals(View.VISIBLE, uplift.findViewById(R.id.txtUpliftSecurityAnswerError).getVisibility());
        assertEquals("N", Screens.account("ann.lee@example.com").get("tmsAccountUplifted").getAsString());

        Screens.type(uplift, R.id.edtUpliftSecurityAnswer, "Torrance");
        Activity again = Screens.tap(uplift, R.id.btnUpliftContinue);
        assertTrue(again instanceof AccountAccessActivity);
        assertEquals("Y", Screens.account("ann.lee@example.com").get("tmsAccountUplifted").getAsString());
        // The account now holds the id of the question chosen at position 2, and the user record
        // holds the new password.
        assertEquals("6", Screens.account("ann.lee@example.com").get("securityQuestionId").getAsString());
        assertEquals("Newpass12", Backend.userByEmail("ann.lee@example.com").get("password").getAsString());

        // The access screen arrives with the address filled in, so only the new password is typed.
        assertEquals("ann.lee@example.com", Screens.text(again, R.id.edtEmailAddress));
        Screens.type(again, R.id.edtPassword, "Newpass12");
        assertTrue(Screens.tap(again, R.id.btnSignIn) instanceof HomeActivity);
    }

    @Test
    public void an_account_locked_meanwhile_is_shown_the_locked_screen() throws Exception {
        Activity uplift = signInToUplift();
        // The lock is set after the uplift screen opened, so it is met only when the form is
        // submitted.
        Screens.account("ann.lee@example.com").addProperty("status", "LOCKED");
        ((Spinner) uplift.findViewById(R.id.spnUpliftSecurityQuestion)).setSelection(1);
        Screens.type(uplift, R.id.edtUpliftSecurityAnswer, "Buddy");
        Screens.type(uplift, R.id.edtupliftCurrentPassword, "Abcdefg1");
        Screens.type(uplift, R.id.edtupliftNewPassword, "Newpass12");
        assertTrue(Screens.tap(uplift, R.id.btnUpliftContinue) instanceof AccountLockedActivity);
        // The flag stays N: the locked account was not uplifted.
        assertEquals("N", Screens.account("ann.lee@example.com").get("tmsAccountUplifted").getAsString());
    }

    @Test
    public void going_back_to_the_current_email_after_a_refused_new_one_leads_to_account_access() throws Exception {
        Activity uplift = signInToUplift();
        ((Spinner) uplift.findViewById(R.id.spnUpliftSecurityQuestion)).setSelection(2);
        uplift.findViewById(R.id.radioBtnNewEmail).performClick();
        // A new address with no @ is refused with the e-mail error even though the rest of the
        // form is valid.
        Screens.type(uplift, R.id.edtUpliftEmailAddress, "ann.lee.example.com");
        // The user moves on to the answer field, leaving the new e-mail field.
        uplift.findViewById(R.id.edtUpliftSecurityAnswer).requestFocus();
        Screens.type(uplift, R.id.edtUpliftSecurityAnswer, "Torrance");
        Screens.type(uplift, R.id.edtupliftCurrentPassword, "Abcdefg1");
        Screens.type(uplift, R.id.edtupliftNewPassword, "Newpass12");
        assertSame(uplift, Screens.tap(uplift, R.id.btnUpliftContinue));
        assertEquals(uplift.getString(R.string.email_address_error), Screens.text(uplift, R.id.txtUpliftEmailAddressError));

        // Switching back to the current address is enough; the answer and passwords typed earlier
        // stay in their fields and are submitted again.
        uplift.findViewById(R.id.radioBtnCurrentEmail).performClick();
        Activity again = Screens.tap(uplift, R.id.btnUpliftContinue);
        assertTrue(again instanceof AccountAccessActivity);
        assertEquals("ann.lee@example.com", Screens.text(again, R.id.edtEmailAddress));
        assertEquals("Y", Screens.account("ann.lee@example.com").get("tmsAccountUplifted").getAsString());
    }
}
