/*
 * Carries dealer and service-record details as a plain mutable bean: each field is private and
 * reached only through a matching get/set pair, and no method validates, converts or combines
 * values. Setters store exactly what they are given and getters return it unchanged, so callers
 * may set fields in any order and read back whatever was last set.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class GetDealerReqObject {


    private String mAddressLine1;
    private String mCity;
    private String mDealerCode;
    private String mState;
    private String mZip;
    /**
     * Holds the list reference passed to setmRoc as is. It stays null until set, and later changes
     * the caller makes to that list show through getmRoc.
     */
    private ArrayList<RepairOrderCondition> mRoc;


    /**
     * Handled the same way as mRoc: setmParts keeps the caller's list, and getmParts hands back
     * that same object rather than a copy.
     */
    private ArrayList<Parts>mParts;


    private String mServiceOperationDescription;
    /**
     * Kept as free text that nothing here parses or checks, so any string is accepted, including
     * null or empty.
     */
    private String mDate;
    private String mJob;
    private String mPayment;
    private String mOperationDisp;
    private String mCustomersServiceRecordsId;

    /**
     * A primitive int, so an unset vehicle id reads as 0 rather than null, and callers cannot tell
     * an unset id from a real 0.
     */
    private int mVehicleId;

    public String getmServiceHistoryType() {
        return mServiceHistoryType;
    }

    public void setmServiceHistoryType(String mServiceHistoryType) {
        this.mServiceHistoryType = mServiceHistoryType;
    }

    private String mServiceHistoryType;


    public String getmMileage() {
        return mMileage;
    }

    public void setmMileage(String mMileage) {
        this.mMileage = mMileage;
    }

    /**
     * Mileage is a String rather than a number, so no range or sign check applies, and any
     * arithmetic on it needs parsing by the caller.
     */
    private String mMileage;

    public String getmAddressLine1() {
        return mAddressLine1;
    }

    public void setmAddressLine1(String mAddressLine1) {
        this.mAddressLine1 = mAddressLine1;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String getmDealerCode() {
        return mDealerCode;
    }

    public void setmDealerCode(String mDealerCode) {
        this.mDealerCode = mDealerCode;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public String getmZip() {
        return mZip;
    }

    public void setmZip(String mZip) {
        this.mZip = mZip;
    }

    public String getmServiceOperationDescription() {
        return mServiceOperationDescription;
    }

    public void setmServiceOperationDescription(String mServiceOperationDescription) {
        this.mServiceOperationDescription = mServiceOperationDescription;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmJob() {
        return mJob;
    }

    public void setmJob(String mJob) {
        this.mJob = mJob;
    }

    public String getmPayment() {
        return mPayment;
    }

    public void setmPayment(String mPayment) {
        this.mPayment = mPayment;
    }

    public String getmOperationDisp() {
        return mOperationDisp;
    }

    public void setmOperationDisp(String mOperationDisp) {
        this.mOperationDisp = mOperationDisp;
    }

    public String getmCustomersServiceRecordsId() {
        return mCustomersServiceRecordsId;
    }

    public void setmCustomersServiceRecordsId(String mCustomersServiceRecordsId) {
        this.mCustomersServiceRecordsId = mCustomersServiceRecordsId;
    }

    public int getmVehicleId() {
        return mVehicleId;
    }

    public void setmVehicleId(int mVehicleId) {
        this.mVehicleId = mVehicleId;
    }

    public String getmDealerName() {
        return mDealerName;
    }

    public void setmDealerName(String mDealerName) {
        this.mDealerName = mDealerName;
    }

    private String mDealerName;

    public ArrayList<Parts> getmParts() {
        return mParts;
    }

    public void setmParts(ArrayList<Parts> mParts) {
        this.mParts = mParts;
    }




    public ArrayList<RepairOrderCondition> getmRoc() {
        return mRoc;
    }

    public void setmRoc(ArrayList<RepairOrderCondition> mRoc) {
        this.mRoc = mRoc;
    }

}
