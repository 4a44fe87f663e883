package com.melneren.towners.model;

import java.util.List;

/**
 * Request holder for the profile preferences fetch: the user's name and email, the data sections
 * asked for and the VIN / contract id pairs of the subscribed vehicles.
 */
public class GetUserProfilePreferencesRequestObject {
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mData;
    private List<PreferencesContractIdList> mVinContractIdList;

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getData() {
        return mData;
    }

    public List<PreferencesContractIdList> getVinContractIdList() {
        return mVinContractIdList;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public void setVinContractIdList(List<PreferencesContractIdList> mVinContractIdList) {
        this.mVinContractIdList = mVinContractIdList;
    }
}
