/*
 * Plain bean holding a result string, a map from each string key to a set of strings, and a list
 * of VehicleModel entries; its accessors store and return the same collection references, not
 * copies.
 */
package com.melneren.towners.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GetVehiclesRespObject {

    private String result;
    /**
     * HashSet values drop repeated strings under each key, and their iteration order is
     * unspecified.
     */
    private HashMap<String, HashSet<String>> mModelYearMap;
    private ArrayList<VehicleModel> mVehicleData;

    public String getResult() {
        return result;
    }

    public HashMap<String, HashSet<String>> getmModelYearMap() {
        return mModelYearMap;
    }

    public ArrayList<VehicleModel> getmVehicleData() {
        return mVehicleData;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setmModelYearMap(HashMap<String, HashSet<String>> mModelYearMap) {
        this.mModelYearMap = mModelYearMap;
    }

    public void setmVehicleData(ArrayList<VehicleModel> mVehicleData) {
        this.mVehicleData = mVehicleData;
    }
}
