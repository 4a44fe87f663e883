package com.melneren.towners.model;

/**
 * Class that represents a contract id and VIN list
 */
public class PreferencesContractIdList {
    /**
     * Holds a single contract id and VIN pair; nothing here ties the two values together.
     */
    private String mContractId;
    private String mVin;

    public String getContractId() {
        return mContractId;
    }

    public String getVin() {
        return mVin;
    }

    public void setContractId(String mContractId) {
        this.mContractId = mContractId;
    }

    public void setVin(String mVin) {
        this.mVin = mVin;
    }
}
