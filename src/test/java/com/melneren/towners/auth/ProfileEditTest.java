/*
 * Opens the profile editor from home's drawer and changes the e-mail, the address and the
 * password. Results are read from the backend's user record, the accounts list and the RuntimeData
 * singleton. Field validation is asserted right after the tap. Saves are awaited with
 * TestApp.waitFor on a visible outcome, such as a shown warning, a changed cached field or a new
 * token. The e-mail warning's links are driven by calling their URLSpan onClick directly and then
 * following the started screen.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.EmailSentActivity;
import com.melneren.towners.view.ForgotLoginIDActivity;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyProfileEditActivity;
import com.melneren.towners.view.ResendActivationEmailRequestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The signed-in user's profile, from the drawer's user row, edited and saved. */
public class ProfileEditTest extends AppTest {

    /**
     * Signs in, clicks the drawer's user row, idles pending work, then taps the personal info
     * entry. The assert makes every test fail early if the profile editor did not open.
     */
    private static Activity openProfile() throws Exception {
        HomeActivity home = TestApp.signIn();
        TestApp.clickRow(home, "User Name");
        TestApp.idle();
        Activity profile = Screens.tap(home, R.id.txtPersonalInfo);
        assertTrue(profile instanceof MyProfileEditActivity);
        return profile;
    }

    @Test
    public void the_links_of_the_new_address_message_open_the_activation_and_login_id_requests() throws Exception {
        Activity profile = openProfile();
        EditText email = (EditText) profile.findViewById(R.id.edtProfileEmailAddress);
        // Only the text and focus change here, with no save. The warning's links are read straight
        // from its Spanned text.
        email.setText("ann.new@example.com");
        email.requestFocus();
        TextView message = (TextView) profile.findViewById(R.id.txtEmailAddressWarning);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        // The span order in the message decides the targets: links[0] must open the
        // resend-activation screen and links[1] the login-id screen. Each screen gets the typed
        // address.
        links[0].onClick(message);
        Activity resend = TestApp.follow(profile);
        assertTrue(resend instanceof ResendActivationEmailRequestActivity);
        assertEquals("ann.new@example.com", Screens.text(resend, R.id.edtEmailAddress));
        // Finishing and following the resend screen puts the profile back on top before the second
        // link is clicked from it.
        resend.finish();
        TestApp.follow(resend);
        links[1].onClick(message);
        Activity loginId = TestApp.follow(profile);
        assertTrue(loginId instanceof ForgotLoginIDActivity);
        assertEquals("ann.new@example.com", Screens.text(loginId, R.id.edtEmailAddress));
    }

