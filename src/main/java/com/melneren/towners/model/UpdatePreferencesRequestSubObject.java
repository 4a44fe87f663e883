/*
 * Groups the nested value types that make up a preference-update request. A VehiclesOfInterest
 * wraps a list of vehicle-of-interest ids. A PreferenceList entry ties a contract id, preference
 * id and VIN to a list of channel names and one frequency. A CommunicationPermissionsList carries
 * two strings. UpdatePreferencesRequestObject holds these pieces. Each class is static, so it can
 * be built without an outer instance, and the outer class has no fields or methods of its own.
 */
package com.melneren.towners.model;

import java.util.ArrayList;
import java.util.List;

public class UpdatePreferencesRequestSubObject {

    public static class VehiclesOfInterest {

        /**
         * Starts as an empty ArrayList, so a fresh instance returns a non-null list that callers
         * can add to directly; the setter replaces it with the given reference, which may be null.
         */
        private List<UpdatePreferencesRequestSubObject.VehicleOfInterestList> mVehicleOfInterestList = new ArrayList<>();

        public List<UpdatePreferencesRequestSubObject.VehicleOfInterestList> getVehicleOfInterestList() {
            return mVehicleOfInterestList;
        }

        public void setVehicleOfInterestList(List<UpdatePreferencesRequestSubObject.VehicleOfInterestList> mVehicleOfInterestList) {
            this.mVehicleOfInterestList = mVehicleOfInterestList;
        }
    }

    public static class VehicleOfInterestList {
        private String mVehicleOfInterestId;

        public String getVehicleOfInterestId() {
            return mVehicleOfInterestId;
        }

        public void setVehicleOfInterestId(String mVehicleOfInterestId) {
            this.mVehicleOfInterestId = mVehicleOfInterestId;
        }
    }

    public static class CommunicationPermissionsList {
        /**
         * Holds whatever string the caller sets, with no check or conversion, and is null until
         * setMarketing runs; mSurvey behaves the same way.
         */
        private String mMarketing;
        private String mSurvey;

        public String getMarketing() {
            return this.mMarketing;
        }

        public String getSurvey() {
            return this.mSurvey;
        }

        public void setMarketing(String mMarketing) {
            this.mMarketing = mMarketing;
        }

        public void setSurvey(String mSurvey) {
            this.mSurvey = mSurvey;
        }
    }

    /**
     * Wraps a single frequency name; a PreferenceList refers to one of these rather than to a list
     * of them.
     */
    public static class PreferenceFrequency {
        private String mPreferenceFrequencyName;

        /**
         * @return the mPreferenceFrequencyName
         */
        public String getPreferenceFrequencyName() {
            return mPreferenceFrequencyName;
        }

        /**
         * @param mPreferenceFrequencyName the mPreferenceFrequencyName to set
         */
        public void setPreferenceFrequencyName(String mPreferenceFrequencyName) {
            this.mPreferenceFrequencyName = mPreferenceFrequencyName;
        }
    }

    /**
     * Each instance holds one channel name; PreferenceList keeps several of them in
     * mPreferenceChannelList.
     */
    public static class PreferenceChannelList {
        private String mPreferenceChannelName;

        public String getPreferenceChannelName() {
            return mPreferenceChannelName;
        }

        public void setPreferenceChannelName(String mPreferenceChannelName) {
            this.mPreferenceChannelName = mPreferenceChannelName;
        }
    }

    public static class PreferenceList {
        private String mContractId;
        /**
         * Initialized to an empty ArrayList, so getPreferenceChannelList returns null only if
         * setPreferenceChannelList was given null; that setter stores the caller's list itself.
         */
        private List<PreferenceChannelList> mPreferenceChannelList = new ArrayList<>();
        /**
         * Unlike the channel list, this stays null until setPreferenceFrequency runs, so readers
         * must check it before use.
         */
        private PreferenceFrequency mPreferenceFrequency;
        private String mPreferenceId;
        private String mVin;

        /**
         * @return the mContractId
         */
        public String getContractId() {
            return mContractId;
        }

        /**
         * @return the mPreferenceChannelList
         */
        public List<UpdatePreferencesRequestSubObject.PreferenceChannelList> getPreferenceChannelList() {
            // Returns the stored list itself, so adding channels through the returned list updates
            // this entry.
            return mPreferenceChannelList;
        }

        /**
         * @return the mPreferenceFrequency
         */
        public UpdatePreferencesRequestSubObject.PreferenceFrequency getPreferenceFrequency() {
            return mPreferenceFrequency;
        }

        /**
         * @return the mPreferenceId
         */
        public String getPreferenceId() {
            return mPreferenceId;
        }

        /**
         * @return the mVin
         */
        public String getVin() {
            return mVin;
        }

        /**
         * @param mContractId the mContractId to set
         */
        public void setContractId(String mContractId) {
            this.mContractId = mContractId;
        }

        /**
         * @param mPreferenceChannelList the mPreferenceChannelList to set
         */
        public void setPreferenceChannelList(List<UpdatePreferencesRequestSubObject.PreferenceChannelList> mPreferenceChannelList) {
            this.mPreferenceChannelList = mPreferenceChannelList;
        }

        /**
         * @param mPreferenceFrequency the mPreferenceFrequency to set
         */
        public void setPreferenceFrequency(UpdatePreferencesRequestSubObject.PreferenceFrequency mPreferenceFrequency) {
            this.mPreferenceFrequency = mPreferenceFrequency;
        }

        /**
         * @param mPreferenceId the mPreferenceId to set
         */
        public void setPreferenceId(String mPreferenceId) {
            this.mPreferenceId = mPreferenceId;
        }

        /**
         * @param mVin the mVin to set
         */
        public void setVin(String mVin) {
            this.mVin = mVin;
        }
    }
}
