/*
 * Holds one dealer's code, name, phone, website, address and map position, all as strings. The
 * two-argument constructor fills only code and name, leaving the other eight fields null until
 * their setters run, and the no-argument constructor leaves all ten null. Each getter returns its
 * field as last set, with no formatting or validation.
 */
package com.melneren.towners.model;

public class PreferredDealer {
    private String mAddressLine1;

    private String mPostCode;

    private String mCityName;

    private String mState;

    private String mDealerCode;

    private String mDealerName;

    private String mDealerPhone;

    /**
     * Latitude and longitude are stored as text, so any distance or map use must parse them first,
     * and a string that is not a number is not rejected here.
     */
    private String mLatitude;

    private String mLongitude;

    private String mWebsite;

    public PreferredDealer() {
        super();
    }

    /**
     * Argument order is code then name; swapping them would store the name as the dealer code.
     */
    public PreferredDealer(String code, String name) {
        super();
        this.mDealerCode = code;
        this.mDealerName = name;
    }

    public String getmAddressLine1() {
        return mAddressLine1;
    }

    public String getmCityName() {
        return mCityName;
    }

    public String getmDealerCode() {
        return mDealerCode;
    }

    public String getmDealerName() {
        return mDealerName;
    }

    public String getmDealerPhone() {
        return mDealerPhone;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public String getmPostCode() {
        return mPostCode;
    }

    public String getmState() {
        return mState;
    }

    public String getmWebsite() {
        return mWebsite;
    }

    public void setmAddressLine1(String addressLine1) {
        this.mAddressLine1 = addressLine1;
    }

    public void setmCityName(String cityName) {
        this.mCityName = cityName;
    }

    public void setmDealerCode(String dealerCode) {
        this.mDealerCode = dealerCode;
    }

    public void setmDealerName(String dealerName) {
        this.mDealerName = dealerName;
    }

    public void setmDealerPhone(String dealerPhone) {
        this.mDealerPhone = dealerPhone;
    }

    public void setmLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public void setmLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public void setmPostCode(String postCode) {
        this.mPostCode = postCode;
    }

    public void setmState(String state) {
        this.mState = state;
    }

    public void setmWebsite(String website) {
        this.mWebsite = website;
    }
}
