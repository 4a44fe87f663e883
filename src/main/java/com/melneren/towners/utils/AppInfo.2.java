package com.melneren.towners.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppInfo
{
    public static String pageName;
    private static HashMap<String, String> appInfoMap;
    private static HashSet<String> excludedKeys;
    private static HashSet<String> filterCodes;
    private static String appVersion = "1.0";
    public static final String appTag;

    /**
     * Writes only static state, so every instance shares it; the sets and map are built on the
     * first call only, and later calls just refresh appVersion.
     */
    public void initialize(Context context) {
        try {
            AppInfo.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The null checks keep repeat calls from rebuilding these collections.
        if (AppInfo.excludedKeys == null) {
            final String[] excludedArray = { "AG1", "AG2", "AH1", "AH2", "AH3", "AI1", "AJ1", "AJ2", "AJ3", "AJ4", "AJ5", "AJA1", "AJC1", "AJC2", "AJC3", "AJC4", "AK1", "AK2", "AK3", "AK4", "AK5", "AM1", "AM2", "AM3", "AM4", "AM5", "AM6", "AM7", "AN1", "AN2", "AN3", "AO1", "AO2", "AO3", "AO4", "AP1", "AP2", "AP3", "AQ1", "AQ2", "AQ3", "AQ4", "AQA1", "AQA2", "AR1", "AR2", "AR3", "AR4", "AS1", "ASB1", "XX1", "XX2", "XX3", "ABC1", "BA1", "BA2", "BA3", "BA4", "YY1", "YY2", "YY3", "AAA1", "BBB1", "ABC2", "BB5", "BB1", "BB2", "BB3", "BB4", "BD1", "BC1", "BC2", "BC3", "BC4", "BF1", "BH1", "BH2", "BH3", "BH4", "BI1", "BI2", "BI3", "BI4", "BJ1", "ZZ1", "ZZ2", "ZZ3", "BK1", "BK2", "BK3", "BL1", "BL2", "CA1", "CB1", "ABC3", "CD1", "CD2", "CD3", "CD4", "CC1", "CC2", "WW1", "WW2", "WW3", "CCC1", "DDD1", "CE1", "CF1", "CE2", "CF2", "Set 3 of Tags:", "DA1", "DA2", "DB1", "DC1", "DC2", "DC3", "DC4", "DD1", "DD2", "DD3", "DD4", "DE1", "DF1", "DG1", "DG2", "DG3", "DG4", "DG5", "DG6", "DH1", "DI1", "DI2", "DI3", "DJ1", "EEE1", "EA1", "EB1", "EC1", "EC2", "ED1", "ED2", "ED3", "ED4", "FA1", "FA2", "FB1", "FB2", "FB3", "FC1", "FD1", "FD2", "FD3", "FD4", "FD5", "GA1", "GB1", "HA1", "HA2", "HA3", "HA4", "HB1", "HB2", "FFF1" };
            AppInfo.excludedKeys = new HashSet<String>();
            // Repeated entries in the array collapse to one in the set.
            AppInfo.excludedKeys.addAll(Arrays.asList(excludedArray));
        }
        if (AppInfo.filterCodes == null) {
            final String[] filterArray = { "S", "SA", "SB", "BF" };
            AppInfo.filterCodes = new HashSet<String>();
            AppInfo.filterCodes.addAll(Arrays.asList(filterArray));
        }
        if (AppInfo.appInfoMap == null) {
            AppInfo.appInfoMap = new HashMap<String, String>();
            AppInfo.appInfoMap.put("Site", "TO Mobile App");
            AppInfo.appInfoMap.put("Project", "Toyota Owners Mobile App");
        }
    }

    static {
        // Runs once at class load, before any call to initialize.
        appTag = joinNames("TOApp", "My_Glovebox");
    }
}
