/*
 * Drives the Service Connect dashboard, reached through Services.openDashboard after sign-in. It
 * checks what the dashboard renders from Backend state: current and past health reports, alerts,
 * recalls, campaigns and service records, plus the screens it leads to. Some tests edit the shared
 * Backend state before sign-in to shape what the dashboard fetches. Others edit it after opening
 * the dashboard, to mirror changes made since. The text() helpers read view text untrimmed, so
 * formatting such as thousands separators and unit case is asserted exactly.
 */
package com.melneren.towners.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.DealerServiceWebActivity;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MaintenanceSchedule;
import com.melneren.towners.view.ManageSubscriptionWebActivity;
import com.melneren.towners.view.SelectorDialogActivity;
import com.melneren.towners.view.ServiceConnectActivity;
import com.melneren.towners.view.VehicleServiceHistoryMainActivity;
import com.melneren.towners.view.VehicleServicesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;

/**
 * The Service Connect dashboard: health reports, their PDF, scheduling service, the subscription
 * and maintenance pages.
 */
public class ServiceConnectTest extends AppTest {


    @Test
    public void the_dashboard_shows_the_latest_report_its_history_and_the_service_history() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        assertTrue(dashboard instanceof ServiceConnectActivity);
        // Mileage appears twice in different formats: here with a thousands separator and a
        // lower-case unit, and below in the service section as a bare number with "Miles".
        assertEquals("12,410 miles", text(dashboard, R.id.txtVehicleCurrentMileageValue));
        assertEquals("240 Miles To Empty", text(dashboard, R.id.txtProgressBarCenterValue));
        LinearLayout history = dashboard.findViewById(R.id.llVehicleHealthHistoryListData);
        assertEquals(3, history.getChildCount());
        // History rows run newest first, so the maintenance alert precedes the monthly report.
        assertEquals("Maintenance Alert", text(history.getChildAt(0), R.id.txtVehicleHealthHistoryTitle));
        assertEquals("12/01/26", text(history.getChildAt(0), R.id.txtVehicleHealthHistoryDate));
        assertEquals("Monthly Vehicle Health Report", text(history.getChildAt(1), R.id.txtVehicleHealthHistoryTitle));

