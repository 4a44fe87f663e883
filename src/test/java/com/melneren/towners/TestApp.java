package com.melneren.towners;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: the host's part of starting screens, and waiting for the app's work. */
public final class TestApp {

    private TestApp() {
    }

    /** The MAIN/LAUNCHER activity of the manifest, as a launcher resolves it. */
    public static Intent launcherIntent() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        return launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Launches an activity and follows each activity it starts, as the system would. */
    public static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        return follow(activity);
    }

    public static Activity launch(Class<? extends Activity> screen) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the activities the given one starts, until the app settles on one screen. */
    public static Activity follow(Activity activity) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                continue;
            }
            Thread.sleep(50);
            idle();
            if (shadowOf(activity).peekNextStartedActivity() == null
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                break;
            }
        }
        return activity;
    }

    /** Runs what the app's worker threads posted to the main looper, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
