/*
 * Robolectric tests of roadside assistance. They cover the terms dialog and terms page, the
 * device's location on the map, the call button, and reporting an incident after a wrong VIN is
 * refused. They also follow the incident through the backend's stored request, status refreshes
 * and completion, and check that the email and contact name typed are the ones sent and that the
 * accident row gets its own screen. openIncident marks the terms accepted in preferences, reaches
 * roadside through fromDrawer with the device at DeviceGeocoder.HOME, waits for "Tell us what
 * happened" to be enabled and clicks an incident row. type focuses a field in the view and in the
 * shadow before setting its text.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.NearByRoadSideIncidentActivity;
import com.melneren.towners.view.NearbyRoadSideAvActivity;
import com.melneren.towners.view.NearbyRoadSideConfirmIncidentActivity;
import com.melneren.towners.view.NearbyRoadSideIncidentRequestActivity;
import com.melneren.towners.view.NearbyRoadSideTermsConditionsActivity;
import com.melneren.towners.view.RoadsideAssistanceActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@Config(shadows = DeviceGeocoder.class)
public class RoadsideTest extends AppTest {

    @Test
    public void roadside_terms_then_the_device_location_on_the_map_and_the_call_for_service() throws Exception {
        HomeActivity home = TestApp.signIn();
        RoadsideAssistanceActivity roadside = openRoadside(home);
        // The terms are not accepted in this test, so opening roadside shows the terms dialog
        // first.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(roadside.getString(R.string.roadside_terms_condtions_dialog),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        // The negative button opens the full terms page rather than closing the dialog.
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        NearbyRoadSideTermsConditionsActivity termsPage = (NearbyRoadSideTermsConditionsActivity) TestApp.follow(roadside);
        assertTrue(((TextView) termsPage.findViewById(R.id.txtTermsConditionsDetails)).getText().toString()
                .startsWith("Roadside Assistance Terms of Service"));
        termsPage.findViewById(R.id.btnAcceptTermsCondtions).performClick();
        assertEquals(roadside, TestApp.follow(termsPage));

        GoogleMap map = map(roadside);
        // The marker appears once the device's fix has been read, and it is placed at HOME's
        // latitude.
        TestApp.waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("Current location!", map.getMarkers().get(0).getTitle());
        assertEquals(DeviceGeocoder.HOME.getLatitude(), map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The default location option shows HOME's street line with one space on each side.
        assertEquals(" 100 Ocean Ave ", ((TextView) roadside.findViewById(R.id.radioBtnDefaultValueRSA)).getText().toString());
        assertTrue(roadside.findViewById(R.id.btnTellUsWhatHappened).isEnabled());
        roadside.findViewById(R.id.btnCallForService).performClick();
        Intent call = shadowOf(roadside).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:18005550199", call.getDataString());
    }

    @Test
    public void an_incident_is_reported_tracked_and_marked_complete_after_a_wrong_vin_is_refused() throws Exception {
        HomeActivity home = TestApp.signIn();
        NearbyRoadSideConfirmIncidentActivity confirm = (NearbyRoadSideConfirmIncidentActivity) openIncident(home, 0);
        assertEquals("Flat Tire", ((TextView) confirm.findViewById(R.id.txtConfirmIncident)).getText().toString());
        // The location text joins HOME's street, city, state and postal code with single spaces.
        assertEquals("100 Ocean Ave Torrance CA 90501", ((TextView) confirm.findViewById(R.id.txtLocationData)).getText().toString());

        confirm.findViewById(R.id.radioBtnPhone).performClick();
        // The VIN typed has 16 characters, while the one the backend stores has 17. Submitting it
        // shows the VIN error.
        type(confirm, R.id.edtRSAVehicleVin, "JTDKN3DU0A012345");
        type(confirm, R.id.edtMilege, "12100");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.btnSubmitIncident).performClick();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.txtRSAVehicleVinError).getVisibility());
        // assertSame shows that the refused submit opened no dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ((RadioGroup) confirm.findViewById(R.id.radioVhecileVin)).getChildAt(0).performClick();
        confirm.findViewById(R.id.btnSubmitIncident).performClick();
        AlertDialog callback = ShadowAlertDialog.getLatestAlertDialog();
        // The callback dialog is filled in with the user's phone number.
        assertEquals("310-555-0101", ((TextView) callback.findViewById(R.id.enterPhoneInput)).getText().toString());
        callback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The submit goes to the backend before the screen finishes, so the test waits for that
        // before reading the stored request.
        TestApp.waitFor(confirm::isFinishing);
        NearbyRoadSideIncidentRequestActivity status = (NearbyRoadSideIncidentRequestActivity) TestApp.follow(confirm);
        JsonObject kept = Backend.state().getAsJsonArray("roadsideRequests").get(0).getAsJsonObject();
        // The request id the backend kept must equal the key RuntimeData holds, which the status
        // screen uses to refresh.
        assertEquals(kept.get("rsaRequestId").getAsString(), RuntimeData.getInstance().getRsaKey());
        JsonObject incident = kept.getAsJsonObject("incident");
        assertEquals("Flat Tire", incident.getAsJsonObject("serviceDetails").get("disablementReason").getAsString());
        assertEquals("JTDKN3DU0A0123456", incident.getAsJsonObject("vehicle").get("vin").getAsString());
        assertEquals("CA", incident.getAsJsonObject("disablementLocation").getAsJsonObject("postalAddress").get("state").getAsString());
        TextView statusText = (TextView) status.findViewById(R.id.txtStatusDetails);
        TestApp.waitFor(() -> statusText.getText().toString().equals("Request received"));

        // The provider dispatches a truck; a refresh shows it.
        kept.addProperty("rsaRequestStatus", "Tow truck on the way");
        // The refresh asks the backend again, so the changed status in the kept request appears on
        // the screen.
        status.findViewById(R.id.imgRSAReferesh).performClick();
        TestApp.waitFor(() -> statusText.getText().toString().equals("Tow truck on the way"));
        // Until it is marked complete, roadside assistance opens on the request's status.
        Activity top = fromDrawer(home);
        assertTrue(top instanceof NearbyRoadSideIncidentRequestActivity);
        // Marking the service complete goes back home and sets isRSAConfirmed in the
        // rsaStatusConfirmed preferences.
        top.findViewById(R.id.rlBtnRSAServiceComplete).performClick();
        assertTrue(TestApp.follow(top) instanceof HomeActivity);
        assertTrue(home.getSharedPreferences("rsaStatusConfirmed", 0).getBoolean("isRSAConfirmed", false));
    }

    @Test
    public void an_email_typed_after_choosing_email_is_the_one_sent() throws Exception {
        NearbyRoadSideConfirmIncidentActivity confirm = (NearbyRoadSideConfirmIncidentActivity) openIncident(TestApp.signIn(), 0);
        confirm.findViewById(R.id.radioBtnEmailId).performClick();
        // type is used after the email option is chosen, so the sent address comes from the text
        // typed.
        type(confirm, R.id.edtViewEmailData, "ann.roadside@example.net");
        ((RadioGroup) confirm.findViewById(R.id.radioVhecileVin)).getChildAt(0).performClick();
        type(confirm, R.id.edtMilege, "12100");
        confirm.findViewById(R.id.btnSubmitIncident).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(confirm::isFinishing);
        JsonObject sent = Backend.state().getAsJsonArray("roadsideRequests").get(0).getAsJsonObject()
                .getAsJsonObject("incident").getAsJsonObject("notificationPreferences");
        assertEquals("Email", sent.get("preferredMode").getAsString());
        assertEquals("ann.roadside@example.net", sent.get("emailId").getAsString());
    }

    @Test
    public void a_contact_name_with_a_trailing_space_is_sent_with_its_first_name() throws Exception {
        NearbyRoadSideConfirmIncidentActivity confirm = (NearbyRoadSideConfirmIncidentActivity) openIncident(TestApp.signIn(), 0);
        confirm.findViewById(R.id.radioBtnPhone).performClick();
        ((RadioGroup) confirm.findViewById(R.id.radioVhecileVin)).getChildAt(0).performClick();
        type(confirm, R.id.edtMilege, "12100");
        // The contact name has a trailing space, and the request's first name is sent as "Ann"
        // with no space.
        type(confirm, R.id.edtContactName, "Ann ");
        confirm.findViewById(R.id.btnSubmitIncident).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(confirm::isFinishing);
        JsonObject name = Backend.state().getAsJsonArray("roadsideRequests").get(0).getAsJsonObject()
                .getAsJsonObject("incident").getAsJsonObject("requestor").getAsJsonObject("name");
        assertEquals("Ann", name.get("firstName").getAsString());
    }

    @Test
    public void an_accident_opens_its_own_screen_whose_call_button_dials() throws Exception {
        // Row 5 opens the accident screen instead of the confirm screen.
        NearbyRoadSideAvActivity accident = (NearbyRoadSideAvActivity) openIncident(TestApp.signIn(), 5);
        assertEquals("Accident/Vandalism", ((TextView) accident.findViewById(R.id.txtRSAAvIncident)).getText().toString());
        accident.findViewById(R.id.rlBtnRSAAVCall).performClick();
        Intent call = shadowOf(accident).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:18005550100", call.getDataString());
    }

    /** Roadside assistance from home's drawer, on a device at the user's home. */
    private static RoadsideAssistanceActivity openRoadside(HomeActivity home) throws Exception {
        // The device is put at HOME before roadside opens, so the reverse lookup and the map
        // marker give HOME.
        Nearby.deviceAt(DeviceGeocoder.HOME.getLatitude(), DeviceGeocoder.HOME.getLongitude());
        return (RoadsideAssistanceActivity) fromDrawer(home);
    }

    /** The drawer's row opens Nearby with its roadside offer, whose button opens roadside assistance. */
    private static Activity fromDrawer(HomeActivity home) throws Exception {
        TestApp.clickRow(home, "Roadside Assistance");
        Activity nearby = TestApp.follow(home);
        // Every dialog shown so far is checked, and only those still showing that hold the
        // continue button are clicked, so earlier closed dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnRoadsideContinue) != null) {
                dialog.findViewById(R.id.btnRoadsideContinue).performClick();
            }
        }
        // The activity reached from nearby is roadside or, while a request is open, its status
        // screen.
        return TestApp.follow(nearby);
    }

    /** The user taps into the field and types. */
    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        // The shadow's current focus is set too, so app code that asks the activity for its
        // focused view gets this field.
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    private static GoogleMap map(RoadsideAssistanceActivity roadside) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) roadside.getFragmentManager().findFragmentById(R.id.mapRoadSide)).getMapAsync(ready -> map[0] = ready);
        TestApp.idle();
        return map[0];
    }

    /** With the terms accepted: roadside, "Tell us what happened", then the incident row. */
    private static Activity openIncident(HomeActivity home, int row) throws Exception {
        // commit writes the preference synchronously, so it is stored before roadside opens and
        // the terms dialog is skipped.
        home.getSharedPreferences("RSATNC", 0).edit().putBoolean("TNC_Accepted", true).commit();
        RoadsideAssistanceActivity roadside = openRoadside(home);
        // "Tell us what happened" is enabled only once the location is known, so clicking earlier
        // would do nothing.
        TestApp.waitFor(() -> roadside.findViewById(R.id.btnTellUsWhatHappened).isEnabled());
        roadside.findViewById(R.id.btnTellUsWhatHappened).performClick();
        NearByRoadSideIncidentActivity incidents = (NearByRoadSideIncidentActivity) TestApp.follow(roadside);
        ListView list = (ListView) incidents.findViewById(R.id.lstSelectedTypeIncident);
        // The row is passed as both position and id, which the list's item click listener
        // receives.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return TestApp.follow(incidents);
    }
}
