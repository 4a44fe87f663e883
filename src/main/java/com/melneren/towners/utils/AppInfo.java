package com.melneren.towners.utils;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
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

	private HashMap<String, Object> tagData;

	public static AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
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
