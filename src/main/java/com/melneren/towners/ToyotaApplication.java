/*
 * Sets up the process at start: it initializes libraries, sets the static application context that
 * ApiEndpoints reads, creates a Timer and provides a shared Volley queue. It also enforces a
 * 15-minute idle session. recordLastActive stores a timestamp in the default SharedPreferences,
 * and checkSessionTimeout compares against it. scheduleIdleTask arms an IdleTask that, on expiry,
 * sends the user to HomeActivity and calls the registered Refreshable. The idle fields are guarded
 * by the application's monitor, which the synchronized methods and IdleTask.run share.
 */
package com.melneren.towners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.b.a.c.f;
import com.salesforce.marketingcloud.d_2;
import com.salesforce.marketingcloud.notifications.c;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.Refreshable;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("CommitPrefEdits")
public class ToyotaApplication extends Application {

	private RequestQueue mRequestQueue;

	private static ToyotaApplication mInstance;
	/**
	 * Set in onCreate before any endpoint class is touched, because ApiEndpoints, OwnerEndpoints
	 * and VehicleStore read it during static initialization.
	 */
	public static Context appContext;

	public TimerTask exitTask;
	public TimerTask idleTask;
	private Timer timer;
	private Refreshable idleListener;
	/**
	 * 900000 ms = 15 × 60 × 1000. It serves both as the elapsed-time threshold and as the Timer
	 * delay.
	 */
	private final int idleTimeoutMillis = 900000; //15 mins in milli
	private final String lastActiveTimeKey = "gloveboxtime";

	public ToyotaApplication() {

	}

	public static synchronized ToyotaApplication getInstance() {
		return mInstance;
	}

	public static Context getAppContext() {
		return appContext;
	}


	private void initMarketingCloud() {

        // This reads several ApiEndpoints fields, so it triggers ApiEndpoints initialization and
        // must come after the appContext assignment in onCreate.
        d_2.a(this, com.salesforce.marketingcloud.c_2.a().a(ApiEndpoints.etApplicationId).b(ApiEndpoints.etAccessToken)
                .f(ApiEndpoints.gcmSenderId).c(ApiEndpoints.marketingCloudServerUrl)
                .e(ApiEndpoints.marketingCloudMid)
                .a(c.a(R.drawable.launcher_icon))
                .a(this), new d_2.a_2(){
            @Override
            public void a(com.salesforce.marketingcloud.a_2 status) {

                status.n();

                status.n();
            }
        });


	}

	public RequestQueue getRequestQueue(String tag, Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public void setAppContext(Context appContext) {
		ToyotaApplication.appContext = appContext;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag, Context context) {
		// Every request gets the same fixed tag whatever the tag argument, so cancelling by this
		// tag affects all requests queued here.
		req.setTag("ToyotaApplication");
		getRequestQueue(tag, context).add(req);
	}

	public void checkSessionTimeout(Refreshable idleListener) {
		this.idleListener = idleListener;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long lastActiveTime = prefs.getLong(this.lastActiveTimeKey, 0L);

		//capture current time
		long now = System.currentTimeMillis();

		// A stored 0 skips the check. Example: last=1,000,000 and now=1,900,000 gives 900,000 ms,
		// which equals the limit and counts as expired.
		if ((lastActiveTime != 0) && ((now - lastActiveTime) >= idleTimeoutMillis)) {
			//session expired after 15 mins idle
			// Start HomeActivity
			Intent i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setFlags replaces rather than adds, so the intent carries only NEW_TASK and
			// CLEAR_TASK. NEW_TASK is what allows an activity to start from a non-activity
			// context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);

			idleListener.refresh();

			//Clear last active time
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putLong(lastActiveTimeKey, 0L);
			editor.commit();
			this.idleListener = null;
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		android.support.multidex.MultiDex.install(this);
	}

	public synchronized void cancelIdleTask() {
		if (idleTask != null) {
			idleTask.cancel();
		}
		idleTask = null;
	}

	public void recordLastActive() {
		//get current time
		long now = System.currentTimeMillis();

		//Store current time
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putLong(lastActiveTimeKey, now);
		editor.commit();
	}

	public void clearLastActive() {

		//Clear last active time
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putLong(lastActiveTimeKey, 0L);
		editor.commit();
	}

	public synchronized void scheduleIdleTask() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// Nothing is scheduled while the screen is off or no listener is registered. Otherwise any
		// pending task is cancelled first, so only the latest one can fire.
		if (isScreenOn && (idleListener != null)) {
			cancelIdleTask();
			idleTask = new IdleTask();
			timer.schedule(idleTask, idleTimeoutMillis);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		final f config = new f.a_2()
                .a(false)
                .a();
		a.a.a.a.c.a(this, new com.b.a.a_2.a_3().a(config).a());
		appContext = this;
		com.a.a.m.a(getApplicationContext());
		initMarketingCloud();
		// Set up Timer
		timer = new Timer();

		// Resets the stored time when the process starts, so a timestamp left from an earlier run
		// cannot expire a new session at once.
		clearLastActive();
		mInstance = this;
	}

	class IdleTask extends TimerTask {
		@Override
		public void run() {
			synchronized (ToyotaApplication.this) {
			//no idle task pending: run the exit task instead
			if (idleTask == null) {
				idleTask = new ExitTask();
				idleTask.run();
				return;
			}
			else if (idleTask == this && idleListener != null) {
				idleTask.cancel();
				idleTask = null;

				// Start HomeActivity
				Intent i = new Intent(appContext, HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);

				idleListener.refresh();
				idleListener = null;

				//Clear last active time
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putLong(lastActiveTimeKey, 0L);
				editor.commit();
			}
			}
		}
	}

	class ExitTask extends TimerTask {
		@Override
		public void run() {

			//first run only creates and runs the exit task
			if (exitTask == null) {
				exitTask = new ExitTask();
				exitTask.run();
				return;
			}

			exitTask.cancel();
			exitTask = null;


			ToyotaAppUtils.clearUserSession(appContext);
			// Start HomeActivity
			Intent i = new Intent(appContext, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			((Activity) appContext).finish();


		}
	}
}
