/*
 * Opens the service history through sign-in and the services hub, clicks the third row, and checks
 * the dealer record details screen that opens. openDealerRecord simply chains openHistory and
 * clickDealerRecord. The second test calls them separately so it can strip the backend's
 * repair-order records after the list has loaded but before the details screen loads. In that case
 * the details screen must keep the values from the list, show no jobs and stay open.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.DealerRecordDetailsActivity;
import com.melneren.towners.view.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Iterator;

import backend.Backend;

public class ServiceRecordTest extends AppTest {

    /** The dealer repair order RO-7001 is the oldest of the Prius's three records. */
    private static final int DEALER_RECORD_ROW = 2;

    @Test
    public void a_dealer_record_shows_its_dealer_jobs_and_parts() throws Exception {
        DealerRecordDetailsActivity record = openDealerRecord();
        View jobs = record.findViewById(R.id.llDealerRecords_dealer);
        // The jobs fill in after the screen opens. Waiting on their count means the assertions
        // below read a screen that has settled.
        TestApp.waitFor(() -> DealerDetailsTest.texts(jobs, R.id.txtJobDisp).size() == 2);
        assertEquals(Arrays.asList("05KTZ", "WB100"), DealerDetailsTest.texts(jobs, R.id.txtJobDisp));
        assertEquals(Arrays.asList("Customer Pay", "Warranty"), DealerDetailsTest.texts(jobs, R.id.txtPaymentdisp));
        assertEquals(Arrays.asList("Inspect fluids and rotate tires", "Replaced front wiper blades"),
                DealerDetailsTest.texts(jobs, R.id.txtOperationDetailsDisp));
        assertEquals("12/11/2023", text(record, R.id.txtServiceDateDisp));
        assertEquals("Torrance Motors", text(record, R.id.txtProviderName));
        assertEquals("2200 Pacific Coast Hwy", text(record, R.id.txtAddressline1));
        assertEquals("Torrance,CA 90501", text(record, R.id.txtAddressline2));
        // The mileage shows as plain digits, with no grouping separator.
        assertEquals("5100", text(record, R.id.txtMileageDisp));

        View parts = record.findViewById(R.id.llDealerRecords_parts_deatail);
        // The parts rows exist while their section is hidden, so texts finds them at GONE. Tapping
        // the parts label makes the section visible.
        assertEquals(Arrays.asList("Oil filter", "Motor oil 0W-16", "Wiper blade"), DealerDetailsTest.texts(parts, R.id.txtPartDescription));
        assertEquals(View.GONE, parts.getVisibility());
        record.findViewById(R.id.txtParts).performClick();
        assertEquals(View.VISIBLE, parts.getVisibility());
    }

    @Test
    public void a_record_the_server_no_longer_has_keeps_what_the_list_showed() throws Exception {
        HomeActivity home = TestApp.signIn();
        ListView list = openHistory(home);
        // The history list has already been built from this state. Removing every record that has
        // a repairOrderNumber affects only what the backend answers from now on.
        Iterator<JsonElement> records = Backend.state().getAsJsonArray("serviceRecords").iterator();
        while (records.hasNext()) {
            if (records.next().getAsJsonObject().has("repairOrderNumber")) {
                records.remove();
            }
        }
        DealerRecordDetailsActivity record = clickDealerRecord(list);
        // Waits until no progress dialog is showing: either the latest dialog is of another kind,
        // or it has been closed.
        TestApp.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Torrance Motors", text(record, R.id.txtProviderName));
        assertEquals("12/11/2023", text(record, R.id.txtServiceDateDisp));
        // The provider and date carried over from the list remain, no jobs arrive, and the screen
        // does not close itself.
        assertTrue(DealerDetailsTest.texts(record.findViewById(R.id.llDealerRecords_dealer), R.id.txtJobDisp).isEmpty());
        assertFalse(record.isFinishing());
    }

    private static DealerRecordDetailsActivity openDealerRecord() throws Exception {
        return clickDealerRecord(openHistory(TestApp.signIn()));
    }

    /** Home's Services card, then the history tab, once its list has loaded. */
    private static ListView openHistory(HomeActivity home) throws Exception {
        home.findViewById(R.id.rlService).performClick();
        Activity hub = TestApp.follow(home);
        // The third tab shows the history. Its list view may not exist yet, so the null check
        // comes before the adapter is read.
        hub.findViewById(R.id.txtTab3).performClick();
        TestApp.waitFor(() -> hub.findViewById(R.id.lstVehicleServiceHistory) != null
                && ((ListView) hub.findViewById(R.id.lstVehicleServiceHistory)).getAdapter() != null);
        return hub.findViewById(R.id.lstVehicleServiceHistory);
    }

    private static DealerRecordDetailsActivity clickDealerRecord(ListView list) throws Exception {
        // Position and id are both the record's row index, which is 2, the third row.
        list.performItemClick(list.getAdapter().getView(DEALER_RECORD_ROW, null, list), DEALER_RECORD_ROW, DEALER_RECORD_ROW);
        // The list's context is the hub activity, and the tap starts the details screen from it.
        return (DealerRecordDetailsActivity) TestApp.follow((Activity) list.getContext());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
