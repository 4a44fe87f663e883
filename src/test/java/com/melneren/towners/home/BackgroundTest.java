/*
 * Checks the background fetch of the one-app mapping and the prompt that the mapping can enable.
 * Launching the app schedules a job. runJob calls that job's work directly on a separate thread,
 * which stores the result in default shared preferences under the key that mapping reads. The
 * second test turns the prompt on in the backend's mapping and fetches it. It then counts shown
 * dialogs across returns to home, moving the stored prompt date back one day to make the prompt
 * show again.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.TestApp;
import com.melneren.towners.services.GetOneAppJsonService;
import com.melneren.towners.services.GetOneAppJsonServiceJob;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

/** The one-app mapping fetched in the background, and its once-a-day prompt. */
public class BackgroundTest extends AppTest {


    @Test
    public void the_start_fetches_the_one_app_mapping_and_a_failed_fetch_keeps_the_bundled_one() throws Exception {
        Activity home = TestApp.launch(TestApp.launcherIntent());
        JobScheduler jobs = (JobScheduler) home.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Looks the job up by its fixed id. Its presence right after launch shows that launching
        // scheduled it.
        JobInfo job = jobs.getPendingJob(1871988);
        assertNotNull(job);
        assertEquals(GetOneAppJsonServiceJob.class.getName(), job.getService().getClassName());
        runJob();
        // After the run, the stored preference equals the backend's mapping as Gson serializes it
        // with toString.
        assertEquals(Backend.state().get("oneAppMapping").toString(), mapping());

        // The service that an older device starts does the same; a failing server leaves the
        // mapping bundled with the app.
        Backend.state().remove("oneAppMapping");
        // Starts the older service directly with start id 1. With the mapping gone from the
        // backend, the stored preference is expected to equal the JSON bundled with the app.
        Robolectric.buildService(GetOneAppJsonService.class, new Intent(home, GetOneAppJsonService.class))
                .create().startCommand(0, 1);
        // Polled rather than checked once, so the comparison passes whenever the service's work
        // completes.
        TestApp.waitFor(() -> mapping().equals(ToyotaAppUtils.readOneAppMappingJson(home)));
    }

    @Test
    public void the_one_app_prompt_shows_at_most_once_a_day() throws Exception {
        // Edits the backend's mapping in place, so the next fetch carries enableMsg as the string
        // "true".
        JsonObject all = Backend.state().getAsJsonObject("oneAppMapping").getAsJsonObject("ALL");
        all.addProperty("enableMsg", "true");
        // The fetch runs before sign-in, so the stored mapping already has the flag when home
        // opens.
        runJob();
        HomeActivity home = TestApp.signIn();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        assertEquals("Get the new one app for your vehicle.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();

        // Counts the dialogs shown so far. Returning home on the same day must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        returnHome(home);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The next day it shows again.
        String yesterday = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        // commit writes synchronously, so the next return home reads the earlier date and shows
        // the prompt once more.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("ONE_APP_POP_UP_DATE", yesterday).commit();
        returnHome(home);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The system runs the job's work on its worker thread. */
    private static void runJob() throws Exception {
        // setupService creates the service. onHandleWork is then reached by reflection, since it
        // is not accessible from here.
        GetOneAppJsonServiceJob service = Robolectric.setupService(GetOneAppJsonServiceJob.class);
        Method work = GetOneAppJsonServiceJob.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The work runs on its own thread and join waits for it, so the fetch has finished when
        // runJob returns. A reflection failure is rethrown as IllegalStateException on that
        // thread.
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, new Intent(service, GetOneAppJsonServiceJob.class));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        worker.join();
    }

    /** Leaves home for another screen and comes back. */
    private static void returnHome(HomeActivity home) throws Exception {
        // Tapping the drawer's Notifications row leaves home. Pressing back on that screen and
        // following it brings home back to the front.
        TestApp.clickRow(home, "Notifications");
        Activity other = TestApp.follow(home);
        other.onBackPressed();
        TestApp.follow(other);
    }

    private static String mapping() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Returns an empty string when no mapping has been stored.
        return preferences.getString("ONE_APP_PREF_KEY", "");
    }
}
