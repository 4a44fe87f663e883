/*
 * Saves the current vehicle for the logged-out and logged-in states as Gson JSON in the "MyPrefs"
 * SharedPreferences, along with the logged-in email and the selected vehicle's spec. When a
 * logged-in vehicle with a VIN is saved, its spec is copied from the RuntimeData cache, or, if
 * online, requested from the vehicle endpoint. onResponse then caches the parsed spec and stores
 * it. The single instance is built eagerly when the class loads, so the application context must
 * be set before getInstance is first called.
 */
package com.melneren.towners;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melneren.towners.network.ApiCallback;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSpecResponseObj;
import com.melneren.towners.network.VolleyRequestManager;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.HashMap;

public class VehicleStore implements ApiCallback {

    private static VehicleStore instance = new VehicleStore();
    private SharedPreferences prefs;
    private Gson gson;


    private VehicleStore() {
        prefs = ToyotaApplication.getAppContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public static VehicleStore getInstance() {
        return instance;
    }

    public void saveLoggedOutVehicle(VehicleModel vehicle) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentVehicleLoggedOutState", gson.toJson(vehicle));
        editor.apply();
    }

    public void saveLoggedInVehicle(String email, VehicleModel vehicle) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentVehicleLoggedInEmailId", email);
        editor.putString("currentVehicleLoggedInState", gson.toJson(vehicle));
        editor.apply();

        //If vehicle specs were already fetched once, then store it in shared prefs. If not, just make an API call to fetch the vehicle specs and then store it.
        if (vehicle != null && vehicle.getmVin() != null) {

            if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(vehicle.getmVin())) {
                VehicleSpecResponseObj.VehicleSpecResponse vehicleSpecData = RuntimeData.getInstance().getVehicleSpecHashMap().get(vehicle.getmVin());
                editor.putString("currentVehicleSpecData", gson.toJson(vehicleSpecData));
                editor.apply();
            } else {
                if (ToyotaAppUtils.isNetworkConnected(ToyotaApplication.appContext)) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("accept", "application/json");
                    headers.put("X-BRAND", "T");
                    headers.put("X-VERSION", "1.0");
                    headers.put("X-CLIENT", "TOANDROID");
                    headers.put("X-API-KEY", ApiEndpoints.xApiKey);
                    headers.put("CreatorNameCode", "TOYOTA_OWNERS");

                    VolleyRequestManager.getInstance(ToyotaApplication.appContext).setHeaders(headers);
                    // For VIN ABC123 this gives publicBaseUrl + "/u/vehicle/ABC123?nvsCheck=true".
                    // The reply arrives in onResponse or onError on this instance.
                    String url = ApiEndpoints.publicBaseUrl + "/u/vehicle/" + vehicle.getmVin() + "?nvsCheck=true";
                    VolleyRequestManager.getInstance(ToyotaApplication.appContext).sendRequest(url, this);
                }
            }
        }
    }

    public VehicleModel getLoggedOutVehicle() {

        String storedVehicleLoggedOutString = prefs.getString("currentVehicleLoggedOutState", "");
        // When nothing has been saved, Gson parses the default "" to null. The same holds for
        // getLoggedInVehicle and getVehicleSpec, so callers must handle a null result.
        return gson.fromJson(storedVehicleLoggedOutString, VehicleModel.class);
    }

    public VehicleModel getLoggedInVehicle() {

        String storedVehicleLoggedInString = prefs.getString("currentVehicleLoggedInState", "");
        return gson.fromJson(storedVehicleLoggedInString, VehicleModel.class);
    }

    public VehicleSpecResponseObj.VehicleSpecResponse getVehicleSpec() {

        String vehicleSpecString = prefs.getString("currentVehicleSpecData", "");
        return gson.fromJson(vehicleSpecString, VehicleSpecResponseObj.VehicleSpecResponse.class);
    }

    public String getLoggedInEmail() {

        // Returns "" rather than null when no logged-in email has been saved.
        return prefs.getString("currentVehicleLoggedInEmailId", "");
    }

    @Override
    public void onResponse(String jsonResult) {
        Gson gson = new Gson();
        VehicleSpecResponseObj vehicleSpecResponseObj = null;
        try {
            // A malformed body is logged and leaves the object null, so nothing is cached or
            // stored.
            vehicleSpecResponseObj = gson.fromJson(jsonResult, VehicleSpecResponseObj.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vehicleSpecResponseObj != null && vehicleSpecResponseObj.getVehicleSpecResponse() != null) {
            // The cache key is the VIN in the response, not the VIN that was requested. Later
            // saves of that VIN take the cached branch without a network call.
            RuntimeData.getInstance().getVehicleSpecHashMap().put(vehicleSpecResponseObj.getVehicleSpecResponse().getVin(), vehicleSpecResponseObj.getVehicleSpecResponse());

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("currentVehicleSpecData", gson.toJson(vehicleSpecResponseObj.getVehicleSpecResponse()));
            editor.apply();
        }
    }

    @Override
    public void onError(VolleyError error) {

    }
}
