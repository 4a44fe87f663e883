/*
 * Defines the Jackson models that map user profile preference responses between JSON and Java
 * objects. They form a few separate trees: Root holds insurance entries, each carrying a vin and a
 * list of PreferenceList items; VehicleOfInterestResponse wraps a VehiclesOfInterest object and
 * its vehicle entries; Status holds Message entries; BasicProfile holds CommunicationPreference
 * entries. Jackson builds each object with its implicit no-argument constructor and then calls the
 * annotated setters, so no other call order is required and the classes share no state. Every
 * getter hands back its field as it is and every setter stores its argument as it is, without
 * copying or checking.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; it only groups the JSON models for the user profile preferences
 * response as nested classes. Every nested class is static, so each can be created and bound
 * without an instance of this class.
 */
public class GetUserProfilePreferencesRespSubObject {

    /**
     * A public no-argument constructor lets any caller create an instance of this class.
     */
    public GetUserProfilePreferencesRespSubObject() {
    }

    /**
     * One element of Root's insurancePreferencesResponse list, pairing a vin with that vin's
     * preference entries. Unknown JSON keys are skipped on read, and NON_NULL drops any null field
     * on write, so a missing vin leaves the "vin" key out of the output instead of writing null.
     * Keys are written as preferenceList and then vin.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "preferenceList",
            "vin"
    })
    public static class InsurancePreferencesResponse {

        // Starts as null, unlike the preferenceList in ServiceConnectPreferenceList, which starts
        // empty. If the input has no "preferenceList" key, the getter returns null, so callers
        // must check for null before iterating, and on write the key is dropped rather than
        // written as [].
        @JsonProperty("preferenceList")
        private List<PreferenceList> preferenceList = null;
        // Stays null when the input has no "vin" key; the value is kept exactly as read, with no
        // format check.
        @JsonProperty("vin")
        private String vin;

        // Returns the stored list itself, not a copy, so adding or removing items through it
        // changes this object and what it serializes next.
        @JsonProperty("preferenceList")
        public List<PreferenceList> getPreferenceList() {
            return preferenceList;
        }

        // Gives null when the key was absent or explicitly null in the input.
        @JsonProperty("vin")
        public String getVin() {
            return vin;
        }

        // Keeps the caller's list reference, so later changes to that list show through
        // getPreferenceList; passing null makes the key vanish from output under NON_NULL.
        @JsonProperty("preferenceList")
        public void setPreferenceList(List<PreferenceList> preferenceList) {
            this.preferenceList = preferenceList;
        }

        // Any string is accepted as is, empty included; nothing checks its length or contents.
        @JsonProperty("vin")
        public void setVin(String vin) {
            this.vin = vin;
        }

    }
    /**
     * Top-level wrapper around the insurance list. It is a static nested class, so it can be
     * constructed and bound without an enclosing GetUserProfilePreferencesRespSubObject. It has
     * no ignoreUnknown setting, so with default mapper settings any key other than
     * insurancePreferencesResponse makes deserialization throw.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "insurancePreferencesResponse"
    })
    public static class Root {

        // Null until set. A Root read from {} keeps null here, and writing a new Root gives {}
        // because NON_NULL drops the null list; with {"insurancePreferencesResponse":[]} the
        // getter returns an empty list and output writes the key with [].
        @JsonProperty("insurancePreferencesResponse")
        private List<InsurancePreferencesResponse> insurancePreferencesResponse = null;

        // Returns the live list, so callers iterating it must first handle the null case described
        // on the field.
        @JsonProperty("insurancePreferencesResponse")
        public List<InsurancePreferencesResponse> getInsurancePreferencesResponse() {
            return insurancePreferencesResponse;
        }

        // Stores the reference directly; a list shared with other code stays shared.
        @JsonProperty("insurancePreferencesResponse")
        public void setInsurancePreferencesResponse(List<InsurancePreferencesResponse> insurancePreferencesResponse) {
            this.insurancePreferencesResponse = insurancePreferencesResponse;
        }

    }


    /**
     * Body of VehicleOfInterestResponse: the vehicle entries plus error fields that come back
     * beside them. Unknown keys are skipped on read, and on write null fields are dropped while
     * the list keeps its place first in key order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "vehicleOfInterestList",
            "errorCode",
            "errorMessage"
    })
    public static class VehiclesOfInterest {

        // Starts as an empty list, so when the input has no "vehicleOfInterestList" key the getter
        // returns [] rather than null. NON_NULL drops only nulls, not empty lists, so a fresh
        // object still writes "vehicleOfInterestList":[]. An explicit JSON null goes through the
        // setter and leaves this field null.
        @JsonProperty("vehicleOfInterestList")
        private List<VehicleOfInterestList> vehicleOfInterestList = new ArrayList<>();
        // Typed as Object, so Jackson's untyped binding chooses the Java type from the JSON value:
        // text becomes String, a number such as 500 becomes Integer, true becomes Boolean, an
        // object becomes a Map and an array a List. Callers must check the runtime type before
        // casting, because "500" and 500 give different classes.
        @JsonProperty("errorCode")
        private Object errorCode;
        // Bound the same way as errorCode; null when absent and then left out of output.
        @JsonProperty("errorMessage")
        private Object errorMessage;

        // Returns whatever runtime type was bound, or null; see the field for how the type is
        // chosen.
        @JsonProperty("errorCode")
        public Object getErrorCode() {
            return errorCode;
        }

        @JsonProperty("errorMessage")
        public Object getErrorMessage() {
            return errorMessage;
        }

        // Never null on a fresh instance, but can be null after a JSON null or a null passed to
        // the setter.
        @JsonProperty("vehicleOfInterestList")
        public List<VehicleOfInterestList> getVehicleOfInterestList() {
            return vehicleOfInterestList;
        }


        // Accepts any object; on write Jackson serializes it by its runtime type, so a Map here
        // comes out as a nested JSON object.
        @JsonProperty("errorCode")
        public void setErrorCode(Object errorCode) {
            this.errorCode = errorCode;
        }

        @JsonProperty("errorMessage")
        public void setErrorMessage(Object errorMessage) {
            this.errorMessage = errorMessage;
        }

        // Replaces the default empty list with the caller's reference, which may be null.
        @JsonProperty("vehicleOfInterestList")
        public void setVehicleOfInterestList(List<VehicleOfInterestList> vehicleOfInterestList) {
            this.vehicleOfInterestList = vehicleOfInterestList;
        }


    }

    /**
     * Outer wrapper holding a single VehiclesOfInterest object, not a list. When the input lacks
     * "vehiclesOfInterest" the getter returns null, so chained calls like
     * getVehiclesOfInterest().getVehicleOfInterestList() throw NullPointerException in that case.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "vehiclesOfInterest"
    })
    public static class VehicleOfInterestResponse {

        @JsonProperty("vehiclesOfInterest")
        private VehiclesOfInterest vehiclesOfInterest;

        // Returns the stored object; changes made through it show in this wrapper's output.
        @JsonProperty("vehiclesOfInterest")
        public VehiclesOfInterest getVehiclesOfInterest() {
            return vehiclesOfInterest;
        }

        @JsonProperty("vehiclesOfInterest")
        public void setVehiclesOfInterest(VehiclesOfInterest vehiclesOfInterest) {
            this.vehiclesOfInterest = vehiclesOfInterest;
        }

    }

    /**
     * Despite its name, one vehicle entry inside VehiclesOfInterest's list, not a list itself.
     * Identifying and descriptive fields are strings, while the code fields and action are untyped
     * Objects, so one entry can mix checked and unchecked types. Output follows the listed key
     * order, with null fields dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "vehicleOfInterestId",
            "make",
            "model",
            "modelDesc",
            "campaignCode",
            "brochureCode",
            "manualCode",
            "action",
            "voiIndicator",
            "vehicleCategory"
    })
    public static class VehicleOfInterestList {

        // Kept as text even when the JSON holds a number-like value, so comparisons must be made
        // on strings.
        @JsonProperty("vehicleOfInterestId")
        private String vehicleOfInterestId;
        @JsonProperty("make")
        private String make;
        @JsonProperty("model")
        private String model;
        @JsonProperty("modelDesc")
        private String modelDesc;
        // Untyped like the other code fields below: a JSON string gives String, a number gives a
        // numeric type and an object gives a Map, so consumers must test the type before use.
        @JsonProperty("campaignCode")
        private Object campaignCode;
        @JsonProperty("brochureCode")
        private Object brochureCode;
        @JsonProperty("manualCode")
        private Object manualCode;
        // Also untyped, so the same runtime type checks apply before reading it as text.
        @JsonProperty("action")
        private Object action;
        // Kept as a string, so any test of it must compare text; nothing converts it to a boolean.
        @JsonProperty("voiIndicator")
        private String voiIndicator;
        // Read and written as plain text, with no list of allowed values enforced here.
        @JsonProperty("vehicleCategory")
        private String vehicleCategory;

        // Null when the entry had no id key; nothing here guarantees ids are unique within the
        // list.
        @JsonProperty("vehicleOfInterestId")
        public String getVehicleOfInterestId() {
            return vehicleOfInterestId;
        }

        @JsonProperty("make")
        public String getMake() {
            return make;
        }

        @JsonProperty("model")
        public String getModel() {
            return model;
        }

        @JsonProperty("modelDesc")
        public String getModelDesc() {
            return modelDesc;
        }

        // The runtime type depends on the JSON value read, as noted on the field.
        @JsonProperty("campaignCode")
        public Object getCampaignCode() {
            return campaignCode;
        }

        @JsonProperty("brochureCode")
        public Object getBrochureCode() {
            return brochureCode;
        }

        @JsonProperty("manualCode")
        public Object getManualCode() {
            return manualCode;
        }

        // May return a String, number, Boolean, Map, List or null, depending on the input.
        @JsonProperty("action")
        public Object getAction() {
            return action;
        }

        @JsonProperty("voiIndicator")
        public String getVoiIndicator() {
            return voiIndicator;
        }

        @JsonProperty("vehicleCategory")
        public String getVehicleCategory() {
            return vehicleCategory;
        }

        // Stores the value unchecked; null drops the key from output.
        @JsonProperty("vehicleOfInterestId")
        public void setVehicleOfInterestId(String vehicleOfInterestId) {
            this.vehicleOfInterestId = vehicleOfInterestId;
        }

        @JsonProperty("make")
        public void setMake(String make) {
            this.make = make;
        }

        @JsonProperty("model")
        public void setModel(String model) {
            this.model = model;
        }

        @JsonProperty("modelDesc")
        public void setModelDesc(String modelDesc) {
            this.modelDesc = modelDesc;
        }

        // Any object passed here is written back out by its runtime type on serialization.
        @JsonProperty("campaignCode")
        public void setCampaignCode(Object campaignCode) {
            this.campaignCode = campaignCode;
        }

        @JsonProperty("brochureCode")
        public void setBrochureCode(Object brochureCode) {
            this.brochureCode = brochureCode;
        }

        @JsonProperty("manualCode")
        public void setManualCode(Object manualCode) {
            this.manualCode = manualCode;
        }

        // Accepts any object; callers choosing a type here decide what JSON shape is produced.
        @JsonProperty("action")
        public void setAction(Object action) {
            this.action = action;
        }

        @JsonProperty("voiIndicator")
        public void setVoiIndicator(String voiIndicator) {
            this.voiIndicator = voiIndicator;
        }

        // Stored unchecked, empty string included; only null removes the key from output.
        @JsonProperty("vehicleCategory")
        public void setVehicleCategory(String vehicleCategory) {
            this.vehicleCategory = vehicleCategory;
        }

    }


    /**
     * Standalone model for a status code and its messages; none of the other nested classes here
     * holds a Status field. Unknown keys are skipped, and on write code comes before messages.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "code",
            "messages"
    })
    public static class Status {

        // Stored as a string, so a numeric code in JSON must be compared as text once bound.
        @JsonProperty("code")
        private String code;
        // Starts empty, so a status with no "messages" key still writes "messages":[] on output
        // and the getter returns [] instead of null.
        @JsonProperty("messages")
        private List<Message> messages = new ArrayList<>();

        @JsonProperty("code")
        public String getCode() {
            return code;
        }

        @JsonProperty("messages")
        public List<Message> getMessages() {
            // Returns the live list; adding a Message through it changes what this Status
            // serializes.
            return messages;
        }

        @JsonProperty("code")
        public void setCode(String code) {
            // Stores the code unchecked; null removes it from output.
            this.code = code;
        }

        @JsonProperty("messages")
        public void setMessages(List<Message> messages) {
            // Keeps the caller's list reference; null replaces the empty default and makes the key
            // disappear from output.
            this.messages = messages;
        }

    }

    /**
     * Holds a vin and contract id with preference entries of the same PreferenceList type used by
     * InsurancePreferencesResponse. Output order is vin, contractId, then preferenceList.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "vin",
            "contractId",
            "preferenceList"
    })
    public static class ServiceConnectPreferenceList {

        // Null when absent and then omitted on output.
        @JsonProperty("vin")
        private String vin;
        // Kept as text with no format check; null when the key is missing.
        @JsonProperty("contractId")
        private String contractId;
        // Starts as an empty list, so here a missing key yields [] and output writes the key,
        // whereas the insurance model yields null and omits it.
        @JsonProperty("preferenceList")
        private List<PreferenceList> preferenceList = new ArrayList<>();

        @JsonProperty("vin")
        public String getVin() {
            return vin;
        }

        @JsonProperty("contractId")
        public String getContractId() {
            return contractId;
        }

        @JsonProperty("preferenceList")
        public List<PreferenceList> getPreferenceList() {
            // Live list, never a copy; changes through it are serialized.
            return preferenceList;
        }

        @JsonProperty("vin")
        public void setVin(String vin) {
            this.vin = vin;
        }

        @JsonProperty("contractId")
        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        @JsonProperty("preferenceList")
        public void setPreferenceList(List<PreferenceList> preferenceList) {
            // Stores the reference; null here brings back the null-and-omitted behavior of the
            // insurance model.
            this.preferenceList = preferenceList;
        }

    }

    /**
     * A name and description pair held as a single object inside a PreferenceList entry. Both
     * fields are optional; null ones are left out on write.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "preferencePermissionCategoryName",
            "preferencePermissionCategoryDesc"
    })
    public static class PreferencePermissionCategory {

        @JsonProperty("preferencePermissionCategoryName")
        private String preferencePermissionCategoryName;
        @JsonProperty("preferencePermissionCategoryDesc")
        private String preferencePermissionCategoryDesc;

        @JsonProperty("preferencePermissionCategoryName")
        public String getPreferencePermissionCategoryName() {
            // Null when the input object lacked the name key.
            return preferencePermissionCategoryName;
        }

        @JsonProperty("preferencePermissionCategoryDesc")
        public String getPreferencePermissionCategoryDesc() {
            return preferencePermissionCategoryDesc;
        }

        @JsonProperty("preferencePermissionCategoryName")
        public void setPreferencePermissionCategoryName(String preferencePermissionCategoryName) {
            // Stored unchecked; nothing ties the name to the description.
            this.preferencePermissionCategoryName = preferencePermissionCategoryName;
        }

        @JsonProperty("preferencePermissionCategoryDesc")
        public void setPreferencePermissionCategoryDesc(String preferencePermissionCategoryDesc) {
            this.preferencePermissionCategoryDesc = preferencePermissionCategoryDesc;
        }

    }

    /**
     * Despite its name, one preference entry, used as the element type in both
     * InsurancePreferencesResponse and ServiceConnectPreferenceList. Category, permission
     * category, frequencies and preferenceChannels bind to typed classes, while codes, paths, the
     * second channel list, children, brand, errors and vehicle info stay untyped Objects. Unknown
     * keys are skipped, and null fields are left out on write in the listed order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "parentPreferenceId",
            "preferenceCode",
            "preferenceChannelsNamesList",
            "preferenceDesc",
            "preferenceLevel",
            "preferenceDefaultChannelName",
            "preferenceDefaultChannelDesc",
            "preferenceGroup",
            "imagePath",
            "videoPath",
            "preferenceCategory",
            "preferencePermissionCategory",
            "preferenceFrequencyList",
            "preferenceChannelList",
            "childPreferenceList",
            "preferenceId",
            "preferenceChannels",
            "preferenceName",
            "preferenceIndicator",
            "preferenceBrand",
            "errorCode",
            "errorMessage",
            "vehicleInfo"
    })
    public static class PreferenceList {

        // Plain text link to another entry; nothing here looks that entry up or checks that it
        // exists.
        @JsonProperty("parentPreferenceId")
        private String parentPreferenceId;
        // Untyped, so "10" binds as String and 10 as Integer; compare with care.
        @JsonProperty("preferenceCode")
        private Object preferenceCode;
        // Elements are untyped: ["EMAIL","SMS"] binds as two Strings, while an array of objects
        // binds as Maps. Starts empty, so a missing key still gives [] and writes [] on output.
        @JsonProperty("preferenceChannelsNamesList")
        private List<Object> preferenceChannelsNamesList = new ArrayList<>();
        @JsonProperty("preferenceDesc")
        private String preferenceDesc;
        @JsonProperty("preferenceLevel")
        private String preferenceLevel;
        @JsonProperty("preferenceDefaultChannelName")
        private String preferenceDefaultChannelName;
        @JsonProperty("preferenceDefaultChannelDesc")
        private String preferenceDefaultChannelDesc;
        @JsonProperty("preferenceGroup")
        private String preferenceGroup;
        // Untyped like videoPath; a JSON string gives a String, and other shapes give other
        // runtime types.
        @JsonProperty("imagePath")
        private Object imagePath;
        @JsonProperty("videoPath")
        private Object videoPath;
        // Null when the input has no category object; callers must check before reading its name.
        @JsonProperty("preferenceCategory")
        private PreferenceCategory preferenceCategory;
        // Null when absent, like preferenceCategory.
        @JsonProperty("preferencePermissionCategory")
        private PreferencePermissionCategory preferencePermissionCategory;
        // Typed list that starts empty, so a missing key gives [] and writes [] back out.
        @JsonProperty("preferenceFrequencyList")
        private List<PreferenceFrequencyList> preferenceFrequencyList = new ArrayList<>();
        // Not bound to PreferenceChannel: a JSON array here arrives as a List of Maps, unlike
        // preferenceChannels, which gives typed objects.
        @JsonProperty("preferenceChannelList")
        private Object preferenceChannelList;
        // Nested child entries stay untyped: a JSON array of preference objects becomes a List of
        // Maps, not PreferenceList instances, so child entries lack the typed getters used for
        // top-level entries.
        @JsonProperty("childPreferenceList")
        private Object childPreferenceList;
        @JsonProperty("preferenceId")
        private String preferenceId;
        // Typed channel list that starts empty, so a missing key yields [] rather than null.
        @JsonProperty("preferenceChannels")
        private List<PreferenceChannel> preferenceChannels = new ArrayList<>();
        @JsonProperty("preferenceName")
        private String preferenceName;
        // Kept as text; any test of it must compare strings.
        @JsonProperty("preferenceIndicator")
        private String preferenceIndicator;
        // Untyped; its runtime class follows the JSON value read.
        @JsonProperty("preferenceBrand")
        private Object preferenceBrand;
        // Untyped like the error fields in VehiclesOfInterest; a number and a string code give
        // different Java classes.
        @JsonProperty("errorCode")
        private Object errorCode;
        @JsonProperty("errorMessage")
        private Object errorMessage;
        // Untyped; an object in the input arrives as a Map, and it is written back out as that
        // same shape.
        @JsonProperty("vehicleInfo")
        private Object vehicleInfo;

        @JsonProperty("parentPreferenceId")
        public String getParentPreferenceId() {
            return parentPreferenceId;
        }

        @JsonProperty("preferenceCode")
        public Object getPreferenceCode() {
            return preferenceCode;
        }

        // Returns the live list, whose elements may be of mixed runtime types.
        @JsonProperty("preferenceChannelsNamesList")
        public List<Object> getPreferenceChannelsNamesList() {
            return preferenceChannelsNamesList;
        }

        @JsonProperty("preferenceDesc")
        public String getPreferenceDesc() {
            return preferenceDesc;
        }

        @JsonProperty("preferenceLevel")
        public String getPreferenceLevel() {
            return preferenceLevel;
        }

        @JsonProperty("preferenceDefaultChannelName")
        public String getPreferenceDefaultChannelName() {
            return preferenceDefaultChannelName;
        }

        @JsonProperty("preferenceDefaultChannelDesc")
        public String getPreferenceDefaultChannelDesc() {
            return preferenceDefaultChannelDesc;
        }

        @JsonProperty("preferenceGroup")
        public String getPreferenceGroup() {
            return preferenceGroup;
        }

        @JsonProperty("imagePath")
        public Object getImagePath() {
            return imagePath;
        }

        @JsonProperty("videoPath")
        public Object getVideoPath() {
            return videoPath;
        }

        // May be null; see the field.
        @JsonProperty("preferenceCategory")
        public PreferenceCategory getPreferenceCategory() {
            return preferenceCategory;
        }

        @JsonProperty("preferencePermissionCategory")
        public PreferencePermissionCategory getPreferencePermissionCategory() {
            return preferencePermissionCategory;
        }

        // Live list; changes through it are serialized.
        @JsonProperty("preferenceFrequencyList")
        public List<PreferenceFrequencyList> getPreferenceFrequencyList() {
            return preferenceFrequencyList;
        }

        // Returns whatever runtime shape was bound, usually a List of Maps for a JSON array.
        @JsonProperty("preferenceChannelList")
        public Object getPreferenceChannelList() {
            return preferenceChannelList;
        }

        // Children come back as untyped structures, so reading them needs casts or a second
        // mapping pass.
        @JsonProperty("childPreferenceList")
        public Object getChildPreferenceList() {
            return childPreferenceList;
        }

        @JsonProperty("preferenceId")
        public String getPreferenceId() {
            return preferenceId;
        }

        // Live list, empty on a fresh instance.
        @JsonProperty("preferenceChannels")
        public List<PreferenceChannel> getPreferenceChannels() {
            return preferenceChannels;
        }

        @JsonProperty("preferenceName")
        public String getPreferenceName() {
            return preferenceName;
        }

        @JsonProperty("preferenceIndicator")
        public String getPreferenceIndicator() {
            return preferenceIndicator;
        }

        @JsonProperty("preferenceBrand")
        public Object getPreferenceBrand() {
            return preferenceBrand;
        }

        @JsonProperty("errorCode")
        public Object getErrorCode() {
            return errorCode;
        }

        @JsonProperty("errorMessage")
        public Object getErrorMessage() {
            return errorMessage;
        }

        @JsonProperty("vehicleInfo")
        public Object getVehicleInfo() {
            return vehicleInfo;
        }

        // Stored unchecked; no cycle or existence check is made against preferenceId.
        @JsonProperty("parentPreferenceId")
        public void setParentPreferenceId(String parentPreferenceId) {
            this.parentPreferenceId = parentPreferenceId;
        }

        // Any object is accepted and later written by its runtime type.
        @JsonProperty("preferenceCode")
        public void setPreferenceCode(Object preferenceCode) {
            this.preferenceCode = preferenceCode;
        }

        @JsonProperty("preferenceChannelsNamesList")
        public void setPreferenceChannelsNamesList(List<Object> preferenceChannelsNamesList) {
            // Keeps the caller's list; null drops the key from output.
            this.preferenceChannelsNamesList = preferenceChannelsNamesList;
        }

        @JsonProperty("preferenceDesc")
        public void setPreferenceDesc(String preferenceDesc) {
            this.preferenceDesc = preferenceDesc;
        }

        @JsonProperty("preferenceLevel")
        public void setPreferenceLevel(String preferenceLevel) {
            this.preferenceLevel = preferenceLevel;
        }

        @JsonProperty("preferenceDefaultChannelName")
        public void setPreferenceDefaultChannelName(String preferenceDefaultChannelName) {
            this.preferenceDefaultChannelName = preferenceDefaultChannelName;
        }

        @JsonProperty("preferenceDefaultChannelDesc")
        public void setPreferenceDefaultChannelDesc(String preferenceDefaultChannelDesc) {
            this.preferenceDefaultChannelDesc = preferenceDefaultChannelDesc;
        }

        @JsonProperty("preferenceGroup")
        public void setPreferenceGroup(String preferenceGroup) {
            this.preferenceGroup = preferenceGroup;
        }

        @JsonProperty("imagePath")
        public void setImagePath(Object imagePath) {
            this.imagePath = imagePath;
        }

        @JsonProperty("videoPath")
        public void setVideoPath(Object videoPath) {
            this.videoPath = videoPath;
        }

        // Stores the reference; null removes the category object from output.
        @JsonProperty("preferenceCategory")
        public void setPreferenceCategory(PreferenceCategory preferenceCategory) {
            this.preferenceCategory = preferenceCategory;
        }

        @JsonProperty("preferencePermissionCategory")
        public void setPreferencePermissionCategory(PreferencePermissionCategory preferencePermissionCategory) {
            this.preferencePermissionCategory = preferencePermissionCategory;
        }

        // Keeps the caller's list reference; null replaces the empty default.
        @JsonProperty("preferenceFrequencyList")
        public void setPreferenceFrequencyList(List<PreferenceFrequencyList> preferenceFrequencyList) {
            this.preferenceFrequencyList = preferenceFrequencyList;
        }

        // Accepts any object, so a caller could store typed PreferenceChannel objects here too;
        // they would serialize the same way.
        @JsonProperty("preferenceChannelList")
        public void setPreferenceChannelList(Object preferenceChannelList) {
            this.preferenceChannelList = preferenceChannelList;
        }

        @JsonProperty("childPreferenceList")
        public void setChildPreferenceList(Object childPreferenceList) {
            // Accepts any object; the written JSON follows its runtime type.
            this.childPreferenceList = childPreferenceList;
        }

        @JsonProperty("preferenceId")
        public void setPreferenceId(String preferenceId) {
            this.preferenceId = preferenceId;
        }

        // Replaces the default list with the caller's reference, which may be null.
        @JsonProperty("preferenceChannels")
        public void setPreferenceChannels(List<PreferenceChannel> preferenceChannels) {
            this.preferenceChannels = preferenceChannels;
        }

        @JsonProperty("preferenceName")
        public void setPreferenceName(String preferenceName) {
            this.preferenceName = preferenceName;
        }

        @JsonProperty("preferenceIndicator")
        public void setPreferenceIndicator(String preferenceIndicator) {
            this.preferenceIndicator = preferenceIndicator;
        }

        // Any object is stored; null removes the key from output.
        @JsonProperty("preferenceBrand")
        public void setPreferenceBrand(Object preferenceBrand) {
            this.preferenceBrand = preferenceBrand;
        }

        @JsonProperty("errorCode")
        public void setErrorCode(Object errorCode) {
            this.errorCode = errorCode;
        }

        @JsonProperty("errorMessage")
        public void setErrorMessage(Object errorMessage) {
            this.errorMessage = errorMessage;
        }

        @JsonProperty("vehicleInfo")
        public void setVehicleInfo(Object vehicleInfo) {
            // Stores any object; a Map is written as a nested JSON object.
            this.vehicleInfo = vehicleInfo;
        }

    }

    /**
     * Despite its name, one frequency entry (name and description) inside PreferenceList's
     * frequency list. Both are optional strings dropped on write when null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "preferenceFrequencyName",
            "preferenceFrequencyDesc"
    })
    public static class PreferenceFrequencyList {

        @JsonProperty("preferenceFrequencyName")
        private String preferenceFrequencyName;
        @JsonProperty("preferenceFrequencyDesc")
        private String preferenceFrequencyDesc;

        @JsonProperty("preferenceFrequencyName")
        public String getPreferenceFrequencyName() {
            // Null when the entry lacked the name key.
            return preferenceFrequencyName;
        }

        @JsonProperty("preferenceFrequencyDesc")
        public String getPreferenceFrequencyDesc() {
            return preferenceFrequencyDesc;
        }

        @JsonProperty("preferenceFrequencyName")
        public void setPreferenceFrequencyName(String preferenceFrequencyName) {
            // Stored unchecked, with no set of allowed values.
            this.preferenceFrequencyName = preferenceFrequencyName;
        }

        @JsonProperty("preferenceFrequencyDesc")
        public void setPreferenceFrequencyDesc(String preferenceFrequencyDesc) {
            this.preferenceFrequencyDesc = preferenceFrequencyDesc;
        }

    }

    /**
     * One entry of PreferenceList's typed channel list. Name and indicator are strings, while the
     * value is untyped, so its Java type depends on the JSON read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "preferenceChannelName",
            "preferenceChannelValue",
            "preferenceChannelInd"
    })
    public static class PreferenceChannel {

        @JsonProperty("preferenceChannelName")
        private String preferenceChannelName;
        // Untyped: text binds as String, a number as a numeric type and an object as a Map;
        // callers must test the type before use.
        @JsonProperty("preferenceChannelValue")
        private Object preferenceChannelValue;
        // Kept as text, so checks on it compare strings rather than booleans.
        @JsonProperty("preferenceChannelInd")
        private String preferenceChannelInd;

        @JsonProperty("preferenceChannelName")
        public String getPreferenceChannelName() {
            return preferenceChannelName;
        }

        @JsonProperty("preferenceChannelValue")
        public Object getPreferenceChannelValue() {
            // May be any bound type or null.
            return preferenceChannelValue;
        }

        @JsonProperty("preferenceChannelInd")
        public String getPreferenceChannelInd() {
            return preferenceChannelInd;
        }

        @JsonProperty("preferenceChannelName")
        public void setPreferenceChannelName(String preferenceChannelName) {
            this.preferenceChannelName = preferenceChannelName;
        }

        @JsonProperty("preferenceChannelValue")
        public void setPreferenceChannelValue(Object preferenceChannelValue) {
            // Any object is accepted and written out by its runtime type.
            this.preferenceChannelValue = preferenceChannelValue;
        }

        @JsonProperty("preferenceChannelInd")
        public void setPreferenceChannelInd(String preferenceChannelInd) {
            this.preferenceChannelInd = preferenceChannelInd;
        }

    }

    /**
     * Name and description pair held as a single object inside PreferenceList; both fields are
     * optional.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "preferenceCategoryName",
            "preferenceCategoryDesc"
    })
    public static class PreferenceCategory {

        @JsonProperty("preferenceCategoryName")
        private String preferenceCategoryName;
        @JsonProperty("preferenceCategoryDesc")
        private String preferenceCategoryDesc;

        @JsonProperty("preferenceCategoryName")
        public String getPreferenceCategoryName() {
            // Null when the key was absent from the input object.
            return preferenceCategoryName;
        }

        @JsonProperty("preferenceCategoryDesc")
        public String getPreferenceCategoryDesc() {
            return preferenceCategoryDesc;
        }

        @JsonProperty("preferenceCategoryName")
        public void setPreferenceCategoryName(String preferenceCategoryName) {
            // Stored unchecked; nothing validates it against any list of categories.
            this.preferenceCategoryName = preferenceCategoryName;
        }

        @JsonProperty("preferenceCategoryDesc")
        public void setPreferenceCategoryDesc(String preferenceCategoryDesc) {
            this.preferenceCategoryDesc = preferenceCategoryDesc;
        }

    }

    /**
     * One message entry inside Status's messages list, with three optional strings written in the
     * listed order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "code",
            "description",
            "detailedDescription"
    })
    public static class Message {

        @JsonProperty("code")
        private String code;
        @JsonProperty("description")
        private String description;
        @JsonProperty("detailedDescription")
        private String detailedDescription;

        @JsonProperty("code")
        public String getCode() {
            // Text only; a numeric JSON code must be compared as a string.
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
            // Stored unchecked; null drops the key from output.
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
     * One entry in BasicProfile's communication preference list; all four fields are strings, so
     * the preference value is never parsed here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "categoryType",
            "channelType",
            "communicationPrefVal",
            "make"
    })
    public static class CommunicationPreference {

        @JsonProperty("categoryType")
        private String categoryType;
        @JsonProperty("channelType")
        private String channelType;
        @JsonProperty("communicationPrefVal")
        private String communicationPrefVal;
        @JsonProperty("make")
        private String make;

        @JsonProperty("categoryType")
        public String getCategoryType() {
            return categoryType;
        }

        @JsonProperty("channelType")
        public String getChannelType() {
            return channelType;
        }

        @JsonProperty("communicationPrefVal")
        public String getCommunicationPrefVal() {
            // Returned as text exactly as read; interpreting it is left to the caller.
            return communicationPrefVal;
        }

        @JsonProperty("make")
        public String getMake() {
            return make;
        }

        @JsonProperty("categoryType")
        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        @JsonProperty("channelType")
        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        @JsonProperty("communicationPrefVal")
        public void setCommunicationPrefVal(String communicationPrefVal) {
            // Stored without validation; null drops the key from output.
            this.communicationPrefVal = communicationPrefVal;
        }

        @JsonProperty("make")
        public void setMake(String make) {
            this.make = make;
        }

    }

    /**
     * Profile details plus communication preference entries; unknown keys are skipped, and null
     * strings are left out on write in the listed order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "firstName",
            "lastName",
            "email",
            "customerId",
            "communicationPreference"
    })
    public static class BasicProfile {

        @JsonProperty("firstName")
        private String firstName;
        @JsonProperty("lastName")
        private String lastName;
        @JsonProperty("email")
        private String email;
        @JsonProperty("customerId")
        private String customerId;
        // Starts empty, so a profile without the key returns [] and writes
        // "communicationPreference":[] on output.
        @JsonProperty("communicationPreference")
        private List<CommunicationPreference> communicationPreference = new ArrayList<>();

        @JsonProperty("firstName")
        public String getFirstName() {
            return firstName;
        }

        @JsonProperty("lastName")
        public String getLastName() {
            return lastName;
        }

        @JsonProperty("email")
        public String getEmail() {
            return email;
        }

        @JsonProperty("customerId")
        public String getCustomerId() {
            return customerId;
        }

        @JsonProperty("communicationPreference")
        public List<CommunicationPreference> getCommunicationPreference() {
            // Live list; adding entries through it changes what this profile serializes.
            return communicationPreference;
        }

        @JsonProperty("firstName")
        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        @JsonProperty("lastName")
        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        @JsonProperty("email")
        public void setEmail(String email) {
            this.email = email;
        }

        // Stored as text without format checks; null removes it from output.
        @JsonProperty("customerId")
        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        // Keeps the caller's list reference; null replaces the empty default and drops the key on
        // write.
        @JsonProperty("communicationPreference")
        public void setCommunicationPreference(List<CommunicationPreference> communicationPreference) {
            this.communicationPreference = communicationPreference;
        }

    }


}
