/*
 * Jackson data-binding beans for a vehicle report response. Vhr is the outer node and holds
 * MaintenanceInformation, SafetyRecalls, ServiceCampaigns and VehicleAlerts.
 * MaintenanceInformation in turn holds ServiceIntervalList and OperatingConditionList entries and
 * a ServiceDueDetails. When reading, an ObjectMapper builds each nested object through its
 * implicit no-argument constructor and fills it through the annotated setters. When writing, it
 * reads the annotated getters, emits keys in the order each class's @JsonPropertyOrder gives and
 * drops every null-valued property. No method computes anything: each getter returns its field and
 * each setter overwrites it, so an object carries exactly the JSON it was bound from plus whatever
 * callers set afterwards.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own and only groups the nested classes. Each nested class is static, so
 * Jackson can create it without an enclosing VHReportRespSubObject instance, which a non-static
 * inner class would require.
 */
public class VHReportRespSubObject {
    /**
     * Outer report node. With ignoreUnknown, a response carrying extra keys binds instead of
     * raising UnrecognizedPropertyException. NON_NULL keeps unset scalars and objects out of the
     * written JSON. The order annotation writes deviceSettings first and tmsGuid last instead of
     * the alphabetical order the fields are declared in. All eleven fields are named in that list,
     * so a new field must be added there too or it is written after the listed ones.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({ "deviceSettings", "status", "vhrID", "vehicleStatus", "maintenanceInformation", "recentlyChangedLPS", "safetyRecalls", "serviceCampaigns",
            "vehicleAlerts", "infoIcon", "tmsGuid"})
    public static class Vhr {

        // Starts as an empty list, so a response without a deviceSettings key still yields a
        // non-null list. NON_NULL does not hide empty lists, so such an object writes
        // "deviceSettings":[]. An explicit JSON null goes through setDeviceSettings and replaces
        // the list with null.
        @JsonProperty("deviceSettings")
        private List<VHReportRespObjectModel.DeviceSetting> deviceSettings = new ArrayList<>();
        @JsonProperty("infoIcon")
        private String infoIcon;
        @JsonProperty("maintenanceInformation")
        private VHReportRespSubObject.MaintenanceInformation maintenanceInformation;
        // Declared as Object, so Jackson binds whatever JSON appears under this key. An object
        // becomes a LinkedHashMap, an array an ArrayList, text a String, a number a boxed type
        // such as Integer or Double, and true/false a Boolean. Callers must check the runtime type
        // before casting.
        @JsonProperty("recentlyChangedLPS")
        private Object recentlyChangedLPS;
        @JsonProperty("safetyRecalls")
        private VHReportRespSubObject.SafetyRecalls safetyRecalls;
        @JsonProperty("serviceCampaigns")
        private VHReportRespSubObject.ServiceCampaigns serviceCampaigns;
        // A plain String rather than the nested Status class, so a JSON object sent under this key
        // fails to deserialize instead of binding.
        @JsonProperty("status")
        private String status;
        @JsonProperty("tmsGuid")
        private String tmsGuid;
        // Null when the response has no vehicleAlerts key; the same holds for the other
        // single-object fields here, so navigating into them needs a null check.
        @JsonProperty("vehicleAlerts")
        private VHReportRespSubObject.VehicleAlerts vehicleAlerts;
        @JsonProperty("vehicleStatus")
        private VHReportRespObjectModel.VehicleStatus vehicleStatus;
        @JsonProperty("vhrID")
        private String vhrID;

        // The same JSON key is repeated on the field, the getter and the setter. When renaming a
        // key, change all three together, otherwise Jackson treats the differing names as separate
        // properties and one field can surface under two keys.
        @JsonProperty("deviceSettings")
        public List<VHReportRespObjectModel.DeviceSetting> getDeviceSettings() {
            return deviceSettings;
        }

        @JsonProperty("infoIcon")
        public String getInfoIcon() {
            return infoIcon;
        }

        @JsonProperty("maintenanceInformation")
        public VHReportRespSubObject.MaintenanceInformation getMaintenanceInformation() {
            return maintenanceInformation;
        }

        // Returns the stored value untouched, so its runtime class depends on the shape of the
        // JSON that was bound, as described on the field.
        @JsonProperty("recentlyChangedLPS")
        public Object getRecentlyChangedLPS() {
            return recentlyChangedLPS;
        }

        @JsonProperty("safetyRecalls")
        public VHReportRespSubObject.SafetyRecalls getSafetyRecalls() {
            return safetyRecalls;
        }

        @JsonProperty("serviceCampaigns")
        public VHReportRespSubObject.ServiceCampaigns getServiceCampaigns() {
            return serviceCampaigns;
        }

        @JsonProperty("status")
        public String getStatus() {
            return status;
        }

        @JsonProperty("tmsGuid")
        public String getTmsGuid() {
            return tmsGuid;
        }

        @JsonProperty("vehicleAlerts")
        public VHReportRespSubObject.VehicleAlerts getVehicleAlerts() {
            return vehicleAlerts;
        }

        @JsonProperty("vehicleStatus")
        public VHReportRespObjectModel.VehicleStatus getVehicleStatus() {
            return vehicleStatus;
        }

        @JsonProperty("vhrID")
        public String getVhrID() {
            return vhrID;
        }

        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getDeviceSettings. Passing null leaves the field null, and the key is then
        // omitted on output.
        @JsonProperty("deviceSettings")
        public void setDeviceSettings(List<VHReportRespObjectModel.DeviceSetting> deviceSettings) {
            this.deviceSettings = deviceSettings;
        }

        @JsonProperty("infoIcon")
        public void setInfoIcon(String infoIcon) {
            this.infoIcon = infoIcon;
        }

        @JsonProperty("maintenanceInformation")
        public void setMaintenanceInformation(VHReportRespSubObject.MaintenanceInformation maintenanceInformation) {
            this.maintenanceInformation = maintenanceInformation;
        }

        // Accepts any value. On output Jackson writes it by its runtime class, so a Map becomes a
        // JSON object, a List an array and a bean its own annotated properties.
        @JsonProperty("recentlyChangedLPS")
        public void setRecentlyChangedLPS(Object recentlyChangedLPS) {
            this.recentlyChangedLPS = recentlyChangedLPS;
        }

        @JsonProperty("safetyRecalls")
        public void setSafetyRecalls(VHReportRespSubObject.SafetyRecalls safetyRecalls) {
            this.safetyRecalls = safetyRecalls;
        }

        @JsonProperty("serviceCampaigns")
        public void setServiceCampaigns(VHReportRespSubObject.ServiceCampaigns serviceCampaigns) {
            this.serviceCampaigns = serviceCampaigns;
        }

        // Overwrites the status text as is. Null removes the key from serialized output rather
        // than writing "status":null.
        @JsonProperty("status")
        public void setStatus(String status) {
            this.status = status;
        }

        @JsonProperty("tmsGuid")
        public void setTmsGuid(String tmsGuid) {
            this.tmsGuid = tmsGuid;
        }

        @JsonProperty("vehicleAlerts")
        public void setVehicleAlerts(VHReportRespSubObject.VehicleAlerts vehicleAlerts) {
            this.vehicleAlerts = vehicleAlerts;
        }

        @JsonProperty("vehicleStatus")
        public void setVehicleStatus(VHReportRespObjectModel.VehicleStatus vehicleStatus) {
            this.vehicleStatus = vehicleStatus;
        }

        @JsonProperty("vhrID")
        public void setVhrID(String vhrID) {
            this.vhrID = vhrID;
        }

    }

    /**
     * Each instance is one element of MaintenanceInformation's serviceIntervalList. It carries a
     * time interval and a mileage interval as text, their unit strings and a showInterval flag.
     * The order annotation writes the units and the flag before the two interval values.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"timeUnit", "mileageUnit", "showInterval", "serviceIntervalTime", "serviceIntervalMileage"})
    public static class ServiceIntervalList {

        @JsonProperty("mileageUnit")
        private String mileageUnit;
        // Held as text. Under Jackson's default scalar coercion, a JSON number such as 5000 binds
        // as "5000" and is written back quoted. Callers needing arithmetic must parse it and
        // handle null or non-numeric text.
        @JsonProperty("serviceIntervalMileage")
        private String serviceIntervalMileage;
        @JsonProperty("serviceIntervalTime")
        private String serviceIntervalTime;
        // Boxed so an absent key stays null and is left out of the output. Unboxing a null into a
        // primitive boolean throws NullPointerException, so Boolean.TRUE.equals(getShowInterval())
        // is the null-tolerant test.
        @JsonProperty("showInterval")
        private Boolean showInterval;
        @JsonProperty("timeUnit")
        private String timeUnit;

        @JsonProperty("mileageUnit")
        public String getMileageUnit() {
            return mileageUnit;
        }

        @JsonProperty("serviceIntervalMileage")
        public String getServiceIntervalMileage() {
            return serviceIntervalMileage;
        }

        @JsonProperty("serviceIntervalTime")
        public String getServiceIntervalTime() {
            return serviceIntervalTime;
        }

        // May return null as well as true or false; see the field for how to test it.
        @JsonProperty("showInterval")
        public Boolean getShowInterval() {
            return showInterval;
        }

        @JsonProperty("timeUnit")
        public String getTimeUnit() {
            return timeUnit;
        }

        @JsonProperty("mileageUnit")
        public void setMileageUnit(String mileageUnit) {
            this.mileageUnit = mileageUnit;
        }

        @JsonProperty("serviceIntervalMileage")
        public void setServiceIntervalMileage(String serviceIntervalMileage) {
            this.serviceIntervalMileage = serviceIntervalMileage;
        }

        @JsonProperty("serviceIntervalTime")
        public void setServiceIntervalTime(String serviceIntervalTime) {
            this.serviceIntervalTime = serviceIntervalTime;
        }

        @JsonProperty("showInterval")
        public void setShowInterval(Boolean showInterval) {
            this.showInterval = showInterval;
        }

        @JsonProperty("timeUnit")
        public void setTimeUnit(String timeUnit) {
            this.timeUnit = timeUnit;
        }

    }

    /**
     * Alert section of Vhr: display texts, an icon string and the list of alerts. Keys are written
     * in the order popupDescription, sectionTitle, vehicleAlertList, popupTitle, alertIcon,
     * whatever order the fields and accessors are declared in.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"popupDescription", "sectionTitle", "vehicleAlertList", "popupTitle", "alertIcon"})
    public static class VehicleAlerts {

        @JsonProperty("alertIcon")
        private String alertIcon;
        @JsonProperty("popupDescription")
        private String popupDescription;
        @JsonProperty("popupTitle")
        private String popupTitle;
        @JsonProperty("sectionTitle")
        private String sectionTitle;
        // Empty rather than null when the key is missing, so iterating it needs no null check
        // unless a caller or an explicit JSON null has set it to null through the setter.
        @JsonProperty("vehicleAlertList")
        private List<VHReportRespObjectModel.VehicleAlertList> vehicleAlertList = new ArrayList<>();

        @JsonProperty("alertIcon")
        public String getAlertIcon() {
            return alertIcon;
        }

        @JsonProperty("popupDescription")
        public String getPopupDescription() {
            return popupDescription;
        }

        @JsonProperty("popupTitle")
        public String getPopupTitle() {
            return popupTitle;
        }

        @JsonProperty("sectionTitle")
        public String getSectionTitle() {
            return sectionTitle;
        }

        @JsonProperty("vehicleAlertList")
        public List<VHReportRespObjectModel.VehicleAlertList> getVehicleAlertList() {
            return vehicleAlertList;
        }

        @JsonProperty("alertIcon")
        public void setAlertIcon(String alertIcon) {
            this.alertIcon = alertIcon;
        }

        @JsonProperty("popupDescription")
        public void setPopupDescription(String popupDescription) {
            this.popupDescription = popupDescription;
        }

        @JsonProperty("popupTitle")
        public void setPopupTitle(String popupTitle) {
            this.popupTitle = popupTitle;
        }

        @JsonProperty("sectionTitle")
        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        // Stores the given reference without copying; a list shared with the caller changes here
        // too when the caller modifies it.
        @JsonProperty("vehicleAlertList")
        public void setVehicleAlertList(List<VHReportRespObjectModel.VehicleAlertList> vehicleAlertList) {
            this.vehicleAlertList = vehicleAlertList;
        }

    }

    /**
     * Pairs a code string with a list of Message entries. NON_NULL drops a null code, while
     * messages starts empty and is written as [] unless it has been set to null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"code","messages"})
    public static class Status {

        @JsonProperty("code")
        private String code;
        // Empty by default, so an input with only a code still gives a usable, empty message list.
        @JsonProperty("messages")
        private List<VHReportRespObjectModel.Message> messages = new ArrayList<>();

        @JsonProperty("code")
        public String getCode() {
            return code;
        }

        @JsonProperty("messages")
        public List<VHReportRespObjectModel.Message> getMessages() {
            return messages;
        }

        @JsonProperty("code")
        public void setCode(String code) {
            this.code = code;
        }

        @JsonProperty("messages")
        public void setMessages(List<VHReportRespObjectModel.Message> messages) {
            this.messages = messages;
        }

    }

    /**
     * Wraps a single MileageMilestone. When the milestone is null, NON_NULL leaves this object
     * serialized as {}. With ignoreUnknown, any other key inside serviceDueDetails is dropped
     * while reading.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"mileageMilestone"})
    public static class ServiceDueDetails {

        @JsonProperty("mileageMilestone")
        private VHReportRespObjectModel.MileageMilestone mileageMilestone;

        @JsonProperty("mileageMilestone")
        public VHReportRespObjectModel.MileageMilestone getMileageMilestone() {
            return mileageMilestone;
        }

        @JsonProperty("mileageMilestone")
        public void setMileageMilestone(VHReportRespObjectModel.MileageMilestone mileageMilestone) {
            this.mileageMilestone = mileageMilestone;
        }

    }

    /**
     * Campaign section of Vhr. Its icon key is alertIconURL, whereas VehicleAlerts and
     * SafetyRecalls use alertIcon. JSON sent here with alertIcon is therefore skipped by
     * ignoreUnknown rather than rejected, and the field stays null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"popupDescription", "sectionTitle", "alertIconURL", "serviceCampaignsList", "popupTitle", "serviceCampaignErrorMessage"})
    public static class ServiceCampaigns {

        @JsonProperty("alertIconURL")
        private String alertIconURL;
        @JsonProperty("popupDescription")
        private String popupDescription;
        @JsonProperty("popupTitle")
        private String popupTitle;
        @JsonProperty("sectionTitle")
        private String sectionTitle;
        // Typed as Object so an error value of any JSON shape binds: text, number, object or
        // array. It is null when the key is absent or null, and then omitted on output.
        @JsonProperty("serviceCampaignErrorMessage")
        private Object serviceCampaignErrorMessage;
        // Starts empty; an explicit "serviceCampaignsList":null in the input replaces it with null
        // through the setter.
        @JsonProperty("serviceCampaignsList")
        private List<VHReportRespObjectModel.ServiceCampaignsList> serviceCampaignsList = new ArrayList<>();

        @JsonProperty("alertIconURL")
        public String getAlertIconURL() {
            return alertIconURL;
        }

        @JsonProperty("popupDescription")
        public String getPopupDescription() {
            return popupDescription;
        }

        @JsonProperty("popupTitle")
        public String getPopupTitle() {
            return popupTitle;
        }

        @JsonProperty("sectionTitle")
        public String getSectionTitle() {
            return sectionTitle;
        }

        @JsonProperty("serviceCampaignErrorMessage")
        public Object getServiceCampaignErrorMessage() {
            return serviceCampaignErrorMessage;
        }

        @JsonProperty("serviceCampaignsList")
        public List<VHReportRespObjectModel.ServiceCampaignsList> getServiceCampaignsList() {
            return serviceCampaignsList;
        }

        @JsonProperty("alertIconURL")
        public void setAlertIconURL(String alertIconURL) {
            this.alertIconURL = alertIconURL;
        }

        @JsonProperty("popupDescription")
        public void setPopupDescription(String popupDescription) {
            this.popupDescription = popupDescription;
        }

        @JsonProperty("popupTitle")
        public void setPopupTitle(String popupTitle) {
            this.popupTitle = popupTitle;
        }

        @JsonProperty("sectionTitle")
        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        // Stores any value; on output it is written according to its runtime class, as with the
        // other Object fields.
        @JsonProperty("serviceCampaignErrorMessage")
        public void setServiceCampaignErrorMessage(Object serviceCampaignErrorMessage) {
            this.serviceCampaignErrorMessage = serviceCampaignErrorMessage;
        }

        @JsonProperty("serviceCampaignsList")
        public void setServiceCampaignsList(List<VHReportRespObjectModel.ServiceCampaignsList> serviceCampaignsList) {
            this.serviceCampaignsList = serviceCampaignsList;
        }

    }

    /**
     * Recall section of Vhr, shaped like ServiceCampaigns but keyed alertIcon, safetyRecallList
     * and safetyRecallErrorMessage. Output key order comes from the annotation, not from the order
     * of the fields and accessors, which differ here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"popupDescription", "sectionTitle", "safetyRecallList", "popupTitle", "alertIcon", "safetyRecallErrorMessage"})
    public static class SafetyRecalls {

        @JsonProperty("alertIcon")
        private String alertIcon;
        @JsonProperty("popupDescription")
        private String popupDescription;
        @JsonProperty("popupTitle")
        private String popupTitle;
        // Object-typed, so the error value binds in whatever JSON shape it arrives, and stays null
        // when absent.
        @JsonProperty("safetyRecallErrorMessage")
        private Object safetyRecallErrorMessage;
        @JsonProperty("sectionTitle")
        private String sectionTitle;
        // Empty by default, so a response without recalls yields an empty list and serializes as
        // "safetyRecallList":[].
        @JsonProperty("safetyRecallList")
        private List<VHReportRespObjectModel.SafetyRecallList> safetyRecallList = new ArrayList<>();

        @JsonProperty("alertIcon")
        public String getAlertIcon() {
            return alertIcon;
        }

        @JsonProperty("popupDescription")
        public String getPopupDescription() {
            return popupDescription;
        }

        @JsonProperty("popupTitle")
        public String getPopupTitle() {
            return popupTitle;
        }

        @JsonProperty("safetyRecallErrorMessage")
        public Object getSafetyRecallErrorMessage() {
            return safetyRecallErrorMessage;
        }

         // Returns the live list, not a copy; adding to it changes what this object serializes.
         @JsonProperty("safetyRecallList")
        public List<VHReportRespObjectModel.SafetyRecallList> getSafetyRecallList() {
            return safetyRecallList;
        }

        @JsonProperty("sectionTitle")
        public String getSectionTitle() {
            return sectionTitle;
        }

        @JsonProperty("alertIcon")
        public void setAlertIcon(String alertIcon) {
            this.alertIcon = alertIcon;
        }

        @JsonProperty("popupDescription")
        public void setPopupDescription(String popupDescription) {
            this.popupDescription = popupDescription;
        }

        @JsonProperty("popupTitle")
        public void setPopupTitle(String popupTitle) {
            this.popupTitle = popupTitle;
        }

        @JsonProperty("safetyRecallErrorMessage")
        public void setSafetyRecallErrorMessage(Object safetyRecallErrorMessage) {
            this.safetyRecallErrorMessage = safetyRecallErrorMessage;
        }

        // Null here is kept as null and suppresses the key on output, unlike an omitted key while
        // reading, which leaves the empty default in place.
        @JsonProperty("safetyRecallList")
        public void setSafetyRecallList(List<VHReportRespObjectModel.SafetyRecallList> safetyRecallList) {
            this.safetyRecallList = safetyRecallList;
        }

        @JsonProperty("sectionTitle")
        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

    }

    /**
     * One element of MaintenanceInformation's operatingConditionList. It holds title, help and
     * disclaimer texts, a sort order and its own maintenanceTaskList. The list's elements are
     * OperatingConditionalMaintenanceTaskList, a different type from the MaintenanceTaskList used
     * under the same key in MaintenanceInformation.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"strID", "title", "helpText", "disclaimerID", "disclaimerText", "sortOrder", "maintenanceTaskList"})
    public static class OperatingConditionList {
        @JsonProperty("disclaimerID")
        private String disclaimerID;
        @JsonProperty("disclaimerText")
        private String disclaimerText;
        @JsonProperty("helpText")
        private String helpText;
        // Kept as text, so ordering entries numerically means parsing it first. Compared as
        // strings, "10" comes before "9".
        @JsonProperty("sortOrder")
        private String sortOrder;
        // Object while the other identifiers are String, so a numeric strID binds as an Integer or
        // Long and a textual one as a String. String.valueOf gives one text form for both and
        // turns null into "null".
        @JsonProperty("strID")
        private Object strID;
        @JsonProperty("title")
        private String title;
        // Starts empty, so an operating condition without tasks still returns a non-null list.
        @JsonProperty("maintenanceTaskList")
        private List<VHReportRespObjectModel.OperatingConditionalMaintenanceTaskList> maintenanceTaskList = new ArrayList<>();

        @JsonProperty("disclaimerID")
        public String getDisclaimerID() {
            return disclaimerID;
        }

        @JsonProperty("disclaimerText")
        public String getDisclaimerText() {
            return disclaimerText;
        }

        @JsonProperty("helpText")
        public String getHelpText() {
            return helpText;
        }

        // Returns the stored list itself; its elements are the
        // OperatingConditionalMaintenanceTaskList type, not the MaintenanceTaskList type of the
        // outer section.
        @JsonProperty("maintenanceTaskList")
        public List<VHReportRespObjectModel.OperatingConditionalMaintenanceTaskList> getMaintenanceTaskList() {
            return maintenanceTaskList;
        }

        @JsonProperty("sortOrder")
        public String getSortOrder() {
            return sortOrder;
        }

        @JsonProperty("strID")
        public Object getStrID() {
            return strID;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonProperty("disclaimerID")
        public void setDisclaimerID(String disclaimerID) {
            this.disclaimerID = disclaimerID;
        }

        @JsonProperty("disclaimerText")
        public void setDisclaimerText(String disclaimerText) {
            this.disclaimerText = disclaimerText;
        }

        @JsonProperty("helpText")
        public void setHelpText(String helpText) {
            this.helpText = helpText;
        }

        @JsonProperty("maintenanceTaskList")
        public void setMaintenanceTaskList(List<VHReportRespObjectModel.OperatingConditionalMaintenanceTaskList> maintenanceTaskList) {
            this.maintenanceTaskList = maintenanceTaskList;
        }

        @JsonProperty("sortOrder")
        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        // Accepts any type. A value set here is written by its runtime class, so a Long appears as
        // a JSON number and a String as quoted text.
        @JsonProperty("strID")
        public void setStrID(Object strID) {
            this.strID = strID;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Maintenance section of Vhr and the widest bean here: thirty properties, each named in the
     * order annotation, from serviceIntervalList first to mntServiceVerbiage last. Mileages, times
     * and their units are all strings, and the icon fields hold strings. The three lists hold
     * ServiceIntervalList and OperatingConditionList from this class and MaintenanceTaskList from
     * VHReportRespObjectModel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({"serviceIntervalList", "currentMileage", "maintenanceServiceIntervalNotes", "maintenanceTaskList", "operatingConditionList",
            "nextServiceDueFlag", "serviceDueDetails", "mileageUnit", "currentMileageUnit", "currentServiceMileage", "serviceIntervalMileage", "currentServiceTime",
            "serviceIntervalTime", "currentServiceTimeUnit", "timeUnit", "alertIcon", "popupDescription", "popupTitle", "sectionTitle", "lineConnectorIcon",
            "maintenanceStatusIcon", "alternateDotIcon", "highlightDotIcon", "currentServiceMileageUnit", "serviceDueTimeline", "dotIcon", "serviceDue", "bulletIcon",
            "mntServiceErrorMessage", "mntServiceVerbiage"})
    public static class MaintenanceInformation {

        @JsonProperty("alertIcon")
        private String alertIcon;
        @JsonProperty("alternateDotIcon")
        private String alternateDotIcon;
        @JsonProperty("bulletIcon")
        private String bulletIcon;
        // Text, not a number: a JSON number here binds as its digits, for example 42000 as
        // "42000", and is written back quoted.
        @JsonProperty("currentMileage")
        private String currentMileage;
        // There are three separate mileage unit fields: mileageUnit, currentMileageUnit and
        // currentServiceMileageUnit. Each is bound from its own key and none is derived from
        // another in this class.
        @JsonProperty("currentMileageUnit")
        private String currentMileageUnit;
        @JsonProperty("currentServiceMileage")
        private String currentServiceMileage;
        @JsonProperty("currentServiceMileageUnit")
        private String currentServiceMileageUnit;
        // Paired with currentServiceTimeUnit; both are plain strings, so any conversion between
        // the time value and its unit happens outside this class.
        @JsonProperty("currentServiceTime")
        private String currentServiceTime;
        @JsonProperty("currentServiceTimeUnit")
        private String currentServiceTimeUnit;
        @JsonProperty("dotIcon")
        private String dotIcon;
        @JsonProperty("highlightDotIcon")
        private String highlightDotIcon;
        @JsonProperty("lineConnectorIcon")
        private String lineConnectorIcon;
        @JsonProperty("maintenanceServiceIntervalNotes")
        private String maintenanceServiceIntervalNotes;
        @JsonProperty("maintenanceStatusIcon")
        private String maintenanceStatusIcon;
        @JsonProperty("mileageUnit")
        private String mileageUnit;
        // Object so an error of any JSON shape binds; null when the key is absent, and then
        // omitted from the output.
        @JsonProperty("mntServiceErrorMessage")
        private Object mntServiceErrorMessage;
        @JsonProperty("mntServiceVerbiage")
        private String mntServiceVerbiage;
        // Boxed Boolean: null means the key was absent and the key is then omitted when writing.
        // Unboxing a null value throws NullPointerException.
        @JsonProperty("nextServiceDueFlag")
        private Boolean nextServiceDueFlag;
        @JsonProperty("popupDescription")
        private String popupDescription;
        @JsonProperty("popupTitle")
        private String popupTitle;
        @JsonProperty("sectionTitle")
        private String sectionTitle;
        @JsonProperty("serviceDue")
        private String serviceDue;
        // Null when the input has no serviceDueDetails key. An empty ServiceDueDetails written
        // back appears as {}, because its only property is null and NON_NULL drops it.
        @JsonProperty("serviceDueDetails")
        private VHReportRespSubObject.ServiceDueDetails serviceDueDetails;
        @JsonProperty("serviceDueTimeline")
        private String serviceDueTimeline;
        @JsonProperty("serviceIntervalMileage")
        private String serviceIntervalMileage;
        @JsonProperty("serviceIntervalTime")
        private String serviceIntervalTime;
        @JsonProperty("timeUnit")
        private String timeUnit;
        // Starts empty so a response without interval entries yields an empty list. Each element
        // is bound as a ServiceIntervalList.
        @JsonProperty("serviceIntervalList")
        private List<VHReportRespSubObject.ServiceIntervalList> serviceIntervalList = new ArrayList<>();
        // Same JSON key as in OperatingConditionList but a different element type,
        // MaintenanceTaskList, so the two lists cannot be swapped between the classes.
        @JsonProperty("maintenanceTaskList")
        private List<VHReportRespObjectModel.MaintenanceTaskList> maintenanceTaskList = new ArrayList<>();
        // Each element is an OperatingConditionList, which carries its own nested task list; the
        // default empty list avoids null on a missing key.
        @JsonProperty("operatingConditionList")
        private List<VHReportRespSubObject.OperatingConditionList> operatingConditionList = new ArrayList<>();

        @JsonProperty("alertIcon")
        public String getAlertIcon() {
            return alertIcon;
        }

        @JsonProperty("alternateDotIcon")
        public String getAlternateDotIcon() {
            return alternateDotIcon;
        }

        @JsonProperty("bulletIcon")
        public String getBulletIcon() {
            return bulletIcon;
        }

        @JsonProperty("currentMileage")
        public String getCurrentMileage() {
            return currentMileage;
        }

        @JsonProperty("currentMileageUnit")
        public String getCurrentMileageUnit() {
            return currentMileageUnit;
        }

        @JsonProperty("currentServiceMileage")
        public String getCurrentServiceMileage() {
            return currentServiceMileage;
        }

        @JsonProperty("currentServiceMileageUnit")
        public String getCurrentServiceMileageUnit() {
            return currentServiceMileageUnit;
        }

        @JsonProperty("currentServiceTime")
        public String getCurrentServiceTime() {
            return currentServiceTime;
        }

        @JsonProperty("currentServiceTimeUnit")
        public String getCurrentServiceTimeUnit() {
            return currentServiceTimeUnit;
        }

        @JsonProperty("dotIcon")
        public String getDotIcon() {
            return dotIcon;
        }

        @JsonProperty("highlightDotIcon")
        public String getHighlightDotIcon() {
            return highlightDotIcon;
        }

        @JsonProperty("lineConnectorIcon")
        public String getLineConnectorIcon() {
            return lineConnectorIcon;
        }

        @JsonProperty("maintenanceServiceIntervalNotes")
        public String getMaintenanceServiceIntervalNotes() {
            return maintenanceServiceIntervalNotes;
        }

        @JsonProperty("maintenanceStatusIcon")
        public String getMaintenanceStatusIcon() {
            return maintenanceStatusIcon;
        }

        @JsonProperty("maintenanceTaskList")
        public List<VHReportRespObjectModel.MaintenanceTaskList> getMaintenanceTaskList() {
            return maintenanceTaskList;
        }

        @JsonProperty("mileageUnit")
        public String getMileageUnit() {
            return mileageUnit;
        }

        @JsonProperty("mntServiceErrorMessage")
        public Object getMntServiceErrorMessage() {
            return mntServiceErrorMessage;
        }

        @JsonProperty("mntServiceVerbiage")
        public String getMntServiceVerbiage() {
            return mntServiceVerbiage;
        }

        // May return null; use Boolean.TRUE.equals on the result rather than unboxing it.
        @JsonProperty("nextServiceDueFlag")
        public Boolean getNextServiceDueFlag() {
            return nextServiceDueFlag;
        }

        @JsonProperty("operatingConditionList")
        public List<VHReportRespSubObject.OperatingConditionList> getOperatingConditionList() {
            return operatingConditionList;
        }

        @JsonProperty("popupDescription")
        public String getPopupDescription() {
            return popupDescription;
        }

        @JsonProperty("popupTitle")
        public String getPopupTitle() {
            return popupTitle;
        }

        @JsonProperty("sectionTitle")
        public String getSectionTitle() {
            return sectionTitle;
        }

        @JsonProperty("serviceDue")
        public String getServiceDue() {
            return serviceDue;
        }

        @JsonProperty("serviceDueDetails")
        public VHReportRespSubObject.ServiceDueDetails getServiceDueDetails() {
            return serviceDueDetails;
        }

        @JsonProperty("serviceDueTimeline")
        public String getServiceDueTimeline() {
            return serviceDueTimeline;
        }

        @JsonProperty("serviceIntervalList")
        public List<VHReportRespSubObject.ServiceIntervalList> getServiceIntervalList() {
            return serviceIntervalList;
        }

        @JsonProperty("serviceIntervalMileage")
        public String getServiceIntervalMileage() {
            return serviceIntervalMileage;
        }

        @JsonProperty("serviceIntervalTime")
        public String getServiceIntervalTime() {
            return serviceIntervalTime;
        }

        @JsonProperty("timeUnit")
        public String getTimeUnit() {
            return timeUnit;
        }

        @JsonProperty("alertIcon")
        public void setAlertIcon(String alertIcon) {
            this.alertIcon = alertIcon;
        }

        @JsonProperty("alternateDotIcon")
        public void setAlternateDotIcon(String alternateDotIcon) {
            this.alternateDotIcon = alternateDotIcon;
        }

        @JsonProperty("bulletIcon")
        public void setBulletIcon(String bulletIcon) {
            this.bulletIcon = bulletIcon;
        }

        @JsonProperty("currentMileage")
        public void setCurrentMileage(String currentMileage) {
            this.currentMileage = currentMileage;
        }

        @JsonProperty("currentMileageUnit")
        public void setCurrentMileageUnit(String currentMileageUnit) {
            this.currentMileageUnit = currentMileageUnit;
        }

        @JsonProperty("currentServiceMileage")
        public void setCurrentServiceMileage(String currentServiceMileage) {
            this.currentServiceMileage = currentServiceMileage;
        }

        @JsonProperty("currentServiceMileageUnit")
        public void setCurrentServiceMileageUnit(String currentServiceMileageUnit) {
            this.currentServiceMileageUnit = currentServiceMileageUnit;
        }

        @JsonProperty("currentServiceTime")
        public void setCurrentServiceTime(String currentServiceTime) {
            this.currentServiceTime = currentServiceTime;
        }

        @JsonProperty("currentServiceTimeUnit")
        public void setCurrentServiceTimeUnit(String currentServiceTimeUnit) {
            this.currentServiceTimeUnit = currentServiceTimeUnit;
        }

        @JsonProperty("dotIcon")
        public void setDotIcon(String dotIcon) {
            this.dotIcon = dotIcon;
        }

        @JsonProperty("highlightDotIcon")
        public void setHighlightDotIcon(String highlightDotIcon) {
            this.highlightDotIcon = highlightDotIcon;
        }

        @JsonProperty("lineConnectorIcon")
        public void setLineConnectorIcon(String lineConnectorIcon) {
            this.lineConnectorIcon = lineConnectorIcon;
        }

        @JsonProperty("maintenanceServiceIntervalNotes")
        public void setMaintenanceServiceIntervalNotes(String maintenanceServiceIntervalNotes) {
            this.maintenanceServiceIntervalNotes = maintenanceServiceIntervalNotes;
        }

        @JsonProperty("maintenanceStatusIcon")
        public void setMaintenanceStatusIcon(String maintenanceStatusIcon) {
            this.maintenanceStatusIcon = maintenanceStatusIcon;
        }

        // Stores the given list reference; passing null drops the key from output instead of
        // writing an empty array.
        @JsonProperty("maintenanceTaskList")
        public void setMaintenanceTaskList(List<VHReportRespObjectModel.MaintenanceTaskList> maintenanceTaskList) {
            this.maintenanceTaskList = maintenanceTaskList;
        }

        @JsonProperty("mileageUnit")
        public void setMileageUnit(String mileageUnit) {
            this.mileageUnit = mileageUnit;
        }

        @JsonProperty("mntServiceErrorMessage")
        public void setMntServiceErrorMessage(Object mntServiceErrorMessage) {
            this.mntServiceErrorMessage = mntServiceErrorMessage;
        }

        @JsonProperty("mntServiceVerbiage")
        public void setMntServiceVerbiage(String mntServiceVerbiage) {
            this.mntServiceVerbiage = mntServiceVerbiage;
        }

        @JsonProperty("nextServiceDueFlag")
        public void setNextServiceDueFlag(Boolean nextServiceDueFlag) {
            this.nextServiceDueFlag = nextServiceDueFlag;
        }

        // Replaces the whole list with the caller's reference; later edits to that list are
        // visible through getOperatingConditionList.
        @JsonProperty("operatingConditionList")
        public void setOperatingConditionList(List<VHReportRespSubObject.OperatingConditionList> operatingConditionList) {
            this.operatingConditionList = operatingConditionList;
        }

        @JsonProperty("popupDescription")
        public void setPopupDescription(String popupDescription) {
            this.popupDescription = popupDescription;
        }

        @JsonProperty("popupTitle")
        public void setPopupTitle(String popupTitle) {
            this.popupTitle = popupTitle;
        }

        @JsonProperty("sectionTitle")
        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        @JsonProperty("serviceDue")
        public void setServiceDue(String serviceDue) {
            this.serviceDue = serviceDue;
        }

        // Null removes serviceDueDetails from the written JSON because of NON_NULL.
        @JsonProperty("serviceDueDetails")
        public void setServiceDueDetails(VHReportRespSubObject.ServiceDueDetails serviceDueDetails) {
            this.serviceDueDetails = serviceDueDetails;
        }

        @JsonProperty("serviceDueTimeline")
        public void setServiceDueTimeline(String serviceDueTimeline) {
            this.serviceDueTimeline = serviceDueTimeline;
        }

        // Stores the caller's list as is; an explicit JSON null reaching this setter leaves the
        // field null rather than the empty default.
        @JsonProperty("serviceIntervalList")
        public void setServiceIntervalList(List<VHReportRespSubObject.ServiceIntervalList> serviceIntervalList) {
            this.serviceIntervalList = serviceIntervalList;
        }

        @JsonProperty("serviceIntervalMileage")
        public void setServiceIntervalMileage(String serviceIntervalMileage) {
            this.serviceIntervalMileage = serviceIntervalMileage;
        }

        @JsonProperty("serviceIntervalTime")
        public void setServiceIntervalTime(String serviceIntervalTime) {
            this.serviceIntervalTime = serviceIntervalTime;
        }

        @JsonProperty("timeUnit")
        public void setTimeUnit(String timeUnit) {
            this.timeUnit = timeUnit;
        }

    }

}
