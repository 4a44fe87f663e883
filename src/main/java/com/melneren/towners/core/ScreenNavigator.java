/*
 * Maps a screen key string, matched case-insensitively, to the activity and tab that show it, then
 * replaces the caller's task with that destination. Most keys open a tabbed activity stacked on a
 * fresh home screen, so going back lands on home. Policy updates, unknown keys, and a
 * service-connect request from a user who is not logged in or has no service-connect vehicles open
 * home alone. The calling activity is finished in every case.
 */
package com.melneren.towners.core;

import android.app.Activity;
import android.content.Intent;

import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.ServiceConnectActivity;
import com.melneren.towners.view.VehicleServicesActivity;

public class ScreenNavigator {
	

	/**
	 * screen must not be null, since equalsIgnoreCase is called on it directly.
	 */
	public static void openScreen(Activity caller, String screen) {
		boolean isSingleScreen = false;
		Intent intent = null;
		if (screen.equalsIgnoreCase("VIDEOS")) {
			isSingleScreen = false;
			intent = new Intent(caller, MyVehicleActivity.class);
			intent.putExtra("tabindex", 2);
		} else if (screen.equalsIgnoreCase("DASHBOARD_ICONS")) {
			isSingleScreen = false;
			intent = new Intent(caller, MyVehicleActivity.class);
			intent.putExtra("tabindex", 0);
		} else if (screen.equalsIgnoreCase("MANUALS")) {
			isSingleScreen = false;
			intent = new Intent(caller, MyVehicleActivity.class);
			intent.putExtra("tabindex", 1);
		} else if (screen.equalsIgnoreCase("WARRANTY")) {
			isSingleScreen = false;
			intent = new Intent(caller, VehicleServicesActivity.class);
			intent.putExtra("tabindex", 0);
		} else if (screen.equalsIgnoreCase("SERVICE_HISTORY")) {
			isSingleScreen = false;
			
			Intent parentintent = new Intent(caller, VehicleServicesActivity.class);
			parentintent.putExtra("tabindex", 2);
			
			intent = parentintent;
		} else if (screen.equalsIgnoreCase("SAFETY_RECALL")) {
			isSingleScreen = false;
			intent = new Intent(caller, VehicleServicesActivity.class);
			intent.putExtra("tabindex", 1);
		} else if (screen.equalsIgnoreCase("SERVICE_OFFER")) {
			isSingleScreen = false;
			intent = new Intent(caller, NearByActivity.class);
			intent.putExtra("tabindex", 1);
		} else if (screen.equalsIgnoreCase("FIND_DEALER")) {
			isSingleScreen = false;
			intent = new Intent(caller, NearByActivity.class);
			intent.putExtra("tabindex", 0);
		} else if (screen.equalsIgnoreCase("ROADSIDE_ASSISTANCE")) {
			isSingleScreen = false;
			intent = new Intent(caller, NearByActivity.class);
			intent.putExtra("tabindex", 2);
		} else if (screen.equalsIgnoreCase("POLICY_UPDATE")) {
			isSingleScreen = true;
			intent = new Intent(caller, HomeActivity.class);
		} else if (screen.equalsIgnoreCase("SERVICECONNECT")) {
			// Service connect opens only when the user is logged in and has at least one
			// service-connect vehicle; otherwise home is opened as a single screen.
			if (RuntimeData.getInstance(). isLoggedIn != false && RuntimeData
					.getInstance().getServiceConnectVehicleData() != null 
					&& RuntimeData
					.getInstance().getServiceConnectVehicleData().size() > 0) {
				isSingleScreen = false;
				intent = new Intent(caller, ServiceConnectActivity.class);
			} else {
				isSingleScreen = true;
				intent = new Intent(caller, HomeActivity.class);
			}
		} else {
			isSingleScreen = true;
			intent = new Intent(caller, HomeActivity.class);
		}
		// Single-screen: the destination becomes the only activity in a new, cleared task.
		if (isSingleScreen == true) {
			// just start this activity and finish caller.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			caller.startActivity(intent);
		} else {
			// start home activity and intent, then finish caller.
			Intent homeIntent = new Intent(caller, HomeActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// startActivities launches both as one back stack with home at the bottom; the
			// clear-task flags on the first intent remove the existing task, so only home and the
			// target remain.
			caller.startActivities(new Intent[] { homeIntent, intent });
		}
		caller.finish();
	}

}
