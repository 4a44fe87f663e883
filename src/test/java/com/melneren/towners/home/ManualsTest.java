/*
 * Takes the current vehicle's manuals from the My Vehicle manuals tab through a type list, the
 * keyword search, and a PDF download ending in a PDF viewer. openManuals signs in, opens the tab,
 * picks a type and waits for the list adapter. The download is finished by hand: the file is
 * fetched from the fake backend URL and its status is set. The completion broadcast is then handed
 * to the receivers the app registered. A further test slows the manuals endpoint and recreates the
 * activity so that the late answer meets the old fragment.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.ManualsFragment;
import com.melneren.towners.view.MyVehicleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.Backend;

/** Owner's manuals of the current vehicle by type, keyword search, and a manual's PDF. */
public class ManualsTest extends AppTest {

    @Test
    public void a_manual_is_listed_searched_found_and_downloaded_to_the_pdf_viewer() throws Exception {
        MyVehicleActivity vehicles = openManuals(R.id.btnOwnersManuals);
        ListView list = (ListView) vehicles.findViewById(R.id.lstSelectedTypeManuals);
        assertEquals("2019 Prius Owner's Manual", title(list, 0));
        assertEquals("2019 Prius Quick Reference Guide", title(list, 1));
        // The Owner's Manuals type lists exactly these two Prius entries, in this order.
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) vehicles.findViewById(R.id.edtSearchFilter)).setText("quick reference");
        vehicles.findViewById(R.id.imgSearchManuals).performClick();
        // The search result arrives asynchronously, so the test waits for the list to shrink to
        // the one match.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("2019 Prius Quick Reference Guide", title(list, 0));

        // The tapped manual's page names its PDF, which is downloaded and handed to a PDF viewer.
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewerActivity");
        // A viewer activity with an ACTION_VIEW filter for application/pdf is registered so that
        // the app's open intent has a target.
        shadowOf(vehicles.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(vehicles.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DownloadManager downloads = (DownloadManager) vehicles.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        // Exactly one download must be enqueued before its id is looked up.
        TestApp.waitFor(() -> shadowDownloads.getRequestCount() == 1);
        // The id the shadow assigned is not returned here, so ids are scanned upward from 0; this
        // ends because one request is known to exist.
        long id = 0;
        while (shadowDownloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals("https://127.0.0.1:8766/prod/docs/OM47C63U.pdf?locale=en", shadowOf(request).getUri().toString());
        File file = new File(shadowOf(request).getDestination().getPath());
        // The destination file name must contain none of \ / : * ? " < > |, the characters the
        // regex matches.
        assertFalse(file.getName(), file.getName().matches(".*[\\\\/:*?\"<>|].*"));

        // The system's download manager fetches the file and says so.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // Stands in for the system download by copying the bytes from the request URI into the
            // destination file.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Delivered to the receiver the screen registered, with the screen as its context.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        for (ShadowApplication.Wrapper registered : shadowOf(vehicles.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.matchAction(complete.getAction())) {
                // Only receivers whose filter matches ACTION_DOWNLOAD_COMPLETE get the intent, and
                // the screen is passed as their context.
                registered.broadcastReceiver.onReceive(vehicles, complete);
            }
        }
        Intent open = shadowOf(vehicles).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The saved file holds the fake backend's content for the searched manual, so the wrong
        // PDF would fail here.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("2019 Prius Quick Reference Guide"));

        // The type header goes back to the menu of manual types.
        vehicles.findViewById(R.id.txtSelectedManualType).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, vehicles.findViewById(R.id.llMenu).getVisibility());
        // Going back to the menu also removes the manuals fragment from containerView.
        assertNull(vehicles.getSupportFragmentManager().findFragmentById(R.id.containerView));
    }

    @Test
    public void each_type_lists_its_own_manuals_and_a_search_with_symbols_is_refused() throws Exception {
        // The warranty and maintenance type holds one guide, so each type has its own list.
        MyVehicleActivity vehicles = openManuals(R.id.btnWarrantyMaintenance);
        ListView list = (ListView) vehicles.findViewById(R.id.lstSelectedTypeManuals);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2019 Warranty and Maintenance Guide", title(list, 0));

        EditText search = (EditText) vehicles.findViewById(R.id.edtSearchFilter);
        search.setText("brake?");
        vehicles.findViewById(R.id.imgSearchManuals).performClick();
        // A search containing "?" sets an error on the field and sends no search, so the list
        // keeps its single row.
        assertEquals(vehicles.getString(R.string.manuals_search_special_char), search.getError().toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void manuals_that_arrive_after_the_phone_is_turned_leave_the_old_screen_alone() throws Exception {
        HomeActivity home = TestApp.signIn();
        home.findViewById(R.id.rlVehicle).performClick();
        MyVehicleActivity vehicles = (MyVehicleActivity) TestApp.follow(home);
        vehicles.findViewById(R.id.txtTabManuals).performClick();
        TestApp.idle();
        JsonObject delays = new JsonObject();
        delays.addProperty("/public/u/vehicle/manual", 700);
        // The delays map in the backend state slows only the manual endpoint by 700, so the answer
        // arrives after the recreate.
        Backend.state().add("delays", delays);
        vehicles.findViewById(R.id.btnOwnersManuals).performClick();
        TestApp.idle();
        // The fragment that made the slow request is kept so it can be checked after the activity
        // is rebuilt.
        ManualsFragment loading = (ManualsFragment) vehicles.getSupportFragmentManager().findFragmentById(R.id.containerView);

        vehicles.recreate();
        TestApp.idle();
        Thread.sleep(1500);
        TestApp.idle();
        // After the late answer has been processed, the old fragment must still be detached; the
        // delivery must not add it back.
        assertFalse(loading.isAdded());
    }

    /** From home: My Vehicle, its manuals tab and one type of manual, once the list is loaded. */
    private static MyVehicleActivity openManuals(int type) throws Exception {
        // Each call signs in again, so the state starts from the signed-in home screen.
        HomeActivity home = TestApp.signIn();
        home.findViewById(R.id.rlVehicle).performClick();
        MyVehicleActivity vehicles = (MyVehicleActivity) TestApp.follow(home);
        vehicles.findViewById(R.id.txtTabManuals).performClick();
        TestApp.idle();
        vehicles.findViewById(type).performClick();
        TestApp.idle();
        // A ManualsFragment must be in containerView before the list view is looked up.
        assertTrue(vehicles.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof ManualsFragment);
        ListView list = (ListView) vehicles.findViewById(R.id.lstSelectedTypeManuals);
        TestApp.waitFor(() -> list.getAdapter() != null);
        return vehicles;
    }

    /**
     * Inflates a fresh row with no convert view and reads its title text.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtManualTitle)).getText().toString();
    }
}
