/*
 * Holds the result of a login call: account flags, profile fields, contact details, postal
 * addresses, vehicle lists and error details, each read and written through a getter and setter
 * pair. Most setters store their argument as given. The first name, last name, email and user name
 * setters drop blank or placeholder input, so an earlier good value survives. Lists are kept by
 * reference, so changes made through a returned list show up in this object. toString joins the
 * fields into one bracketed line.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class LoginResponseObject {
    private String mTmsAccountUplifted;
    private String mTmsemailVerified;
    private String mOrgName;
    /**
     * Starts at 0 when no setter has run, since it is a primitive int; the boolean flags below
     * likewise start false.
     */
    private int mErrorMessageId;
    private String mGuid;
    private boolean mMultipleAccountExist;
    private boolean mSecurityInfoNotAvailable;
    private boolean mEmailUserIdEqual;
    private boolean mMultipleEmailsExist;
    private boolean mAutoRegisterdUser;
    private String mFirstName;
    private String mLastName;
    private String mEmailId;
    private String mSecurityQuestion;
    private String mSecurityAns;
    private String mUserName;
    private String mErrorCode;
    private String mCustomerId;
    private String mCustomerType;
    /**
     * Null until setmPostalAddresses is called; the setter keeps the caller's list itself, not a
     * copy.
     */
    private ArrayList<Address> mPostalAddresses;
    private String mPrimaryPhoneType;
    private String mPrimaryPhone;
    private String mAlternatePhoneType;
    private String mAlternatePhone;
    /**
     * Starts as the four-letter string "null", not a null reference, so
     * getmPendingForActivationEmail returns that text until a caller sets another value; a plain
     * null check will not detect the unset case.
     */
    private String mPendingForActivationEmail = "null";
    private String mErrorMessage;
    private ArrayList<VehicleModel> mVehicles;
    private ArrayList<VehicleModel> mServiceConnectEnabledVehicles;
    private String mRequestId;

    /**
     * Returns null if setServiceConnectEnabledVehicles was never called; no empty list is created
     * here.
     */
    public ArrayList<VehicleModel> getServiceConnectEnabledVehicles() {
        return mServiceConnectEnabledVehicles;
    }

    public void setServiceConnectEnabledVehicles(ArrayList<VehicleModel> mServiceConnectEnabledVehicles) {
        this.mServiceConnectEnabledVehicles = mServiceConnectEnabledVehicles;
    }

    /**
     * Writes mMultipleEmailsExist, the same field setmMultipleEmailsExist sets, so whichever of
     * the two runs last decides what ismMultipleEmailsExist returns.
     */
    public void addressArray(boolean multipleResultsExists) {
        mMultipleEmailsExist = multipleResultsExists;
    }
    public String getmTmsAccountUplifted() {
        return mTmsAccountUplifted;
    }

    public void setmTmsAccountUplifted(String mTmsAccountUplifted) {
        this.mTmsAccountUplifted = mTmsAccountUplifted;
    }

    public String getmTmsemailVerified() {
        return mTmsemailVerified;
    }

    public void setmTmsemailVerified(String mTmsemailVerified) {
        this.mTmsemailVerified = mTmsemailVerified;
    }

    public String getmOrgName() {
        return mOrgName;
    }

    public void setmOrgName(String mOrgName) {
        this.mOrgName = mOrgName;
    }

    public int getmErrorMessageId() {
        return mErrorMessageId;
    }

    public void setmErrorMessageId(int mErrorMessageId) {
        this.mErrorMessageId = mErrorMessageId;
    }

    public String getmGuid() {
        return mGuid;
    }

    public void setmGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public boolean ismMultipleAccountExist() {
        return mMultipleAccountExist;
    }

    public void setmMultipleAccountExist(boolean mMultipleAccountExist) {
        this.mMultipleAccountExist = mMultipleAccountExist;
    }

    public boolean ismSecurityInfoNotAvailable() {
        return mSecurityInfoNotAvailable;
    }

    public void setmSecurityInfoNotAvailable(boolean mSecurityInfoNotAvailable) {
        this.mSecurityInfoNotAvailable = mSecurityInfoNotAvailable;
    }

    public boolean ismEmailUserIdEqual() {
        return mEmailUserIdEqual;
    }

    public void setmEmailUserIdEqual(boolean mEmailUserIdEqual) {
        this.mEmailUserIdEqual = mEmailUserIdEqual;
    }

    public boolean ismMultipleEmailsExist() {
        return mMultipleEmailsExist;
    }

    public void setmMultipleEmailsExist(boolean mMultipleEmailsExist) {
        this.mMultipleEmailsExist = mMultipleEmailsExist;
    }

    public boolean ismAutoRegisterdUser() {
        return mAutoRegisterdUser;
    }

    public void setmAutoRegisterdUser(boolean mAutoRegisterdUser) {
        this.mAutoRegisterdUser = mAutoRegisterdUser;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        // Null, empty and any casing of "null" are ignored and the earlier value is kept: after
        // setmFirstName("Ana") then setmFirstName("NULL"), getmFirstName still returns "Ana".
        if(mFirstName == null || mFirstName.isEmpty() ) { return; }
        if(mFirstName.equalsIgnoreCase("null")) { return; }
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        // Same filter as setmFirstName: null, empty or "null" in any case leaves the stored last
        // name unchanged.
        if(mLastName == null || mLastName.isEmpty() ) { return; }
        if(mLastName.equalsIgnoreCase("null")) { return; }
        this.mLastName = mLastName;
    }

    public String getmEmailId() {
        return mEmailId;
    }

    public void setmEmailId(String mEmailId) {
        // Same filter again, so once an email is stored it cannot be cleared back to null through
        // this setter.
        if(mEmailId == null || mEmailId.isEmpty() ) { return; }
        if(mEmailId.equalsIgnoreCase("null")) { return; }
        this.mEmailId = mEmailId;
    }

    public String getmSecurityQuestion() {
        return mSecurityQuestion;
    }

    public void setmSecurityQuestion(String mSecurityQuestion) {
        this.mSecurityQuestion = mSecurityQuestion;
    }

    public String getmSecurityAns() {
        return mSecurityAns;
    }

    public void setmSecurityAns(String mSecurityAns) {
        this.mSecurityAns = mSecurityAns;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        // Besides null, empty and "null", the exact text "Unknow" in any case is dropped, so
        // setmUserName("UNKNOW") keeps the previous user name; a longer string such as "Unknown"
        // does not match equalsIgnoreCase and is stored.
        if(mUserName == null || mUserName.isEmpty()
           || "Unknow".equalsIgnoreCase(mUserName) ) { return; }
        if(mUserName.equalsIgnoreCase("null")) { return; }
        this.mUserName = mUserName;
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    /**
     * Unlike the name setters, this and the remaining setters store any value, including null and
     * empty strings.
     */
    public void setmErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public void setmCustomerId(String mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    public String getmCustomerType() {
        return mCustomerType;
    }

    public void setmCustomerType(String mCustomerType) {
        this.mCustomerType = mCustomerType;
    }

    public ArrayList<Address> getmPostalAddresses() {
        return mPostalAddresses;
    }

    /**
     * Stores the given list by reference; later edits to that list are seen through
     * getmPostalAddresses.
     */
    public void setmPostalAddresses(ArrayList<Address> mPostalAddresses) {
        this.mPostalAddresses = mPostalAddresses;
    }

    public String getmPrimaryPhoneType() {
        return mPrimaryPhoneType;
    }

    public void setmPrimaryPhoneType(String mPrimaryPhoneType) {
        this.mPrimaryPhoneType = mPrimaryPhoneType;
    }

    public String getmPrimaryPhone() {
        return mPrimaryPhone;
    }

    public void setmPrimaryPhone(String mPrimaryPhone) {
        this.mPrimaryPhone = mPrimaryPhone;
    }

    public String getmAlternatePhoneType() {
        return mAlternatePhoneType;
    }

    public void setmAlternatePhoneType(String mAlternatePhoneType) {
        this.mAlternatePhoneType = mAlternatePhoneType;
    }

    public String getmAlternatePhone() {
        return mAlternatePhone;
    }

    public void setmAlternatePhone(String mAlternatePhone) {
        this.mAlternatePhone = mAlternatePhone;
    }

    public String getmPendingForActivationEmail() {
        return mPendingForActivationEmail;
    }

    public void setmPendingForActivationEmail(String mPendingForActivationEmail) {
        this.mPendingForActivationEmail = mPendingForActivationEmail;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public ArrayList<VehicleModel> getmVehicles() {
        return mVehicles;
    }

    /**
     * Stores the given vehicle list by reference; getmVehicles hands back that same list.
     */
    public void setmVehicles(ArrayList<VehicleModel> mVehicles) {
        this.mVehicles = mVehicles;
    }

    public String getmRequestId() {
        return mRequestId;
    }

    public void setmRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    @Override
    public String toString() {
        super.toString();
        // Writes each field as name:value in declaration order. Null fields print as null, and
        // lists print through ArrayList.toString, which calls each element's own toString.
        // mServiceConnectEnabledVehicles is the one field not included.
        return  "LoginResponseObject:[" +
                "mTmsAccountUplifted:" + mTmsAccountUplifted +
                ",mTmsemailVerified :" + mTmsemailVerified  +
                ",mOrgName:" + mOrgName +
                ",mErrorMessageId:" + mErrorMessageId +
                ",mGuid:" +mGuid +
                ",mMultipleAccountExist:" +mMultipleAccountExist +
                ",mSecurityInfoNotAvailable:" + mSecurityInfoNotAvailable +
                ",mEmailUserIdEqual:" +mEmailUserIdEqual +
                ",mMultipleEmailsExist:"+ mMultipleEmailsExist +
                ",mAutoRegisterdUser:"+ mAutoRegisterdUser +
                ",mFirstName:"+ mFirstName +
                ",mLastName:"+ mLastName +
                ",mEmailId:"+ mEmailId +
                ",mSecurityQuestion:"+ mSecurityQuestion +
                ",mSecurityAns:"+ mSecurityAns +
                ",mUserName:"+ mUserName +
                ",mErrorCode:"+ mErrorCode +
                ",mCustomerId:"+ mCustomerId +
                ",mCustomerType:"+ mCustomerType +
                ",mPostalAddresses:"+ mPostalAddresses +
                ",mPrimaryPhoneType:"+ mPrimaryPhoneType +
                ",mPrimaryPhone:"+ mPrimaryPhone +
                ",mAlternatePhoneType:"+ mAlternatePhoneType +
                ",mAlternatePhone:"+ mAlternatePhone +
                ",mPendingForActivationEmail:"+ mPendingForActivationEmail +
                ",mErrorMessage:"+ mErrorMessage +
                ",mVehicles:"+ mVehicles +
                ",mRequestId:"+ mRequestId +
                "]";
    }
}
