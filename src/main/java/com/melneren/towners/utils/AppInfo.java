package com.melneren.towners.utils;
import android.content.Context;

import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppInfo {

	// Page names
	// Nearby
	public final static String pageNearby = joinNames("TOApp", "Nearby");

	// My Service
	public final static String pageService = joinNames("TOApp", "Service");

	// My Vehicle
	public final static String pageVehicle = joinNames("TOApp", "Vehicle");

	// My Community
	public final static String pageCommunity = joinNames("TOApp", "Community");

	// My Settings
	public final static String pageSettings = joinNames("TOApp", "Settings");

	// My Toyota
	public final static String pageMyToyota = joinNames("TOApp", "My_Toyota");

	// My Glovebox
	public final static String appTag = joinNames("TOApp", "My_Glovebox");

	// Other pages
	public final static String pageRoadsideAssist = joinNames("TOApp", "Home:Roadside_Asst");

	// Sections
	// Default section
	public final static String defaultSection = appTag;

	// Glovebox
	public final static String settingsGlovebox = joinNames(pageSettings, appTag);
	public final static String nearbyDealerLocator = joinNames(pageNearby, "Dealer_Locator");
	public final static String serviceOffers = joinNames(pageService, "Service_Offers");
	public final static String roadsideConfirmIncident = joinNames(pageRoadsideAssist, "Confirm_Incident");
	public final static String serviceHistory = joinNames(pageService, "Service_History");
	/**
	 * Each name must follow the constants it builds on, because these values come from a method
	 * call and are set in declaration order. This one becomes
	 * "TOApp:Service:Service_History:Vehicle".
	 */
	public final static String serviceHistoryVehicle = joinNames(serviceHistory, "Vehicle");
	public final static String vehicleManuals = joinNames(pageVehicle, "Manuals");
	public final static String communityEvents = joinNames(pageCommunity, "Events");
	public final static String eventListings = joinNames(communityEvents, "Event_Listings");
	public final static String settingsMyToyota = joinNames(pageSettings, "My_Toyota");

	private static String version = "1.0";
	public static String PageName;

	private static HashMap<String, String> omnitureList;

	private static HashSet<String> filterList;

	private static AppInfo instance;

	private static HashSet<String> excludesList;
	private static VehicleModel currentVehicle;

	private HashMap<String, Object> tagData = new HashMap<String, Object>();

	public static AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	/**
	 * Writes only static state, so every instance shares it; the sets and map are built on the
	 * first call only, and later calls just refresh version.
	 */
	public void initialize(Context context) {
		try {
			AppInfo.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The null checks keep repeat calls from rebuilding these collections.
		if (AppInfo.excludesList == null) {
			final String[] excludedArray = { "AG1", "AG2", "AH1", "AH2", "AH3", "AI1", "AJ1", "AJ2", "AJ3", "AJ4", "AJ5", "AJA1", "AJC1", "AJC2", "AJC3", "AJC4", "AK1", "AK2", "AK3", "AK4", "AK5", "AM1", "AM2", "AM3", "AM4", "AM5", "AM6", "AM7", "AN1", "AN2", "AN3", "AO1", "AO2", "AO3", "AO4", "AP1", "AP2", "AP3", "AQ1", "AQ2", "AQ3", "AQ4", "AQA1", "AQA2", "AR1", "AR2", "AR3", "AR4", "AS1", "ASB1", "XX1", "XX2", "XX3", "ABC1", "BA1", "BA2", "BA3", "BA4", "YY1", "YY2", "YY3", "AAA1", "BBB1", "ABC2", "BB5", "BB1", "BB2", "BB3", "BB4", "BD1", "BC1", "BC2", "BC3", "BC4", "BF1", "BH1", "BH2", "BH3", "BH4", "BI1", "BI2", "BI3", "BI4", "BJ1", "ZZ1", "ZZ2", "ZZ3", "BK1", "BK2", "BK3", "BL1", "BL2", "CA1", "CB1", "ABC3", "CD1", "CD2", "CD3", "CD4", "CC1", "CC2", "WW1", "WW2", "WW3", "CCC1", "DDD1", "CE1", "CF1", "CE2", "CF2", "Set 3 of Tags:", "DA1", "DA2", "DB1", "DC1", "DC2", "DC3", "DC4", "DD1", "DD2", "DD3", "DD4", "DE1", "DF1", "DG1", "DG2", "DG3", "DG4", "DG5", "DG6", "DH1", "DI1", "DI2", "DI3", "DJ1", "EEE1", "EA1", "EB1", "EC1", "EC2", "ED1", "ED2", "ED3", "ED4", "FA1", "FA2", "FB1", "FB2", "FB3", "FC1", "FD1", "FD2", "FD3", "FD4", "FD5", "GA1", "GB1", "HA1", "HA2", "HA3", "HA4", "HB1", "HB2", "FFF1" };
			AppInfo.excludesList = new HashSet<String>();
			// Repeated entries in the array collapse to one in the set.
			AppInfo.excludesList.addAll(Arrays.asList(excludedArray));
		}
		if (AppInfo.filterList == null) {
			final String[] filterArray = { "S", "SA", "SB", "BF" };
			AppInfo.filterList = new HashSet<String>();
			AppInfo.filterList.addAll(Arrays.asList(filterArray));
		}
		if (AppInfo.omnitureList == null) {
			AppInfo.omnitureList = new HashMap<String, String>();
			AppInfo.omnitureList.put("Site", "TO Mobile App");
			AppInfo.omnitureList.put("Project", "Toyota Owners Mobile App");
		}
	}

	/**
	 * Tag data of one page or link code: the app info and version, the current vehicle's role and
	 * dealer, the page name and the code as link name. An excluded code gives null, so nothing is
	 * sent; a filter code keeps the session tags and clears only the selection ones.
	 */
	public HashMap<String, Object> getAnalyticsData(String code, Context context) {
		if (omnitureList == null) {
			initialize(context);
		}
		if (code == null || excludesList.contains(code)) {
			return null;
		}
		if (filterList.contains(code)) {
			clearSelectionTags();
		} else {
			clearSessionTags();
		}
		tagData.putAll(omnitureList);
		tagData.put("version", version);
		PreferredDealer currentDealer = OmnitureValues.getsCurrentDealer();
		putDealerData(currentDealer);
		putDealerStatus(currentDealer);
		putVehicleRole();
		PageName = joinNames(defaultSection, code);
		tagData.put("pageName", PageName);
		tagData.put("linkName", code);
		return new HashMap<String, Object>(tagData);
	}

	/**
	 * Joins with a colon, so joinNames("TOApp", "Nearby") gives "TOApp:Nearby".
	 */
	private static String joinNames(String firstName, String secondName) {
		return firstName + ":" + secondName;
	}

	/**
	 * Add dealer data to the tag
	 */
	private void putDealerData(PreferredDealer currentDealer) {
		// Put the dealer code and name; clear them if there is no dealer code
		if (currentDealer != null) {
			// A null dealer leaves any earlier c16 and c20 values in place. Spaces in the dealer
			// name become underscores.
			if (currentDealer.getmDealerCode() != null) {
				tagData.put("c16", currentDealer.getmDealerCode());
				tagData.put("c20", ((currentDealer.getmDealerName() != null) ? currentDealer
						.getmDealerName().replaceAll(" ", "_") : ""));
			} else {
				tagData.put("c16", "");
				tagData.put("c20", "");
			}
		}
	}

	private void putPageInfo(boolean clearSection) {
		tagData.put("Page", pageNearby);
		tagData.put("channel", pageNearby);
		tagData.put("c34", "TOApp");
		// Page and channel are always the Nearby page; clearSection only skips c11.
		if (!clearSection) {
			tagData.put("c11", pageNearby);
		}
	}

	private void putVehicleRole() {
		currentVehicle = OmnitureValues.getsCurrentVehicle();
		currentVehicle = RuntimeData.getInstance().getCurrentvehicle();
		// c52 takes the RuntimeData vehicle's role, or an empty string when there is no vehicle or
		// no role.
		tagData.put(
				"c52",
				(currentVehicle == null || currentVehicle.getmRole() == null ? ""
						: currentVehicle.getmRole()));
	}

	private void putDealerStatus(PreferredDealer currentDealer) {
		// c22 variable
		tagData.put("c22", "Not_Set");
		// c22 stays Not_Set unless the dealer has a name that is not the text "null", ignoring
		// case and surrounding spaces.
		if (currentDealer != null && !currentDealer.equals("")
				&& currentDealer.getmDealerName() != null
				&& !currentDealer.getmDealerName().trim().equalsIgnoreCase("null")) {
			tagData.put("c22", "Set");
		}
	}

	/**
	 * A null or empty selection leaves any earlier c15 value in place rather than clearing it.
	 */
	private void putSelection(String str) {
		// c15 variable
		// put the information from this function into c15 if it is not
		// null or empty
		if (str != null && !str.isEmpty() && str != "") {
			tagData.put("c15", str);
		}
	}

	/**
	 * Add the page info and the roadside assistance section to the tag
	 *
	 */
	private void putRoadsideInfo(boolean x) {
		putPageInfo(x);
		// c27 Variable
		if (!x) {
			tagData.put("c27", pageRoadsideAssist);

		}
	}

	/**
	 * Clears out all session tags when a new action needs to be tagged; used
	 * before tagevent is called
	 */
	private void clearSessionTags() {
		tagData.remove("c15");
		tagData.remove("c22");
		tagData.remove("c27");
		tagData.remove("C60");
	}

	private void putTagProperty(String property) {
		// The property is left unchanged when no tag property value is set.
		if (OmnitureValues.getmTagPropertyValue() != null) {

			tagData.put(property, OmnitureValues.getmTagPropertyValue());
		}
	}

	private void putServiceOffersInfo(boolean clearSection) {
		putPageInfo(clearSection);
		if (!clearSection) {
			tagData.put("c27", serviceOffers);

		}
	}

	/**
	 * Method is used to clear selection tags when an app action is called and
	 * tags need to be cleared prior to tagevent
	 */
	private void clearSelectionTags() {
		tagData.remove("c15");
		tagData.remove("C60");
		tagData.remove("c22");
	}
}
