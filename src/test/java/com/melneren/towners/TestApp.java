package com.melneren.towners;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.os.Looper;

import com.melneren.towners.model.NavigationDrawerItem;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;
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

    /** The screens started so far, the top one last, as the system keeps its back stack. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** Launches an activity on a new task and follows the screens it opens, as the system would. */
    public static Activity launch(Intent intent) throws Exception {
        screens.clear();
        start(intent);
        return settle();
    }

    public static Activity launch(Class<? extends Activity> screen) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** After a click on the given screen: follows what it started or finished. */
    public static Activity follow(Activity activity) throws Exception {
        if (screens.isEmpty() || screens.peekLast().get() != activity) {
            // A screen the test built itself: only what it starts can be followed.
            screens.clear();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            start(next);
        }
        return settle();
    }

    /**
     * Starts each activity the app starts (pausing the one below, or closing the task for
     * FLAG_ACTIVITY_CLEAR_TASK), destroys finished ones and resumes the one that comes back on top,
     * until the app settles on one screen.
     */
    private static Activity settle() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            // Robolectric hands the started intents back newest first; they are started oldest first.
            Deque<Intent> started = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.push(next);
            }
            // An intent without a class (a link, another app's action) opens the app's own screen that its filters match.
            started.removeIf(next -> next.getComponent() == null && !resolvesInApp(next));
            for (Intent next : started) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    screens.clear();
                } else if (!screens.isEmpty() && !screens.peekLast().get().isFinishing()) {
                    screens.peekLast().pause();
                }
                start(next);
            }
            if (!started.isEmpty()) {
                continue;
            }
            boolean topFinished = !screens.isEmpty() && screens.peekLast().get().isFinishing();
            screens.removeIf(screen -> screen.get().isFinishing());
            if (topFinished && !screens.isEmpty()) {
                screens.peekLast().resume();
                continue;
            }
            Thread.sleep(50);
            idle();
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                    && (screens.isEmpty() || shadowOf(screens.peekLast().get()).peekNextStartedActivity() == null
                    && !screens.peekLast().get().isFinishing())) {
                break;
            }
        }
        return screens.isEmpty() ? null : screens.peekLast().get();
    }

    private static boolean resolvesInApp(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return false;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return true;
    }

    private static void start(Intent intent) throws Exception {
        screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
    }

    /**
     * Signs in from home's drawer, as the user does, on a device with a browser (the sign-in needs
     * one), and returns the home screen once the sign-in screen has closed.
     */
    public static HomeActivity signIn() throws Exception {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        HomeActivity home = (HomeActivity) launch(launcherIntent());
        clickRow(home, "Sign In");
        Activity top = follow(home);
        if (top instanceof LoginActivity) {
            waitFor(top::isFinishing);
            top = follow(top);
        }
        assertSame(home, top);
        assertTrue(RuntimeData.getInstance().isLoggedIn);
        return home;
    }

    /**
     * The host's part of another app's answer (scanner, camera, gallery): the screen on top, which
     * asked with that request, pauses while the other app runs, gets the result and resumes.
     */
    public static void deliverResult(Intent request, int resultCode, Intent data) {
        ActivityController<? extends Activity> top = screens.peekLast();
        top.pause();
        shadowOf(top.get()).receiveResult(request, resultCode, data);
        top.resume();
        idle();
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

    public static ExpandableListView drawer(HomeActivity home) {
        return (ExpandableListView) home.findViewById(R.id.homeDrawerList);
    }

    public static String drawerTitle(HomeActivity home, int group) {
        ExpandableListView drawer = drawer(home);
        return ((TextView) drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer)
                .findViewById(R.id.txtViewParentTitle)).getText().toString();
    }

    /** Launches the app and opens a row of home's drawer, as the user does. */
    public static Activity openRow(String title) throws Exception {
        HomeActivity home = (HomeActivity) launch(launcherIntent());
        clickRow(home, title);
        return follow(home);
    }

    public static void clickRow(HomeActivity home, String title) {
        ExpandableListView drawer = drawer(home);
        for (int group = 0; group < drawer.getExpandableListAdapter().getGroupCount(); group++) {
            if (title.equals(((NavigationDrawerItem) drawer.getExpandableListAdapter().getGroup(group)).getTitle())) {
                drawer.performItemClick(null, group, group);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }
}
