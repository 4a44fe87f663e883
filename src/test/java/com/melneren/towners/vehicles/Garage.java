package com.melneren.towners.vehicles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;

import org.robolectric.shadows.ShadowAlertDialog;


import backend.Backend;

/** The vehicle tests' shared steps: the garage as the user opens it, and the dialogs the app shows. */
final class Garage {

    static final String PRIUS_VIN = "JTDKN3DU0A0123456";
    static final String CAMRY_2018_VIN = "4T1B11HK3JU654321";

    private Garage() {
    }


    /** Signs in and taps "My Vehicle" on home, which loads the model-year catalogue first. */
    static MyVehicleActivity open() throws Exception {
        HomeActivity home = TestApp.signIn();
        home.getFragmentManager().findFragmentById(R.id.homeContainer).getView().findViewById(R.id.rlVehicle).performClick();
        TestApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MyVehicleActivity garage = (MyVehicleActivity) TestApp.follow(home);
        TestApp.idle();
        return garage;
    }

    /** The carousel row of that position, scrolled into view. */
    static View row(MyVehicleActivity garage, int position) {
        RecyclerView list = (RecyclerView) garage.findViewById(R.id.recyclerMyVehicles);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TestApp.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The request the screen sent to another app for a result (taken off both of the host's queues). */
    static Intent nextResultRequest(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Ann's garage entry of that vehicle id in the backend stand-in, or null. */
    static JsonObject garageEntry(int vehicleId) {
        for (JsonElement entry : Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage")) {
            if (entry.getAsJsonObject().get("vehicleId").getAsInt() == vehicleId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the app's next dialog that is not a progress dialog and returns its message. */
    static String dialogMessage() throws InterruptedException {
        TestApp.idle();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }
}
