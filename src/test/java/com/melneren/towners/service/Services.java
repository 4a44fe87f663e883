package com.melneren.towners.service;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend;

/** The ways into the services screens that the tests of this package share. */
final class Services {

    static final String PRIUS_VIN = "JTDKN3DU0A0123456";

    private Services() {
    }

    /** Home's Services card, then the history tab, once its list has loaded. */
    static Activity openHistory(HomeActivity home) throws Exception {
        home.findViewById(R.id.rlService).performClick();
        Activity hub = TestApp.follow(home);
        hub.findViewById(R.id.txtTab3).performClick();
        waitForHistory(hub);
        return hub;
    }

    static ListView waitForHistory(Activity hub) throws InterruptedException {
        TestApp.waitFor(() -> hub.findViewById(R.id.lstVehicleServiceHistory) != null
                && ((ListView) hub.findViewById(R.id.lstVehicleServiceHistory)).getAdapter() != null);
        return hub.findViewById(R.id.lstVehicleServiceHistory);
    }

    /** The text of a view of a history row, as the adapter draws it. */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Home's Service Connect card, once the service history and the health-report calls have answered. */
    static Activity openDashboard(HomeActivity home) throws Exception {
        home.findViewById(R.id.llServiceconnectlayout).performClick();
        Activity dashboard = TestApp.follow(home);
        // The service history's answer fetches the reports again when the first pair has answered.
        TestApp.waitFor(() -> RuntimeData.getInstance().getCacheServiceHistoryListMap() != null);
        TestApp.waitFor(() -> RuntimeData.getInstance().getCacheVehicleHealthHistoryListMap() != null
                && RuntimeData.getInstance().getCacheVehicleHealthReportListMap() != null
                && !RuntimeData.getInstance().isVehicleHealthReportAPICalled()
                && !RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled());
        TestApp.idle();
        return dashboard;
    }

    /** A record of the stand-in's state, by its id. */
    static JsonObject record(int recordId) {
        for (JsonElement record : Backend.state().getAsJsonArray("serviceRecords")) {
            if (record.getAsJsonObject().get("recordId").getAsInt() == recordId) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }
}
