/*
 * Checks how the app starts and moves between screens: the launcher intent goes through splash to
 * home and its fragment, a screen whose saved-state flag is false sends the user back to splash,
 * the glovebox image screen returns home after a long pause, and drawer rows open the FAQ fragment
 * or the sign-in screen. Each test sets the RuntimeData flags or stored data it relies on before
 * building its screen.
 */
package com.melneren.towners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.FaqFragment;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.HomeFragment;
import com.melneren.towners.view.LoginActivity;
import com.melneren.towners.view.MyGloveboxImageActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

public class StartTest extends AppTest {

    @Test
    public void cold_start_goes_from_the_launcher_through_splash_to_home() throws Exception {
        Intent launcher = TestApp.launcherIntent();
        // The manifest's MAIN/LAUNCHER activity is the splash screen, not home; launch then
        // follows splash on to home.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity screen = TestApp.launch(launcher);
        assertTrue(screen instanceof HomeActivity);
        assertTrue(screen.getApplication() instanceof ToyotaApplication);
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.homeContainer) instanceof HomeFragment);
    }

    @Test
    public void a_screen_whose_saved_state_is_lost_restarts_from_splash() {
        // With the saved-state flag false, building the screen must start splash and finish the
        // screen itself.
        RuntimeData.getInstance().setStateSaved(false);
        Activity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fifteen_idle_minutes_in_the_glovebox_send_the_user_home() {
        // Set true so the glovebox screen is not sent back to splash as soon as it is created.
        RuntimeData.getInstance().setStateSaved(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues document = new ContentValues();
        document.put("docname", "Registration");
        document.put("userid", "1001");
        // A stored document with a real 4×4 PNG, owned by the same user id the intent passes as
        // username, gives the image screen a picture at index 0.
        document.put("imageone", png.toByteArray());
        GloveBoxStore.getInstance(RuntimeEnvironment.getApplication()).insertDocument(document);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGloveboxImageActivity.class)
                .putExtra("currentpage", 0).putExtra("username", "1001").putExtra("imageindex", 0);
        ActivityController<MyGloveboxImageActivity> controller = Robolectric.buildActivity(MyGloveboxImageActivity.class, intent).setup();
        controller.pause();
        // Between pause and resume the saved leave time is moved 16 minutes back (now minus
        // 960,000 ms), past the fifteen minutes the test name states.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("gloveboxtime", System.currentTimeMillis() - 16 * 60 * 1000).commit();
        controller.resume();

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // The -1 default tells a missing key apart from the 0 written when the screen sends the
        // user home.
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("gloveboxtime", -1));
    }

    @Test
    public void drawer_rows_open_the_screens_they_name() throws Exception {
        HomeActivity home = (HomeActivity) TestApp.launch(TestApp.launcherIntent());
        TestApp.clickRow(home, home.getString(R.string.faq));
        TestApp.idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.homeContainer) instanceof FaqFragment);

        TestApp.clickRow(home, "Sign In");
        // Inspected rather than followed, so the sign-in screen is never built; its extra marks it
        // as started from home.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("mHomeActivity", login.getStringExtra("isFromHome"));
    }
}
