package com.melneren.towners.auth;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RegistrationReqObject;
import com.melneren.towners.services.RegistrationCreateService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 9: registering a new account, a public call of the app that no screen makes. */
public class RegistrationTest extends AppTest {

    private LoginResponseObject result;

    private LoginResponseObject register(String email) throws Exception {
        RegistrationReqObject request = new RegistrationReqObject();
        request.setCustomerType("PERSON");
        request.setFirstName("Cara");
        request.setLastName("Diaz");
        request.setEmailId(email);
        request.setPassword("Qwerty12");
        result = null;
        new RegistrationCreateService(RuntimeEnvironment.getApplication(), new RegistrationCreateService.RegistrationListener() {
            @Override
            public void onRegistered(LoginResponseObject response) {
                result = response;
            }

            @Override
            public void onRegistrationFailed() {
            }
        }, request).startRegistration();
        TestApp.waitFor(() -> result != null);
        return result;
    }

    @Test
    public void registration_creates_a_pending_account_once_per_email() throws Exception {
        assertEquals("M00000", register("cara.diaz@example.com").getmErrorCode());
        JsonObject cara = Backend.userByEmail("cara.diaz@example.com");
        assertEquals("Cara", cara.get("firstName").getAsString());
        assertEquals("Qwerty12", cara.get("password").getAsString());
        assertEquals("PENDING", Screens.account("cara.diaz@example.com").get("status").getAsString());
        assertEquals(1, Screens.mails("cara.diaz@example.com", "activation"));

        LoginResponseObject again = register("ann.lee@example.com");
        assertEquals("M00204", again.getmErrorCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_email_already_used), again.getmErrorMessage());
    }
}
