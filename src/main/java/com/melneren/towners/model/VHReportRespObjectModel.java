/*
 * Holds plain Jackson data-binding types for one response document, grouped as static nested
 * classes under an outer class that has no state of its own. Jackson creates each type through its
 * implicit no-argument constructor and fills it through the annotated setters, then writes it back
 * out through the annotated getters. Nearly every value is kept as a string, including dates,
 * counts, statuses and flags, with no parsing or checking here, so any conversion is left to the
 * code that reads them. None of the nested types refers to another, so each binds and serializes
 * on its own.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Acts only as a namespace with no fields or methods. The nested classes are static because
 * Jackson can create static nested classes without an enclosing instance, which it cannot do for
 * non-static inner classes.
 */
public class VHReportRespObjectModel {

	/**
	 * Carries five text fields for one maintenance task entry. ignoreUnknown lets a payload with
	 * extra keys bind without error, and NON_NULL leaves any unset field out of the output. The
	 * property order fixes the written key order as title, helpText, disclaimer, addDisclaimer,
	 * sortOrder, whatever the field order below.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"title",
	"helpText",
	"disclaimer",
	"addDisclaimer",
	"sortOrder"
	})
	public static class  MaintenanceTaskList{
		@JsonProperty("addDisclaimer")
		private String addDisclaimer;
		@JsonProperty("disclaimer")
		private String disclaimer;
		@JsonProperty("helpText")
		private String helpText;
		// sortOrder is a string, so ordering entries by it compares text: "10" sorts before "9"
		// unless the caller parses it to a number first.
		@JsonProperty("sortOrder")
		private String sortOrder;
		@JsonProperty("title")
		private String title;
		// Each getter and setter repeats its field's JsonProperty name. When renaming a key,
		// change all three annotations together so Jackson still maps one JSON key to one field.
		@JsonProperty("addDisclaimer")
		public String getAddDisclaimer() {
		return addDisclaimer;
		}
		@JsonProperty("disclaimer")
		public String getDisclaimer() {
		return disclaimer;
		}
		@JsonProperty("helpText")
		public String getHelpText() {
		return helpText;
		}
		@JsonProperty("sortOrder")
		public String getSortOrder() {
		return sortOrder;
		}
		@JsonProperty("title")
		public String getTitle() {
		return title;
		}
		// Jackson calls the setters while reading. A key absent from the input leaves its field at
		// the null default, and that field is then omitted when the object is written again.
		@JsonProperty("addDisclaimer")
		public void setAddDisclaimer(String addDisclaimer) {
		this.addDisclaimer = addDisclaimer;
		}
		@JsonProperty("disclaimer")
		public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
		}
		@JsonProperty("helpText")
		public void setHelpText(String helpText) {
		this.helpText = helpText;
		}
		@JsonProperty("sortOrder")
		public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		}
		@JsonProperty("title")
		public void setTitle(String title) {
		this.title = title;
		}
	}

	/**
	 * Has the same five keys, annotations and key order as MaintenanceTaskList but is a separate
	 * type with no shared supertype. An edit to one class is not carried over to the other, and
	 * JSON for either binds equally to both.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"title",
	"helpText",
	"disclaimer",
	"addDisclaimer",
	"sortOrder"
	})
	public static class  OperatingConditionalMaintenanceTaskList{

		// NON_NULL omits only null values. An empty string set here still appears in the output as
		// "addDisclaimer": "".
		@JsonProperty("addDisclaimer")
		private String addDisclaimer;
		@JsonProperty("disclaimer")
		private String disclaimer;
		@JsonProperty("helpText")
		private String helpText;
		@JsonProperty("sortOrder")
		private String sortOrder;
		@JsonProperty("title")
		private String title;
		@JsonProperty("addDisclaimer")
		public String getAddDisclaimer() {
		return addDisclaimer;
		}
		@JsonProperty("disclaimer")
		public String getDisclaimer() {
		return disclaimer;
		}
		@JsonProperty("helpText")
		public String getHelpText() {
		return helpText;
		}
		@JsonProperty("sortOrder")
		public String getSortOrder() {
		return sortOrder;
		}
		@JsonProperty("title")
		public String getTitle() {
		return title;
		}
		@JsonProperty("addDisclaimer")
		public void setAddDisclaimer(String addDisclaimer) {
		this.addDisclaimer = addDisclaimer;
		}
		@JsonProperty("disclaimer")
		public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
		}
		@JsonProperty("helpText")
		public void setHelpText(String helpText) {
		this.helpText = helpText;
		}
		@JsonProperty("sortOrder")
		public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		}
		@JsonProperty("title")
		public void setTitle(String title) {
		this.title = title;
		}
	}
	
	
	/**
	 * Holds interval settings for one milestone. They are written in the order timeUnit,
	 * mileageUnit, showInterval, serviceIntervalTime, serviceIntervalMileage, which differs from
	 * the field order below.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"timeUnit",
	"mileageUnit",
	"showInterval",
	"serviceIntervalTime",
	"serviceIntervalMileage"
	})
	public static class  MileageMilestone
	{

	// The interval amounts and their units are separate text fields. Nothing here pairs an amount
	// with its unit or requires both to be set, so serviceIntervalTime can arrive without timeUnit
	// and is kept as is.
	@JsonProperty("serviceIntervalTime")
	private String serviceIntervalTime;
	@JsonProperty("serviceIntervalMileage")
	private String serviceIntervalMileage;
	@JsonProperty("timeUnit")
	private String timeUnit;
	@JsonProperty("mileageUnit")
	private String mileageUnit;
	// showInterval is a boxed Boolean, so it has three states: true, false, or null when the key
	// is absent. Under NON_NULL the null case is left out of the written JSON rather than written
	// as false.
	@JsonProperty("showInterval")
	private Boolean showInterval;

	
	@JsonProperty("serviceIntervalTime")
	public String getServiceIntervalTime() {
		return serviceIntervalTime;
	}
	
	@JsonProperty("serviceIntervalMileage")
	public String getServiceIntervalMileage() {
		return serviceIntervalMileage;
	}
	
	@JsonProperty("timeUnit")
	public String getTimeUnit() {
		return timeUnit;
	}
	
	@JsonProperty("mileageUnit")
	public String getMileageUnit() {
		return mileageUnit;
	}

	// Returns the boxed value unchanged. Unboxing the result into a primitive boolean throws
	// NullPointerException when the key was missing from the input.
	@JsonProperty("showInterval")
	public Boolean getShowInterval() {
	return showInterval;
	}
	
	@JsonProperty("serviceIntervalTime")
	public void setServiceIntervalTime(String serviceIntervalTime) {
		this.serviceIntervalTime = serviceIntervalTime;
	}
	
	@JsonProperty("serviceIntervalMileage")
	public void setServiceIntervalMileage(String serviceIntervalMileage) {
		this.serviceIntervalMileage = serviceIntervalMileage;
	}
	
	@JsonProperty("timeUnit")
	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	@JsonProperty("mileageUnit")
	public void setMileageUnit(String mileageUnit) {
		this.mileageUnit = mileageUnit;
	}
	
	@JsonProperty("showInterval")
	public void setShowInterval(Boolean showInterval) {
	this.showInterval = showInterval;
	}

	}

	

	/**
	 * Holds one recall entry with eight text fields. It is written starting with title, remedy and
	 * description and ending with faqURL, following the order list rather than the field
	 * declarations.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"title",
	"remedy",
	"description",
	"remedyAvailable",
	"nhtsaRecallDate",
	"dealerReferenceID",
	"nhtsaRecallNumber",
	"faqURL"
	})
	public static class SafetyRecallList {

		@JsonProperty("dealerReferenceID")
		private String dealerReferenceID;
		@JsonProperty("nhtsaRecallNumber")
		private String nhtsaRecallNumber;
		// nhtsaRecallDate is the raw text from the payload. No date format is imposed, so whatever
		// format arrives is written back unchanged.
		@JsonProperty("nhtsaRecallDate")
		private String nhtsaRecallDate;
		// remedyAvailable is text, not a Boolean, so callers compare string values instead of
		// testing a flag.
		@JsonProperty("remedyAvailable")
		private String remedyAvailable;
		@JsonProperty("description")
		private String description;
		@JsonProperty("remedy")
		private String remedy;
		@JsonProperty("title")
		private String title;
		// faqURL is stored without validation, so an empty or malformed link passes through
		// unchanged.
		@JsonProperty("faqURL")
		private String faqURL;
		@JsonProperty("dealerReferenceID")
		public String getDealerReferenceID() {
		return dealerReferenceID;
		}
		@JsonProperty("nhtsaRecallNumber")
		public String getNhtsaRecallNumber() {
		return nhtsaRecallNumber;
		}
		@JsonProperty("nhtsaRecallDate")
		public String getNhtsaRecallDate() {
		return nhtsaRecallDate;
		}
		@JsonProperty("remedyAvailable")
		public String getRemedyAvailable() {
		return remedyAvailable;
		}
		@JsonProperty("description")
		public String getDescription() {
		return description;
		}
		@JsonProperty("remedy")
		public String getRemedy() {
		return remedy;
		}
		@JsonProperty("title")
		public String getTitle() {
		return title;
		}
		@JsonProperty("faqURL")
		public String getFaqURL() {
			return faqURL;
		}
		@JsonProperty("dealerReferenceID")
		public void setDealerReferenceID(String dealerReferenceID) {
		this.dealerReferenceID = dealerReferenceID;
		}
		@JsonProperty("nhtsaRecallNumber")
		public void setNhtsaRecallNumber(String nhtsaRecallNumber) {
		this.nhtsaRecallNumber = nhtsaRecallNumber;
		}
		@JsonProperty("nhtsaRecallDate")
		public void setNhtsaRecallDate(String nhtsaRecallDate) {
		this.nhtsaRecallDate = nhtsaRecallDate;
		}
		@JsonProperty("remedyAvailable")
		public void setRemedyAvailable(String remedyAvailable) {
		this.remedyAvailable = remedyAvailable;
		}
		@JsonProperty("description")
		public void setDescription(String description) {
		this.description = description;
		}
		@JsonProperty("remedy")
		public void setRemedy(String remedy) {
		this.remedy = remedy;
		}
		@JsonProperty("title")
		public void setTitle(String title) {
		this.title = title;
		}
		@JsonProperty("faqURL")
		public void setFaqURL(String faqURL) {
			this.faqURL= faqURL;
		}
	}

	/**
	 * Holds one service campaign entry. It shares the keys dealerReferenceID, remedyAvailable,
	 * title and faqURL with SafetyRecallList by name only. There is no common supertype, so code
	 * handling both types must treat each one separately.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"dealerReferenceID",
	"remedyAvailable",
	"activityDescription",
	"campaignDate",
	"campaignExpirationDateTitle",
	"campaignExpirationDate",
	"remedyDescription",
	"title",
	"faqURL"
	})
	public static class ServiceCampaignsList {

		@JsonProperty("dealerReferenceID")
		private String dealerReferenceID;
		@JsonProperty("remedyAvailable")
		private String remedyAvailable;
		@JsonProperty("activityDescription")
		private String activityDescription;
		@JsonProperty("campaignDate")
		private String campaignDate;

		// campaignExpirationDateTitle and campaignExpirationDate are set independently. Either one
		// can be null and omitted from output while the other is still written.
		@JsonProperty("campaignExpirationDateTitle")
		private String campaignExpirationDateTitle;

		@JsonProperty("campaignExpirationDate")
		private String campaignExpirationDate;
		@JsonProperty("remedyDescription")
		private String remedyDescription;
		@JsonProperty("title")
		private String title;
		@JsonProperty("faqURL")
		private String faqURL;
		// Getters return the stored reference directly. Jackson calls them when writing and,
		// because of NON_NULL, skips any that return null.
		@JsonProperty("dealerReferenceID")
		public String getDealerReferenceID() {
		return dealerReferenceID;
		}
		@JsonProperty("remedyAvailable")
		public String getRemedyAvailable() {
		return remedyAvailable;
		}
		@JsonProperty("activityDescription")
		public String getActivityDescription() {
		return activityDescription;
		}
		@JsonProperty("campaignDate")
		public String getCampaignDate() {
		return campaignDate;
		}

		@JsonProperty("campaignExpirationDateTitle")
		public String getCampaignExpirationDateTitle() {
			return campaignExpirationDateTitle;
		}
		@JsonProperty("campaignExpirationDate")
		public String getCampaignExpirationDate() {
		return campaignExpirationDate;
		}
		@JsonProperty("remedyDescription")
		public String getRemedyDescription() {
		return remedyDescription;
		}
		@JsonProperty("title")
		public String getTitle() {
		return title;
		}
		@JsonProperty("faqURL")
		public String getFaqURL() {
			return faqURL;
		}
		
		@JsonProperty("dealerReferenceID")
		public void setDealerReferenceID(String dealerReferenceID) {
		this.dealerReferenceID = dealerReferenceID;
		}
		@JsonProperty("remedyAvailable")
		public void setRemedyAvailable(String remedyAvailable) {
		this.remedyAvailable = remedyAvailable;
		}
		@JsonProperty("activityDescription")
		public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
		}
		@JsonProperty("campaignDate")
		public void setCampaignDate(String campaignDate) {
		this.campaignDate = campaignDate;
		}
		
		
		@JsonProperty("campaignExpirationDateTitle")
		public void setCampaignExpirationDateTitle(String campaignExpirationDateTitle) {
			this.campaignExpirationDateTitle = campaignExpirationDateTitle;
		}


		@JsonProperty("campaignExpirationDate")
		public void setCampaignExpirationDate(String campaignExpirationDate) {
		this.campaignExpirationDate = campaignExpirationDate;
		}
		@JsonProperty("remedyDescription")
		public void setRemedyDescription(String remedyDescription) {
		this.remedyDescription = remedyDescription;
		}
		@JsonProperty("title")
		public void setTitle(String title) {
		this.title = title;
		}
		@JsonProperty("faqURL")
		public void setFaqURL(String faqURL) {
			this.faqURL = faqURL;
		}
	}

	/**
	 * Holds a code with a short and a detailed description, written in the order code,
	 * description, detailedDescription.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"code",
	"description",
	"detailedDescription"
	})
	public static class Message {
	
		// code is text, so checks against it need string equality, for example "0".equals(code),
		// rather than a numeric comparison.
		@JsonProperty("code")
		private String code;
		@JsonProperty("description")
		private String description;
		@JsonProperty("detailedDescription")
		private String detailedDescription;
		@JsonProperty("code")
		public String getCode() {
		return code;
		}
		@JsonProperty("description")
		public String getDescription() {
		return description;
		}
		@JsonProperty("detailedDescription")
		public String getDetailedDescription() {
		return detailedDescription;
		}
		@JsonProperty("code")
		public void setCode(String code) {
		this.code = code;
		}
		@JsonProperty("description")
		public void setDescription(String description) {
		this.description = description;
		}
		@JsonProperty("detailedDescription")
		public void setDetailedDescription(String detailedDescription) {
		this.detailedDescription = detailedDescription;
		}
		
	}

	/**
	 * Unlike the other nested types, this one has no ignoreUnknown setting. An incoming object
	 * with any key beyond wngName, wngDesc, wngIcon and wngDate falls under the mapper's
	 * FAIL_ON_UNKNOWN_PROPERTIES setting, which by default raises an exception instead of skipping
	 * the key.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"wngName",
	"wngDesc",
	"wngIcon",
	"wngDate"
	})
	public static class VehicleAlertList {
		@JsonProperty("wngName")
		private String wngName;
		@JsonProperty("wngDesc")
		private String wngDesc;
		@JsonProperty("wngIcon")
		private String wngIcon;
		// wngDate is plain text. Ordering alerts by it compares characters, which matches date
		// order only when every value uses the same fixed-width format.
		@JsonProperty("wngDate")
		private String wngDate;

		// As elsewhere, the getter, setter and field all carry the same key name. A rename must
		// touch all three so that reading and writing still use one key.
		@JsonProperty("wngName")
		public String getWngName() {
		return wngName;
		}
		@JsonProperty("wngDesc")
		public String getWngDesc() {
		return wngDesc;
		}
		@JsonProperty("wngIcon")
		public String getWngIcon() {
		return wngIcon;
		}
		@JsonProperty("wngDate")
		public String getWngDate() {
		return wngDate;
		}

		@JsonProperty("wngName")
		public void setWngName(String wngName) {
		this.wngName = wngName;
		}
		@JsonProperty("wngDesc")
		public void setWngDesc(String wngDesc) {
		this.wngDesc = wngDesc;
		}
		@JsonProperty("wngIcon")
		public void setWngIcon(String wngIcon) {
		this.wngIcon = wngIcon;
		}
		@JsonProperty("wngDate")
		public void setWngDate(String wngDate) {
		this.wngDate = wngDate;
		}


	}

	/**
	 * A flat set of 34 text fields for one status section. The order list names all 34 keys, so
	 * output follows it exactly. A key added later must also go into the list, or Jackson writes
	 * it after all the listed ones.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
			"popupDescription",
			"sectionTitle",
			"engineOilLevelDescription",
			"fuelIconTitle",
			"fuelIconDescription",
			"milesToEmptyTitle",
			"oilDegradationDescription",
			"odometerReading",
			"fuelIconURL",
			"hoverDateDescription",
			"smartKeyBatteryDescription",
			"engineOilImageURL",
			"oilDegradationImageURL",
			"oilDegradationStatus",
			"hoverPopupDescription",
			"engineOilLevelTitle",
			"qtyEngineOilLastUpdateTime",
			"smartKeyImageURL",
			"milesToEmptyDescription",
			"milesToEmptyDateTime",
			"smartKeyBatteryTitle",
			"hoverPopupTitle",
			"oilDegradationTitle",
			"hoverDateTitle",
			"engineOilLevelStatus",
			"milesToEmptyImageURL",
			"odometerIcon",
			"popupTitle",
			"alertIcon",
			"hoverIcon",
			"smartKeyBatteryDegradationStatus",
			"imgUrlEngOilLevelStatus",
			"imgUrlSmartKeyBatteryStatus",
			"imgUrlDegStatus"

	})
	public static class  VehicleStatus
	{
		// Fields come in loose groups per item, such as oilDegradationTitle,
		// oilDegradationDescription, oilDegradationStatus and oilDegradationImageURL. Nothing here
		// ties a group together, so each member is set, read and omitted on its own.
		@JsonProperty("popupDescription")
		private String popupDescription;
		@JsonProperty("sectionTitle")
		private String sectionTitle;
		@JsonProperty("engineOilLevelDescription")
		private String engineOilLevelDescription;
		@JsonProperty("fuelIconTitle")
		private String fuelIconTitle;
		@JsonProperty("fuelIconDescription")
		private String fuelIconDescription;
		@JsonProperty("milesToEmptyTitle")
		private String milesToEmptyTitle;
		@JsonProperty("oilDegradationDescription")
		private String oilDegradationDescription;
		// odometerReading is text, so arithmetic on it needs a parse by the caller. A value such
		// as "12,345" would not parse as a plain integer without removing the separator first.
		@JsonProperty("odometerReading")
		private String odometerReading;
		@JsonProperty("fuelIconURL")
		private String fuelIconURL;
		@JsonProperty("hoverDateDescription")
		private String hoverDateDescription;
		@JsonProperty("smartKeyBatteryDescription")
		private String smartKeyBatteryDescription;
		@JsonProperty("engineOilImageURL")
		private String engineOilImageURL;
		@JsonProperty("oilDegradationImageURL")
		private String oilDegradationImageURL;
		@JsonProperty("oilDegradationStatus")
		private String oilDegradationStatus;
		@JsonProperty("hoverPopupDescription")
		private String hoverPopupDescription;
		@JsonProperty("engineOilLevelTitle")
		private String engineOilLevelTitle;
		// qtyEngineOilLastUpdateTime holds a timestamp as raw text with no declared format. The
		// same holds for milesToEmptyDateTime and hoverDateDescription.
		@JsonProperty("qtyEngineOilLastUpdateTime")
		private String qtyEngineOilLastUpdateTime;
		@JsonProperty("smartKeyImageURL")
		private String smartKeyImageURL;
		@JsonProperty("milesToEmptyDescription")
		private String milesToEmptyDescription;
		@JsonProperty("milesToEmptyDateTime")
		private String milesToEmptyDateTime;
		@JsonProperty("smartKeyBatteryTitle")
		private String smartKeyBatteryTitle;
		@JsonProperty("hoverPopupTitle")
		private String hoverPopupTitle;
		@JsonProperty("oilDegradationTitle")
		private String oilDegradationTitle;
		@JsonProperty("hoverDateTitle")
		private String hoverDateTitle;
		@JsonProperty("engineOilLevelStatus")
		private String engineOilLevelStatus;
		@JsonProperty("milesToEmptyImageURL")
		private String milesToEmptyImageURL;
		@JsonProperty("odometerIcon")
		private String odometerIcon;
		@JsonProperty("popupTitle")
		private String popupTitle;
		@JsonProperty("alertIcon")
		private String alertIcon;
		@JsonProperty("hoverIcon")
		private String hoverIcon;
		@JsonProperty("smartKeyBatteryDegradationStatus")
		private String smartKeyBatteryDegradationStatus;
		// The three imgUrl fields are distinct from engineOilImageURL, oilDegradationImageURL and
		// smartKeyImageURL. Both sets are stored and written independently, so setting one leaves
		// the other unchanged.
		@JsonProperty("imgUrlEngOilLevelStatus")
		private String imgUrlEngOilLevelStatus;
		@JsonProperty("imgUrlSmartKeyBatteryStatus")
		private String imgUrlSmartKeyBatteryStatus;
		@JsonProperty("imgUrlDegStatus")
		private String imgUrlDegStatus;

		// Each getter returns its field as stored. When a field is null, Jackson omits its key, so
		// a VehicleStatus with only sectionTitle set serializes to a single-key object.
		@JsonProperty("popupDescription")
		public String getPopupDescription() {
			return popupDescription;
		}

		@JsonProperty("sectionTitle")
		public String getSectionTitle() {
			return sectionTitle;
		}

		@JsonProperty("engineOilLevelDescription")
		public String getEngineOilLevelDescription() {
			return engineOilLevelDescription;
		}

		@JsonProperty("fuelIconTitle")
		public String getFuelIconTitle() {
			return fuelIconTitle;
		}

		@JsonProperty("fuelIconDescription")
		public String getFuelIconDescription() {
			return fuelIconDescription;
		}

		@JsonProperty("milesToEmptyTitle")
		public String getMilesToEmptyTitle() {
			return milesToEmptyTitle;
		}

		@JsonProperty("oilDegradationDescription")
		public String getOilDegradationDescription() {
			return oilDegradationDescription;
		}

		@JsonProperty("odometerReading")
		public String getOdometerReading() {
			return odometerReading;
		}

		@JsonProperty("fuelIconURL")
		public String getFuelIconURL() {
			return fuelIconURL;
		}

		@JsonProperty("hoverDateDescription")
		public String getHoverDateDescription() {
			return hoverDateDescription;
		}

		@JsonProperty("smartKeyBatteryDescription")
		public String getSmartKeyBatteryDescription() {
			return smartKeyBatteryDescription;
		}

		@JsonProperty("engineOilImageURL")
		public String getEngineOilImageURL() {
			return engineOilImageURL;
		}

		@JsonProperty("oilDegradationImageURL")
		public String getOilDegradationImageURL() {
			return oilDegradationImageURL;
		}

		@JsonProperty("oilDegradationStatus")
		public String getOilDegradationStatus() {
			return oilDegradationStatus;
		}

		@JsonProperty("hoverPopupDescription")
		public String getHoverPopupDescription() {
			return hoverPopupDescription;
		}

		@JsonProperty("engineOilLevelTitle")
		public String getEngineOilLevelTitle() {
			return engineOilLevelTitle;
		}

		@JsonProperty("qtyEngineOilLastUpdateTime")
		public String getQtyEngineOilLastUpdateTime() {
			return qtyEngineOilLastUpdateTime;
		}

		@JsonProperty("smartKeyImageURL")
		public String getSmartKeyImageURL() {
			return smartKeyImageURL;
		}

		@JsonProperty("milesToEmptyDescription")
		public String getMilesToEmptyDescription() {
			return milesToEmptyDescription;
		}

		@JsonProperty("milesToEmptyDateTime")
		public String getMilesToEmptyDateTime() {
			return milesToEmptyDateTime;
		}

		@JsonProperty("smartKeyBatteryTitle")
		public String getSmartKeyBatteryTitle() {
			return smartKeyBatteryTitle;
		}

		@JsonProperty("hoverPopupTitle")
		public String getHoverPopupTitle() {
			return hoverPopupTitle;
		}

		@JsonProperty("oilDegradationTitle")
		public String getOilDegradationTitle() {
			return oilDegradationTitle;
		}

		@JsonProperty("hoverDateTitle")
		public String getHoverDateTitle() {
			return hoverDateTitle;
		}

		@JsonProperty("engineOilLevelStatus")
		public String getEngineOilLevelStatus() {
			return engineOilLevelStatus;
		}

		@JsonProperty("milesToEmptyImageURL")
		public String getMilesToEmptyImageURL() {
			return milesToEmptyImageURL;
		}

		@JsonProperty("odometerIcon")
		public String getOdometerIcon() {
			return odometerIcon;
		}

		@JsonProperty("popupTitle")
		public String getPopupTitle() {
			return popupTitle;
		}

		@JsonProperty("alertIcon")
		public String getAlertIcon() {
			return alertIcon;
		}

		@JsonProperty("hoverIcon")
		public String getHoverIcon() {
			return hoverIcon;
		}

		@JsonProperty("smartKeyBatteryDegradationStatus")
		public String getSmartKeyBatteryDegradationStatus() {
			return smartKeyBatteryDegradationStatus;
		}

		@JsonProperty("imgUrlEngOilLevelStatus")
		public String getImgUrlEngOilLevelStatus() {
			return imgUrlEngOilLevelStatus;
		}

		@JsonProperty("imgUrlSmartKeyBatteryStatus")
		public String getImgUrlSmartKeyBatteryStatus() {
			return imgUrlSmartKeyBatteryStatus;
		}

		@JsonProperty("imgUrlDegStatus")
		public String getImgUrlDegStatus() {
			return imgUrlDegStatus;
		}

		// Setters overwrite the field outright, including with null. Passing null removes that key
		// from the next serialized output.
		@JsonProperty("popupDescription")
		public void setPopupDescription(String popupDescription) {
			this.popupDescription = popupDescription;
		}

		@JsonProperty("sectionTitle")
		public void setSectionTitle(String sectionTitle) {
			this.sectionTitle = sectionTitle;
		}

		@JsonProperty("engineOilLevelDescription")
		public void setEngineOilLevelDescription(String engineOilLevelDescription) {
			this.engineOilLevelDescription = engineOilLevelDescription;
		}

		@JsonProperty("fuelIconTitle")
		public void setFuelIconTitle(String fuelIconTitle) {
			this.fuelIconTitle = fuelIconTitle;
		}

		@JsonProperty("fuelIconDescription")
		public void setFuelIconDescription(String fuelIconDescription) {
			this.fuelIconDescription = fuelIconDescription;
		}

		@JsonProperty("milesToEmptyTitle")
		public void setMilesToEmptyTitle(String milesToEmptyTitle) {
			this.milesToEmptyTitle = milesToEmptyTitle;
		}

		@JsonProperty("oilDegradationDescription")
		public void setOilDegradationDescription(String oilDegradationDescription) {
			this.oilDegradationDescription = oilDegradationDescription;
		}

		@JsonProperty("odometerReading")
		public void setOdometerReading(String odometerReading) {
			this.odometerReading = odometerReading;
		}

		@JsonProperty("fuelIconURL")
		public void setFuelIconURL(String fuelIconURL) {
			this.fuelIconURL = fuelIconURL;
		}

		@JsonProperty("hoverDateDescription")
		public void setHoverDateDescription(String hoverDateDescription) {
			this.hoverDateDescription = hoverDateDescription;
		}

		@JsonProperty("smartKeyBatteryDescription")
		public void setSmartKeyBatteryDescription(String smartKeyBatteryDescription) {
			this.smartKeyBatteryDescription = smartKeyBatteryDescription;
		}

		@JsonProperty("engineOilImageURL")
		public void setEngineOilImageURL(String engineOilImageURL) {
			this.engineOilImageURL = engineOilImageURL;
		}

		@JsonProperty("oilDegradationImageURL")
		public void setOilDegradationImageURL(String oilDegradationImageURL) {
			this.oilDegradationImageURL = oilDegradationImageURL;
		}

		@JsonProperty("oilDegradationStatus")
		public void setOilDegradationStatus(String oilDegradationStatus) {
			this.oilDegradationStatus = oilDegradationStatus;
		}

		@JsonProperty("hoverPopupDescription")
		public void setHoverPopupDescription(String hoverPopupDescription) {
			this.hoverPopupDescription = hoverPopupDescription;
		}

		@JsonProperty("engineOilLevelTitle")
		public void setEngineOilLevelTitle(String engineOilLevelTitle) {
			this.engineOilLevelTitle = engineOilLevelTitle;
		}

		@JsonProperty("qtyEngineOilLastUpdateTime")
		public void setQtyEngineOilLastUpdateTime(String qtyEngineOilLastUpdateTime) {
			this.qtyEngineOilLastUpdateTime = qtyEngineOilLastUpdateTime;
		}

		@JsonProperty("smartKeyImageURL")
		public void setSmartKeyImageURL(String smartKeyImageURL) {
			this.smartKeyImageURL = smartKeyImageURL;
		}

		@JsonProperty("milesToEmptyDescription")
		public void setMilesToEmptyDescription(String milesToEmptyDescription) {
			this.milesToEmptyDescription = milesToEmptyDescription;
		}

		@JsonProperty("milesToEmptyDateTime")
		public void setMilesToEmptyDateTime(String milesToEmptyDateTime) {
			this.milesToEmptyDateTime = milesToEmptyDateTime;
		}

		@JsonProperty("smartKeyBatteryTitle")
		public void setSmartKeyBatteryTitle(String smartKeyBatteryTitle) {
			this.smartKeyBatteryTitle = smartKeyBatteryTitle;
		}

		@JsonProperty("hoverPopupTitle")
		public void setHoverPopupTitle(String hoverPopupTitle) {
			this.hoverPopupTitle = hoverPopupTitle;
		}

		@JsonProperty("oilDegradationTitle")
		public void setOilDegradationTitle(String oilDegradationTitle) {
			this.oilDegradationTitle = oilDegradationTitle;
		}

		@JsonProperty("hoverDateTitle")
		public void setHoverDateTitle(String hoverDateTitle) {
			this.hoverDateTitle = hoverDateTitle;
		}

		@JsonProperty("engineOilLevelStatus")
		public void setEngineOilLevelStatus(String engineOilLevelStatus) {
			this.engineOilLevelStatus = engineOilLevelStatus;
		}

		@JsonProperty("milesToEmptyImageURL")
		public void setMilesToEmptyImageURL(String milesToEmptyImageURL) {
			this.milesToEmptyImageURL = milesToEmptyImageURL;
		}

		@JsonProperty("odometerIcon")
		public void setOdometerIcon(String odometerIcon) {
			this.odometerIcon = odometerIcon;
		}

		@JsonProperty("popupTitle")
		public void setPopupTitle(String popupTitle) {
			this.popupTitle = popupTitle;
		}

		@JsonProperty("alertIcon")
		public void setAlertIcon(String alertIcon) {
			this.alertIcon = alertIcon;
		}

		@JsonProperty("hoverIcon")
		public void setHoverIcon(String hoverIcon) {
			this.hoverIcon = hoverIcon;
		}

		@JsonProperty("smartKeyBatteryDegradationStatus")
		public void setSmartKeyBatteryDegradationStatus(String smartKeyBatteryDegradationStatus) {
			this.smartKeyBatteryDegradationStatus = smartKeyBatteryDegradationStatus;
		}

		@JsonProperty("imgUrlEngOilLevelStatus")
		public void setImgUrlEngOilLevelStatus(String imgUrlEngOilLevelStatus) {
			this.imgUrlEngOilLevelStatus = imgUrlEngOilLevelStatus;
		}

		@JsonProperty("imgUrlSmartKeyBatteryStatus")
		public void setImgUrlSmartKeyBatteryStatus(String imgUrlSmartKeyBatteryStatus) {
			this.imgUrlSmartKeyBatteryStatus = imgUrlSmartKeyBatteryStatus;
		}

		@JsonProperty("imgUrlDegStatus")
		public void setImgUrlDegStatus(String imgUrlDegStatus) {
			this.imgUrlDegStatus = imgUrlDegStatus;
		}
	}

	/**
	 * Holds a name and URL pair, written with deviceName first and deviceURL second.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
			"deviceName",
			"deviceURL"
	})
	public static class DeviceSetting {
		// Both fields may be null, in which case NON_NULL leaves their keys out. An instance with
		// neither field set serializes as {}.
		@JsonProperty("deviceName")
		private String deviceName;
		@JsonProperty("deviceURL")
		private String deviceURL;

		@JsonProperty("deviceName")
		public String getDeviceName() {
			return deviceName;
		}

		@JsonProperty("deviceURL")
		public String getDeviceURL() {
			return deviceURL;
		}

		@JsonProperty("deviceName")
		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

		@JsonProperty("deviceURL")
		public void setDeviceURL(String deviceURL) {
			this.deviceURL = deviceURL;
		}
	}


}