        LinearLayout alerts = dashboard.findViewById(R.id.llCurrentVehicleAlertListData);
        assertEquals(2, alerts.getChildCount());
        assertEquals("Low Tire Pressure", text(alerts.getChildAt(0), R.id.txtCurrentVehicleAlertsTitle));
        // The two recall rows come from the same vehicle whose alerts are listed above.
        assertEquals(2, ((LinearLayout) dashboard.findViewById(R.id.llSafetyRecallsListData)).getChildCount());
        assertEquals("12410 Miles", text(dashboard, R.id.txtCurrentMileageValue));
        LinearLayout records = dashboard.findViewById(R.id.llVehicleServiceHistoryListData);
        assertEquals(3, records.getChildCount());
    }

    @Test
    public void the_dashboard_shows_five_records_and_leads_to_the_whole_history() throws Exception {
        // Three copies of record 9002 get fresh ids and dates. The month is zero-padded by hand,
        // so only single-digit values of day give a well-formed date string.
        for (int day = 1; day <= 3; day++) {
            JsonObject record = Services.record(9002).deepCopy();
            record.addProperty("recordId", 9100 + day);
            record.addProperty("date", "2022-0" + day + "-15");
            Backend.state().getAsJsonArray("serviceRecords").add(record);
        }
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        LinearLayout records = dashboard.findViewById(R.id.llVehicleServiceHistoryListData);
        assertEquals(6, records.getChildCount());
        // The view-all button is found inside the records layout itself, so its children are not
        // only record rows.
        records.findViewById(R.id.btnViewAllHistory).performClick();
        Activity hub = TestApp.follow(dashboard);
        assertTrue(hub instanceof VehicleServicesActivity);
        // The full history screen lists every record, all six of them.
        assertEquals(6, Services.waitForHistory(hub).getAdapter().getCount());
    }

    @Test
    public void a_record_opened_from_the_dashboard_is_deleted_for_its_vehicle() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        LinearLayout records = dashboard.findViewById(R.id.llVehicleServiceHistoryListData);
        // Row 1 is picked because its title reads OWNER. Its details link opens the record, and
        // record 9002 is expected gone afterwards.
        assertEquals("OWNER", text(records.getChildAt(1), R.id.txtVehicleServiceHistoryTitle));
        records.getChildAt(1).findViewById(R.id.txtVehicleServiceHistoryDetails).performClick();
        Activity record = TestApp.follow(dashboard);
        assertTrue(record instanceof VehicleServiceHistoryMainActivity);
        record.findViewById(R.id.btnDeleteRecord).performClick();
        // The delete asks for confirmation first. The positive button sends it, and the record
        // screen finishes once the request is answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(record::isFinishing);
        assertNull(Services.record(9002));
        // Finishing returns to the dashboard that opened the record, not to home.
        Activity back = TestApp.follow(record);
        assertTrue(back instanceof ServiceConnectActivity);
    }

    @Test
    public void refresh_shows_the_report_the_vehicle_sent_since() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        // The new report copies the second stored report and changes only its id, type, generation
        // time and mileage.
        JsonObject report = Backend.state().getAsJsonArray("healthReports").get(1).getAsJsonObject().deepCopy();
        report.addProperty("vhrID", "VHR-3003");
        report.addProperty("vhrType", "Vehicle Alert");
        // This generation time is later than the stored reports', so the report becomes the latest
        // one and the first history row.
        report.addProperty("vhrGenerationTime", "2026-12-15 10:00:00.0000000000");
        report.getAsJsonObject("vhr").getAsJsonObject("maintenanceInformation").addProperty("currentMileage", "12999");
        Backend.state().getAsJsonArray("healthReports").add(report);

        dashboard.findViewById(R.id.txtRefresh).performClick();
        // Refresh refetches the latest report and the history. The wait needs both the new mileage
        // and a fourth history row, one per answer.
        TestApp.waitFor(() -> "12,999 miles".equals(text(dashboard, R.id.txtVehicleCurrentMileageValue))
                && ((LinearLayout) dashboard.findViewById(R.id.llVehicleHealthHistoryListData)).getChildCount() == 4);
        LinearLayout history = dashboard.findViewById(R.id.llVehicleHealthHistoryListData);
        assertEquals("Vehicle Alert", text(history.getChildAt(0), R.id.txtVehicleHealthHistoryTitle));
        assertEquals("12/15/26", text(history.getChildAt(0), R.id.txtVehicleHealthHistoryDate));
        // The spinner stops 100 ms after both answers.
        TestApp.waitFor(() -> {
            // Each pass advances the main-looper clock by 50 ms, so the delayed hide runs after a
            // few passes without any real sleeping.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return dashboard.findViewById(R.id.progress).getVisibility() == View.GONE;
        });
    }

    @Test
    public void the_dashboards_vehicle_switch_takes_only_a_service_connect_vehicle() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        dashboard.findViewById(R.id.serviceconnect_actionbar_Title).performClick();
        // The selector is started only after the model-year map is loaded, so following it earlier
        // would find no activity.
        TestApp.waitFor(() -> RuntimeData.getInstance().getModelYearMap() != null);
        Activity selector = TestApp.follow(dashboard);
        assertTrue(selector instanceof SelectorDialogActivity);
        ListView vehicles = selector.findViewById(R.id.myVehicleListView);
        // Position 1 is not Service Connect enabled in the seeded garage, so the invalid-vehicle
        // message shows and the selector stays open.
        vehicles.performItemClick(null, 1, 1);
        assertEquals(selector.getString(R.string.service_connect_invalid_vehicle_message),
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message));
        assertFalse(selector.isFinishing());
        vehicles.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        TestApp.follow(selector);
        // These RuntimeData flags are true while the report and history requests are in flight.
        // Both false means the reload after the switch is done.
        TestApp.waitFor(() -> !RuntimeData.getInstance().isVehicleHealthReportAPICalled()
                && !RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled());
        assertEquals(Services.PRIUS_VIN, RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin());
    }

    @Test
    public void after_a_switch_to_a_vehicle_without_alerts_or_records_the_dashboard_shows_none() throws Exception {
        // Garage entry 1 is given its own VIN, Service Connect enabled and a copy of the first
        // vehicle's subscription, so the selector accepts it.
        JsonArray garage = Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage");
        JsonObject camry = garage.get(1).getAsJsonObject();
        camry.addProperty("vin", "4T1B11HK3JU654321");
        camry.addProperty("serviceConnectEnabled", true);
        camry.add("sxmSubscription", garage.get(0).getAsJsonObject().get("sxmSubscription").deepCopy());
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        LinearLayout alerts = dashboard.findViewById(R.id.llCurrentVehicleAlertListData);
        LinearLayout recalls = dashboard.findViewById(R.id.llSafetyRecallsListData);
        LinearLayout campaigns = dashboard.findViewById(R.id.llServiceCampaignsListData);
        LinearLayout records = dashboard.findViewById(R.id.llVehicleServiceHistoryListData);
        assertEquals(2, alerts.getChildCount());
        // Before the switch, the first vehicle's alerts and campaigns are listed, so the zero
        // counts later show the lists were cleared.
        assertEquals(2, campaigns.getChildCount());

        dashboard.findViewById(R.id.serviceconnect_actionbar_Title).performClick();
        TestApp.waitFor(() -> RuntimeData.getInstance().getModelYearMap() != null);
        Activity selector = TestApp.follow(dashboard);
        ((ListView) selector.findViewById(R.id.myVehicleListView)).performItemClick(null, 1, 1);
        TestApp.follow(selector);
        TestApp.waitFor(() -> "4T1B11HK3JU654321".equals(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin())
                && !RuntimeData.getInstance().isVehicleHealthReportAPICalled()
                && !RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled());
        // Records are cleared only when the new vehicle's data arrives, so they are waited on and
        // the other lists are then checked directly.
        TestApp.waitFor(() -> records.getChildCount() == 0);
        assertEquals(0, alerts.getChildCount());
        assertEquals(0, recalls.getChildCount());
        assertEquals(0, campaigns.getChildCount());        // Its "no health report" answer is no error: no alert follows the loading dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void a_reports_pdf_is_kept_in_the_cache_and_opened_in_the_viewer() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        LinearLayout history = dashboard.findViewById(R.id.llVehicleHealthHistoryListData);
        // Row 1's details link fetches the report PDF. The viewer starts only after the file is
        // written, so the wait looks for a view action specifically.
        history.getChildAt(1).findViewById(R.id.txtVehicleHealthHistoryDetails).performClick();
        TestApp.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(dashboard).peekNextStartedActivity().getAction()));
        Intent viewer = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is handed out through the app's content provider from the cache directory, with
        // read permission granted to the viewer.
        assertEquals("content://com.melneren.towners.provider/cache/vhr.pdf", viewer.getData().toString());
        // Reading the file as ASCII is enough to check the PDF header and find the report id in
        // its body.
        String document = new String(Files.readAllBytes(new File(dashboard.getCacheDir(), "vhr.pdf").toPath()), StandardCharsets.US_ASCII);
        assertTrue(document.startsWith("%PDF"));
        assertTrue(document.contains("VHR-3001"));
        // After the viewer intent, no other activity was started by the tap.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void schedule_service_opens_the_preferred_dealers_site() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        dashboard.findViewById(R.id.btnScheduleService).performClick();
        // With a preferred dealer set, the site intent is started synchronously from the click, so
        // no wait is needed.
        Intent site = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DealerServiceWebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/pages/torrance-motors", site.getStringExtra("WebUrl"));
    }

    @Test
    public void without_a_preferred_dealer_the_selling_dealer_is_fetched_once_and_then_kept() throws Exception {
        // Without the preferred dealer code, the button must look up the selling dealer, so the
        // site arrives only after a request.
        Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").get(0).getAsJsonObject().remove("preferredDealerCode");
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        dashboard.findViewById(R.id.btnScheduleService).performClick();
        TestApp.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent site = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DealerServiceWebActivity.class.getName(), site.getComponent().getClassName());
        // This URL is the selling dealer's service page rather than the preferred dealer's site
        // opened in the previous test.
        assertEquals("https://127.0.0.1:8766/pages/torrance-motors-service", site.getStringExtra("WebUrl"));

        // The dealer is kept for the vehicle: a second tap needs no answer from the backend.
        Backend.state().getAsJsonArray("dealers").remove(Backend.find("dealers", "dealerCode", "04136"));
        dashboard.findViewById(R.id.btnScheduleService).performClick();
        // The dealer name still resolves although the dealer was removed from Backend, so the kept
        // copy was used.
        assertEquals("Torrance Motors", shadowOf(dashboard).getNextStartedActivity().getStringExtra("Dealer Name"));

        // Clearing the kept selling-dealer map forces a new lookup. It fails because the dealer is
        // gone, and the no-schedule-service message follows.
        RuntimeData.getInstance().setmSellingDealerMap(null);
        dashboard.findViewById(R.id.btnScheduleService).performClick();
        TestApp.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(dashboard.getString(R.string.service_connect_no_schedule_service),
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void manage_subscription_and_the_maintenance_schedule_open_in_the_apps_web_pages() throws Exception {
        HomeActivity home = TestApp.signIn();
        Activity dashboard = Services.openDashboard(home);
        dashboard.findViewById(R.id.txtManageSubscription).performClick();
        Activity subscription = TestApp.follow(dashboard);
        assertTrue(subscription instanceof ManageSubscriptionWebActivity);
        assertEquals("http://127.0.0.1:8765/pages/manage-subscription",
                shadowOf((WebView) subscription.findViewById(R.id.serviceWebView)).getLastLoadedUrl());
        assertEquals(subscription.getString(R.string.text_service_connect_title), text(subscription, R.id.txtGenericPageTitle));
        subscription.findViewById(R.id.btnGenericActionBarBack).performClick();
        // Back from the web page returns the same dashboard instance, and back again the same home
        // instance, so neither was recreated.
        assertSame(dashboard, TestApp.follow(subscription));
        dashboard.onBackPressed();
        assertSame(home, TestApp.follow(dashboard));

        home.findViewById(R.id.rlVehicle).performClick();
        TestApp.waitFor(() -> RuntimeData.getInstance().getModelYearMap() != null);
        Activity myVehicle = TestApp.follow(home);
        RecyclerView cards = myVehicle.findViewById(R.id.recyclerMyVehicles);
        // RecyclerView creates item views only during layout. Measuring and laying out at a fixed
        // size gives the first card a view to click.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.txtMaintenceSchedule).performClick();
        Activity schedule = TestApp.follow(myVehicle);
        assertTrue(schedule instanceof MaintenanceSchedule);
        assertEquals("http://127.0.0.1:8765/pages/maintenance-schedule",
                shadowOf((WebView) schedule.findViewById(R.id.contactUsWebView)).getLastLoadedUrl());
        assertEquals(schedule.getString(R.string.maintenance_schedule), text(schedule, R.id.txtGenericPageTitle));
    }

    /**
     * Reads from the window's whole view tree, so ids anywhere on the screen can be found.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        // Untrimmed, unlike the recall test's helper, and package-visible, so other tests in this
        // package can call it.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