    @Test
    public void a_new_address_waits_for_its_activation_and_the_profile_sends_the_mail_again() throws Exception {
        Activity profile = openProfile();
        // The warning starts hidden and is expected to appear only after a save with the new
        // address.
        assertFalse(profile.findViewById(R.id.txtEmailAddressWarning).isShown());
        Screens.type(profile, R.id.edtProfileEmailAddress, "ann.new@example.com");
        Screens.type(profile, R.id.edtProfileCurrentPassword, "Abcdefg1");
        Screens.tap(profile, R.id.btnProfileUpdate);
        // Polls until the save's answer has shown the warning. By then exactly one activation mail
        // exists for the new address.
        TestApp.waitFor(() -> profile.findViewById(R.id.txtEmailAddressWarning).isShown());
        assertEquals(1, Screens.mails("ann.new@example.com", "activation"));
        TextView message = (TextView) profile.findViewById(R.id.txtEmailAddressWarning);
        assertTrue(message.getText().toString().contains("ann.new@example.com"));
        ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].onClick(message);
        Activity resend = TestApp.follow(profile);
        assertEquals("ann.new@example.com", Screens.text(resend, R.id.edtEmailAddress));
        assertTrue(Screens.tap(resend, R.id.btnResendEmail) instanceof EmailSentActivity);
        // The resend reached through the warning's first link adds a second mail, so the count
        // goes from 1 to 2.
        assertEquals(2, Screens.mails("ann.new@example.com", "activation"));
    }

    @Test
    public void an_edited_address_is_saved_and_shown_again() throws Exception {
        Activity profile = openProfile();
        assertEquals("Torrance", Screens.text(profile, R.id.edtProfileCity));
        Screens.type(profile, R.id.edtProfileCity, "Gardena");
        // "123" is refused as a ZIP code. The tap stays on the profile, the ZIP error has text,
        // and the backend still holds the old city.
        Screens.type(profile, R.id.edtProfileZipCode, "123");
        Screens.type(profile, R.id.edtProfileCurrentPassword, "Abcdefg1");
        assertSame(profile, Screens.tap(profile, R.id.btnProfileUpdate));
        assertTrue(Screens.text(profile, R.id.txtProfileZipCodeError).length() > 0);
        JsonObject ann = Backend.userByEmail("ann.lee@example.com");
        assertEquals("Torrance", ann.getAsJsonObject("address").get("city").getAsString());

        // The current password is typed again for this save as well.
        Screens.type(profile, R.id.edtProfileZipCode, "90247");
        Screens.type(profile, R.id.edtProfileCurrentPassword, "Abcdefg1");
        Screens.tap(profile, R.id.btnProfileUpdate);
        // Waits until the cached user's first postal address holds the new city in its admin
        // district field, which is where the screen's city maps.
        TestApp.waitFor(() -> "Gardena".equals(RuntimeData.getInstance().getCurrentUser().getmPostalAddresses().get(0).getmAdminDistrict()));
        assertEquals("Gardena", ann.getAsJsonObject("address").get("city").getAsString());
        assertEquals("90247", ann.getAsJsonObject("address").get("postalCode").getAsString());
        assertEquals("Gardena", Screens.text(profile, R.id.edtProfileCity));
    }

    @Test
    public void a_new_password_needs_the_current_one_and_signs_in_again() throws Exception {
        Activity profile = openProfile();
        Screens.type(profile, R.id.edtProfileNewPassword, "Newpass12");
        Screens.type(profile, R.id.edtProfileCurrentPassword, "Abcdefg2");
        Screens.tap(profile, R.id.btnProfileUpdate);
        // A wrong current password blocks the change and shows this alert text.
        assertEquals("The current password is incorrect", Screens.alert());

        // The old token and the toast count are captured before the valid change. The wait below
        // can then tell that a new sign-in replaced the token and that a new toast followed the
        // reload.
        String oldToken = RuntimeData.getInstance().getUserToken();
        int toasts = ShadowToast.shownToastCount();
        Screens.type(profile, R.id.edtProfileNewPassword, "Newpass12");
        Screens.type(profile, R.id.edtProfileCurrentPassword, "Abcdefg1");
        Screens.tap(profile, R.id.btnProfileUpdate);
        // Signed in again with it, and the profile reloaded (its check-mark toast).
        TestApp.waitFor(() -> !oldToken.equals(RuntimeData.getInstance().getUserToken()) && ShadowToast.shownToastCount() > toasts);
        JsonObject ann = Backend.userByEmail("ann.lee@example.com");
        // The backend stores the new password and adds a passwordChangedAt field.
        assertEquals("Newpass12", ann.get("password").getAsString());
        assertTrue(ann.has("passwordChangedAt"));

        // The session goes on with the new password.
        Screens.type(profile, R.id.edtProfileCity, "Gardena");
        // The next save succeeds with the new password as the current one, which shows the session
        // carries on after the change.
        Screens.type(profile, R.id.edtProfileCurrentPassword, "Newpass12");
        Screens.tap(profile, R.id.btnProfileUpdate);
        TestApp.waitFor(() -> "Gardena".equals(ann.getAsJsonObject("address").get("city").getAsString()));
    }
}
