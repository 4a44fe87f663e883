/*
 * Holds one vehicle's account data as a plain mutable bean. It covers identity (id and VIN),
 * display fields, role, preferred dealer, an SxmSubscription, removal details and model
 * information. Equality and hashing use only mVehicleId, so two instances with the same id count
 * as the same vehicle in hash-based collections, whatever their other fields hold.
 */
package com.melneren.towners.model;

public class VehicleModel {

    /**
     * The only input to equals and hashCode. It defaults to 0, so two models whose id was never
     * set are equal, e.g. new VehicleModel().equals(new VehicleModel()) is true.
     */
    private int mVehicleId;
    private boolean mServiceConnectEnabled;
    private String mVin;
    private String mLable;
    private String mImageUrl;
    private String mNickName;
    private String mOdometerReading;
    private String mRole;
    private PreferredDealer mPreferredDealer;
    private String mVehicleHealthInformation;
    private String mYear;
    private String mModel;
    private SxmSubscription mSxmSubscription;
    private String mVehicleType;
    private String mRemoveVehicleYear;
    private String mRemoveVehicleReason;
    /**
     * The removal month is stored as an int while the removal year is a String; the month defaults
     * to 0 and no range is checked on it.
     */
    private int mRemoveVehicleMonth;
    private String grade;


    public String getDcmModelYear() {
        return dcmModelYear;
    }

    public void setDcmModelYear(String dcmModelYear) {
        this.dcmModelYear = dcmModelYear;
    }

    /**
     * Declared after its accessors; the position of a field has no effect on this plain class.
     */
    private String dcmModelYear;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }


    public void setmVehicleType(String vehicleType) {
        this.mVehicleType = vehicleType;
    }

    public String getmVehicleType() {
        return mVehicleType;
    }

    public SxmSubscription getSxmSubscription() {
        return mSxmSubscription;
    }

    public void setSxmSubscription(SxmSubscription sxmSubscription) {
        this.mSxmSubscription = sxmSubscription;
    }


    public String getmYear() {
        return mYear;
    }

    public void setmYear(String year) {
        this.mYear = year;
    }

    public String getmModel() {
        return mModel;
    }

    public void setmModel(String model) {
        this.mModel = model;
    }


    public String getmRemoveVehicleReason() {
        return mRemoveVehicleReason;
    }

    public void setmRemoveVehicleReason(String mRemoveVehicleReason) {
        this.mRemoveVehicleReason = mRemoveVehicleReason;
    }

    public String getmRemoveVehicleYear() {
        return mRemoveVehicleYear;
    }

    public void setmRemoveVehicleYear(String mRemoveVehicleYear) {
        this.mRemoveVehicleYear = mRemoveVehicleYear;
    }

    public int getmRemoveVehicleMonth() {
        return mRemoveVehicleMonth;
    }

    public void setmRemoveVehicleMonth(int mRemoveVehicleMonth) {
        this.mRemoveVehicleMonth = mRemoveVehicleMonth;
    }

    public int getmVehicleId() {
        return mVehicleId;
    }

    /**
     * Changing the id of a model already stored in a HashSet or used as a HashMap key changes its
     * hash, so later lookups for that model stop finding it.
     */
    public void setmVehicleId(int mVehicleId) {
        this.mVehicleId = mVehicleId;
    }

    public String getmVin() {
        return mVin;
    }

    public void setmVin(String mVin) {
        this.mVin = mVin;
    }

    public String getmLable() {
        return mLable;
    }

    public void setmLable(String mLable) {
        this.mLable = mLable;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getmOdometerReading() {
        return mOdometerReading;
    }

    public void setmOdometerReading(String mOdometerReading) {
        this.mOdometerReading = mOdometerReading;
    }

    public String getmRole() {
        return mRole;
    }

    public void setmRole(String mRole) {
        this.mRole = mRole;
    }

    public PreferredDealer getmPreferredDealer() {
        return mPreferredDealer;
    }

    public void setmPreferredDealer(PreferredDealer mPreferredDealer) {
        this.mPreferredDealer = mPreferredDealer;
    }

    public String getmVehicleHealthInformation() {
        return mVehicleHealthInformation;
    }

    public void setmVehicleHealthInformation(String mVehicleHealthInformation) {
        this.mVehicleHealthInformation = mVehicleHealthInformation;
    }

    public boolean isServiceConnectEnabled() {
        return mServiceConnectEnabled;
    }

    public void setServiceConnectEnabled(boolean serviceConnectEnabled) {
        this.mServiceConnectEnabled = serviceConnectEnabled;
    }

    /**
     * The getClass test means a subclass instance is never equal to a VehicleModel, even with the
     * same id. After that test only the ids are compared, so VIN, nickname and every other field
     * are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VehicleModel other = (VehicleModel) obj;

        if (this.getmVehicleId() == other.getmVehicleId())
            return true;

        return false;
    }

    /**
     * Returns the id itself, which keeps the hashCode contract with equals: equal ids give equal
     * hashes, e.g. id 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return mVehicleId;
    }
}
