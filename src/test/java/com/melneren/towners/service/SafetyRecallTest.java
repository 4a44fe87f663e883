/*
 * Drives the recalls tab of the vehicle services screen. The signed-in vehicle's recalls are
 * listed as child rows, and a row opens a detail screen with campaign, VIN, date, number and memo.
 * A different VIN can also be typed and looked up. openRecalls reaches the tab from home and
 * returns the hub, and each test then waits for rows that arrive asynchronously. A typed VIN is
 * checked twice: first locally, with a plain dialog, and then by the backend, whose refusal comes
 * as an alert after the progress dialog.
 */
package com.melneren.towners.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.SafetyRecallDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Safety recalls by VIN and a recall's details. */
public class SafetyRecallTest extends AppTest {

    @Test
    public void the_current_vehicles_recalls_are_listed_and_a_recall_opens_its_details() throws Exception {
        Activity hub = openRecalls(TestApp.signIn());
        LinearLayout recalls = hub.findViewById(R.id.llSafetyRecallItems);
        // Rows are added after the lookup returns, so the exact count is checked only once any row
        // exists.
        TestApp.waitFor(() -> recalls.getChildCount() > 0);
        assertEquals(1, recalls.getChildCount());
        assertEquals("Rear Seat Belt Buckle Assembly", text(recalls.getChildAt(0), R.id.txtSafetyRecallName));
        assertEquals("VIN: " + Services.PRIUS_VIN, text(hub.getWindow().getDecorView(), R.id.txtSafetyRecallVin));
        // The find-dealer button is visible when the VIN has recalls. The no-recall case in the
        // next test expects it gone.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.btnSafetyFindDealer).getVisibility());

        recalls.getChildAt(0).performClick();
        // Clicking the row itself, not a child view, starts the detail activity that follow picks
        // up.
        Activity detail = TestApp.follow(hub);
        assertTrue(detail instanceof SafetyRecallDetailActivity);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Rear Seat Belt Buckle Assembly", text(screen, R.id.txtSafetyRecallDetailHeading));
        assertEquals("Campaign: 23TA07", text(screen, R.id.txtSafetyRecallDetailCampaign));
        assertEquals("VIN: " + Services.PRIUS_VIN, text(screen, R.id.txtSafetyRecallDetailVin));
        assertEquals("Recall Date: 05/15/2023", text(screen, R.id.txtSafetyRecallDetailDate));
        assertEquals("Recall Number: 23V-321", text(screen, R.id.txtSafetyRecallNumber));
        assertTrue(text(screen, R.id.txtSafetyRecallDetailMemo).contains("rear seat belt buckles may not latch"));
    }

    @Test
    public void a_typed_vin_is_checked_before_it_is_looked_up() throws Exception {
        Activity hub = openRecalls(TestApp.signIn());
        TestApp.waitFor(() -> ((LinearLayout) hub.findViewById(R.id.llSafetyRecallItems)).getChildCount() > 0);
        hub.findViewById(R.id.btnSafetySearchDiffVin).performClick();
        EditText vin = hub.findViewById(R.id.edtSafetyVin);

        // Sixteen characters are rejected before any request, and the dialog opens synchronously
        // from the click, so no wait is needed.
        vin.setText("4T1BF1FK5HU12345");
        hub.findViewById(R.id.btnSafetyVinSubmit).performClick();
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertTrue(invalid.isShowing());
        assertEquals(hub.getString(R.string.safety_err_invalid_vin), ((TextView) invalid.findViewById(R.id.txtHrefTextToDisplay)).getText().toString());
        invalid.dismiss();

        // Seventeen characters pass the local check and are looked up. This VIN has no recalls in
        // Backend, which gives the no-recalls text, the typed VIN, no rows and a hidden
        // find-dealer button.
        vin.setText("4T1BF1FK5HU123456");
        hub.findViewById(R.id.btnSafetyVinSubmit).performClick();
        TextView result = hub.findViewById(R.id.txtSafetyRecalldetailValidated);
        TestApp.waitFor(() -> hub.getString(R.string.safety_recalls_no_recalls).equals(result.getText().toString()));
        assertEquals("VIN: 4T1BF1FK5HU123456", text(hub.getWindow().getDecorView(), R.id.txtSafetyRecallVin));
        assertEquals(0, ((LinearLayout) hub.findViewById(R.id.llSafetyRecallItems)).getChildCount());
        assertEquals(View.GONE, hub.findViewById(R.id.btnSafetyFindDealer).getVisibility());

        // Also seventeen characters, so it passes locally. The backend's refusal uses the same
        // invalid-VIN string, but in an alert dialog rather than the local one.
        hub.findViewById(R.id.btnSafetySearchDiffVin).performClick();
        vin.setText("JTDKN3DU0A0999999");
        hub.findViewById(R.id.btnSafetyVinSubmit).performClick();
        // The null check comes first because no alert may exist yet when the wait begins.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(hub.getString(R.string.safety_err_invalid_vin),
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message));
    }

    private static Activity openRecalls(HomeActivity home) throws Exception {
        home.findViewById(R.id.rlService).performClick();
        Activity hub = TestApp.follow(home);
        hub.findViewById(R.id.txtTab2).performClick();
        // idle() runs the main-looper work queued by the tab click before callers look for rows.
        TestApp.idle();
        return hub;
    }

    private static String text(View parent, int id) {
        // Text is trimmed, so assertions ignore leading or trailing whitespace in these views.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }
}
