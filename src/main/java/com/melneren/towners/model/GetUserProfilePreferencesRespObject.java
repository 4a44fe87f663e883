/*
 * Maps a user-profile preferences response to and from JSON through Jackson, and also holds
 * client-side state outside the declared property list. Jackson fills the annotated fields through
 * their @JsonProperty setters, skipping unknown keys, and on output writes them in the declared
 * order while leaving out nulls. Separately, callers keep a working list of vehicle preference
 * models and two boolean flags here. They can snapshot that list with
 * copyVechiclePreferenceParenetModel, which stores element clones in a second list, so adding,
 * removing or reordering entries in the working list does not change the snapshot.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Because of ignoreUnknown, extra keys in incoming JSON are dropped instead of failing
 * deserialization. NON_NULL means any null field, such as insurancePreferencesResponse before it
 * is set, is omitted from output.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "requestId",
        "responseTime",
        "timestamp",
        "basicProfile",
        "serviceConnectPreferenceList",
        "vehicleOfInterestResponse",
        "insurancePreferencesResponse"
})
public class GetUserProfilePreferencesRespObject {

    @JsonProperty("status")
    private GetUserProfilePreferencesRespSubObject.Status status;
    @JsonProperty("requestId")
    private String requestId;
    @JsonProperty("responseTime")
    private String responseTime;
    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("basicProfile")
    private GetUserProfilePreferencesRespSubObject.BasicProfile basicProfile;
    // Starts as an empty list, so when the key is absent from the input it is still written out as
    // an empty JSON array. This holds unless a setter replaces it with null.
    @JsonProperty("serviceConnectPreferenceList")
    private List<GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList> serviceConnectPreferenceList = new ArrayList<GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList>();
    @JsonProperty("vehicleOfInterestResponse")
    private GetUserProfilePreferencesRespSubObject.VehicleOfInterestResponse vehicleOfInterestResponse;
    // Snapshot list that is filled only by copyVechiclePreferenceParenetModel or its setter, and
    // is null until then.
    ArrayList<VehiclePreferenceParentModel> vehiclePreferenceParentModelsCopy;

    @JsonProperty("insurancePreferencesResponse")
    private List<GetUserProfilePreferencesRespSubObject.InsurancePreferencesResponse> insurancePreferencesResponse = null;
    // Working list with no @JsonProperty. It starts empty, and its setter replaces the reference
    // rather than merging into it.
    ArrayList<VehiclePreferenceParentModel> vehiclePreferenceParentModels = new ArrayList<>();
    // Plain flags without @JsonProperty, which read as false until their setters are called.
    boolean isMarketingIn;
    boolean isSURVEYIn;

    // Builds a fresh list in the argument's order, holding clone() of each element, and replaces
    // any earlier snapshot with it. It reads the argument, not the field, so callers must pass the
    // list they want copied. A null list or a null element throws NullPointerException. For
    // example, passing three models yields a new three-element list, and adding a fourth model to
    // the passed list afterwards leaves the snapshot at three.
    public void copyVechiclePreferenceParenetModel(ArrayList<VehiclePreferenceParentModel> vehiclePreferenceParentModels) {
        ArrayList<VehiclePreferenceParentModel> vehiclePreferenceParentModels1 = new ArrayList<>();

        for (int i = 0; i < vehiclePreferenceParentModels.size(); i++) {
            VehiclePreferenceParentModel vehiclePreferenceParentModel = vehiclePreferenceParentModels.get(i);
            // How deep each copy goes depends on VehiclePreferenceParentModel.clone, which decides
            // whether nested data stays shared with the original.
            vehiclePreferenceParentModels1.add(vehiclePreferenceParentModel.clone());
        }
        this.vehiclePreferenceParentModelsCopy = vehiclePreferenceParentModels1;

    }

    @JsonProperty("status")
    public GetUserProfilePreferencesRespSubObject.Status getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(GetUserProfilePreferencesRespSubObject.Status status) {
        this.status = status;
    }

    @JsonProperty("requestId")
    public String getRequestId() {
        return requestId;
    }

    @JsonProperty("requestId")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("responseTime")
    public String getResponseTime() {
        return responseTime;
    }

    @JsonProperty("responseTime")
    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    @JsonProperty("timestamp")
    public String getTimestamp() {
        return timestamp;
    }

    @JsonProperty("timestamp")
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("basicProfile")
    public GetUserProfilePreferencesRespSubObject.BasicProfile getBasicProfile() {
        return basicProfile;
    }

    @JsonProperty("basicProfile")
    public void setBasicProfile(GetUserProfilePreferencesRespSubObject.BasicProfile basicProfile) {
        this.basicProfile = basicProfile;
    }

    @JsonProperty("serviceConnectPreferenceList")
    public List<GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList> getServiceConnectPreferenceList() {
        return serviceConnectPreferenceList;
    }

    @JsonProperty("serviceConnectPreferenceList")
    public void setServiceConnectPreferenceList(List<GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList> serviceConnectPreferenceList) {
        this.serviceConnectPreferenceList = serviceConnectPreferenceList;
    }

    @JsonProperty("vehicleOfInterestResponse")
    public GetUserProfilePreferencesRespSubObject.VehicleOfInterestResponse getVehicleOfInterestResponse() {
        return vehicleOfInterestResponse;
    }

    @JsonProperty("vehicleOfInterestResponse")
    public void setVehicleOfInterestResponse(GetUserProfilePreferencesRespSubObject.VehicleOfInterestResponse vehicleOfInterestResponse) {
        this.vehicleOfInterestResponse = vehicleOfInterestResponse;
    }

    @JsonProperty("insurancePreferencesResponse")
    public List<GetUserProfilePreferencesRespSubObject.InsurancePreferencesResponse> getInsurancePreferencesResponse() {
        return insurancePreferencesResponse;
    }

    @JsonProperty("insurancePreferencesResponse")
    public void setInsurancePreferencesResponse(List<GetUserProfilePreferencesRespSubObject.InsurancePreferencesResponse> insurancePreferencesResponse) {
        this.insurancePreferencesResponse = insurancePreferencesResponse;
    }


    // Returns the live list, so any changes the caller makes alter this object's state directly.
    public ArrayList<VehiclePreferenceParentModel> getVehiclePreferenceParentModels() {
        return vehiclePreferenceParentModels;
    }

    public void setVehiclePreferenceParentModels(ArrayList<VehiclePreferenceParentModel> vehiclePreferenceParentModels) {
        this.vehiclePreferenceParentModels = vehiclePreferenceParentModels;
    }

    public boolean isMarketingIn() {
        return isMarketingIn;
    }

    public void setMarketingIn(boolean marketingIn) {
        isMarketingIn = marketingIn;
    }

    public boolean isSURVEYIn() {
        return isSURVEYIn;
    }

    public void setSURVEYIn(boolean SURVEYIn) {
        isSURVEYIn = SURVEYIn;
    }

    // Returns the snapshot list itself, so editing it changes the stored snapshot. It is null if
    // no copy was ever made.
    public ArrayList<VehiclePreferenceParentModel> getVehiclePreferenceParentModelsCopy() {
        return vehiclePreferenceParentModelsCopy;
    }

    public void setVehiclePreferenceParentModelsCopy(ArrayList<VehiclePreferenceParentModel> vehiclePreferenceParentModelsCopy) {
        this.vehiclePreferenceParentModelsCopy = vehiclePreferenceParentModelsCopy;
    }


}
