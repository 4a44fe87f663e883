/*
 * Fills the registration form from home's drawer and checks each end of its submit. A new address
 * becomes a PENDING account with one activation mail and lands on the resend screen. A short
 * password or a used address is refused on the form. A pending address is led to its activation
 * page. Backend failures land on the account-creation info screen. The Backend.state() arrays
 * "undeliverable" and "failingRegistrations" are filled per address to make the backend fail for
 * that address only.
 */
package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.AccountCreationInfoActivity;
import com.melneren.towners.view.ContactUsActivity;
import com.melneren.towners.view.EmailSentActivity;
import com.melneren.towners.view.ResendActivationEmailRequestActivity;

import org.junit.Test;

import backend.Backend;

/** Registering a new account from home's drawer, and where the answer leads. */
public class RegistrationTest extends AppTest {

    /** Opens the registration form from the drawer and fills it for a person. */
    private static Activity form(String email) throws Exception {
        // Types every field without submitting, so callers can change a field before tapping
        // submit.
        Activity form = TestApp.openRow("Register");
        Screens.type(form, R.id.edtFirstName, "Cara");
        Screens.type(form, R.id.edtLastName, "Diaz");
        Screens.type(form, R.id.edtEmailAddress, email);
        Screens.type(form, R.id.edtPassword, "Qwerty12");
        return form;
    }

    @Test
    public void a_new_address_gets_a_pending_account_and_the_activation_page() throws Exception {
        // A fresh address goes straight to the resend screen with the address pre-filled.
        Activity activation = Screens.tap(form("cara.diaz@example.com"), R.id.btnSubmit);
        assertTrue(activation instanceof ResendActivationEmailRequestActivity);
        assertEquals("cara.diaz@example.com", Screens.text(activation, R.id.edtEmailAddress));
        JsonObject cara = Backend.userByEmail("cara.diaz@example.com");
        assertEquals("Cara", cara.get("firstName").getAsString());
        assertEquals("Qwerty12", cara.get("password").getAsString());
        // The profile is read from the backend's user record, while the sign-in status lives in
        // its accounts list, so the two are checked separately.
        assertEquals("PENDING", Screens.account("cara.diaz@example.com").get("status").getAsString());
        assertEquals(1, Screens.mails("cara.diaz@example.com", "activation"));
    }

    @Test
    public void a_known_address_is_told_on_the_form_or_led_to_its_activation() throws Exception {
        Activity form = form("ann.lee@example.com");
        // The short password is reported first, even though this address is already in use.
        Screens.type(form, R.id.edtPassword, "qwerty");
        assertSame(form, Screens.tap(form, R.id.btnSubmit));
        assertEquals(form.getString(R.string.password_tooshort), Screens.text(form, R.id.txtRegistrationError));

        Screens.type(form, R.id.edtPassword, "Qwerty12");
        // With a valid password the form still stays, now with the address-in-use error.
        assertSame(form, Screens.tap(form, R.id.btnSubmit));
        assertEquals(form.getString(R.string.err_email_already_used), Screens.text(form, R.id.txtRegistrationError));

        // An address whose account still waits for its activation is sent to the activation page.
        Screens.account("bob.ortiz@example.com").addProperty("status", "PENDING");
        // Marking the account PENDING first turns the same already-used case into a redirect to
        // the activation page with the pending header.
        Activity pending = Screens.tap(form("bob.ortiz@example.com"), R.id.btnSubmit);
        assertTrue(pending instanceof ResendActivationEmailRequestActivity);
        assertEquals(pending.getString(R.string.sdm_pending_header), Screens.text(pending, R.id.txtAccountActivationTitle));
        assertEquals("bob.ortiz@example.com", Screens.text(pending, R.id.edtEmailAddress));
    }

    @Test
    public void an_unfinished_registration_offers_the_activation_mail_or_contact_us() throws Exception {
        // Listing the address as undeliverable lets the registration complete but makes its
        // activation mail fail.
        Backend.state().getAsJsonArray("undeliverable").add("dan.wu@example.com");
        Activity form = TestApp.openRow("Register");
        // The business check box is clicked, and the typed business name reaches the backend as
        // organizationName.
        form.findViewById(R.id.chkBusiness).performClick();
        Screens.type(form, R.id.edtBusinessName, "Wu Hauling");
        Screens.type(form, R.id.edtEmailAddress, "dan.wu@example.com");
        Screens.type(form, R.id.edtPassword, "Qwerty12");
        Activity info = Screens.tap(form, R.id.btnSubmit);
        assertTrue(info instanceof AccountCreationInfoActivity);
        assertEquals("dan.wu@example.com", Screens.text(info, R.id.txtEmail));
        assertEquals("Wu Hauling", Backend.userByEmail("dan.wu@example.com").get("organizationName").getAsString());
        // The failed delivery keeps the info screen and shows an alert instead of moving on.
        assertSame(info, Screens.tap(info, R.id.btnSendMail));
        assertEquals("The activation email could not be delivered", Screens.alert());
        // Removing index 0 clears the only entry added above, so the second send is delivered and
        // counted once.
        Backend.state().getAsJsonArray("undeliverable").remove(0);
        assertTrue(Screens.tap(info, R.id.btnSendMail) instanceof EmailSentActivity);
        assertEquals(1, Screens.mails("dan.wu@example.com", "activation"));

        // A registration the backend could not complete: its request id, and the contact page,
        // whose phone links open the dialler.
        Backend.state().getAsJsonArray("failingRegistrations").add("eve.ng@example.com");
        // A registration listed as failing also ends on the info screen, but its details carry a
        // request id.
        info = Screens.tap(form("eve.ng@example.com"), R.id.btnSubmit);
        // The pattern needs 36 characters of hex digits and dashes with a space on each side,
        // somewhere inside the text.
        assertTrue(Screens.text(info, R.id.txtDetails).matches(".* [0-9a-f-]{36} .*"));
        ContactUsActivity contact = (ContactUsActivity) Screens.tap(info, R.id.btnSendMail);
        WebView web = (WebView) contact.findViewById(R.id.contactUsWebView);
        assertEquals("https://www.automaker.example/support/contact-us", shadowOf(web).getLastLoadedUrl());
        // True means the WebView client handled the tel: link itself. It does so by starting the
        // dial intent checked next.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:18005550199"));
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005550199", dial.getDataString());
    }
}
