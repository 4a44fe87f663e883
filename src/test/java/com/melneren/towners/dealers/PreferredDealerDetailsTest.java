/*
 * Signs in with a password and checks that the current vehicle's preferred dealer is filled in
 * from the dealer record that matches its code. The test waits for the dealer's latitude because
 * those details arrive after the vehicle itself.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;

import org.junit.Test;

public class PreferredDealerDetailsTest extends AppTest {

    @Test
    public void signing_in_looks_up_the_preferred_dealers_details_by_its_code() throws Exception {
        Activity signIn = TestApp.openRow("Sign in with password");
        ((EditText) signIn.findViewById(R.id.edtEmailAddress)).setText("ann.lee@example.com");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("Abcdefg1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The wait needs a current vehicle and a non-null latitude, since a null latitude means
        // the dealer lookup has not been answered yet.
        TestApp.waitFor(() -> RuntimeData.getInstance().getCurrentvehicle() != null
                && RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer().getmLatitude() != null);
        assertTrue(TestApp.follow(signIn) instanceof HomeActivity);

        PreferredDealer dealer = RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer();
        assertEquals("04136", dealer.getmDealerCode());
        assertEquals("Torrance Motors", dealer.getmDealerName());
        // Latitude and longitude are stored as strings, so they are compared with their text form
        // rather than as numbers.
        assertEquals("33.8358", dealer.getmLatitude());
        assertEquals("-118.3406", dealer.getmLongitude());
        assertEquals("2200 Pacific Coast Hwy", dealer.getmAddressLine1());
        assertEquals("90501", dealer.getmPostCode());
        assertEquals("3105550140", dealer.getmDealerPhone());
        // The website checked here is a separate field from the service page that
        // DealerDetailsTest opens, with its own scheme and port.
        assertEquals("http://127.0.0.1:8765/pages/torrance-motors", dealer.getmWebsite());
    }
}
