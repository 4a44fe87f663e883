package com.melneren.towners.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Request holder. The preference list starts empty, so entries can be added through
 * getPreferenceList without a setter call. The permissions and vehicles-of-interest parts start
 * null.
 */
public class UpdatePreferencesRequestObject {
    private String customerId;
    private String mModel;
    private List<UpdatePreferencesRequestSubObject.PreferenceList> mPreferenceList = new ArrayList<>();
    private UpdatePreferencesRequestSubObject.CommunicationPermissionsList mCommunicationPermissionsList;
    private UpdatePreferencesRequestSubObject.VehiclesOfInterest mVehiclesOfInterest;
    /**
     * @return the mCommunicationPermissionsList
     */
    public UpdatePreferencesRequestSubObject.CommunicationPermissionsList getCommunicationPermissionsList() {
        return mCommunicationPermissionsList;
    }

    /**
     * @return the customerId
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * @return the mModel
     */
    public String getModel() {
        return mModel;
    }

    /**
     * @return the mPreferenceList
     */
    public List<UpdatePreferencesRequestSubObject.PreferenceList> getPreferenceList() {
        return mPreferenceList;
    }

    /**
     * @return the mVehiclesOfInterest
     */
    public UpdatePreferencesRequestSubObject.VehiclesOfInterest getVehiclesOfInterest() {
        return mVehiclesOfInterest;
    }

    /**
     * @param mCommunicationPermissionsList the mCommunicationPermissionsList to set
     */
    public void setCommunicationPermissionsList(UpdatePreferencesRequestSubObject.CommunicationPermissionsList mCommunicationPermissionsList) {
        this.mCommunicationPermissionsList = mCommunicationPermissionsList;
    }

    /**
     * @param customerId the customerId to set
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * @param mModel the mModel to set
     */
    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    /**
     * @param mPreferenceList the mPreferenceList to set
     */
    public void setPreferenceList(List<UpdatePreferencesRequestSubObject.PreferenceList> mPreferenceList) {
        // Replaces the list reference. Passing null makes getPreferenceList return null instead of
        // the empty default.
        this.mPreferenceList = mPreferenceList;
    }

    /**
     * @param mVehiclesOfInterest the mVehiclesOfInterest to set
     */
    public void setVehiclesOfInterest(UpdatePreferencesRequestSubObject.VehiclesOfInterest mVehiclesOfInterest) {
        this.mVehiclesOfInterest = mVehiclesOfInterest;
    }
}
