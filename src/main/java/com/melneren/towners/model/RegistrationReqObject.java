/*
 * Mutable container for the fields of a sign-up request. Every field is a String that stays null
 * until its setter is called, and no accessor validates, trims or converts its value. Each getter
 * returns the field exactly as last set. Several accessor names differ in case from the fields
 * behind them, so code that binds by accessor name sees names such as FirstName and BusinessName,
 * not the field spellings.
 */
package com.melneren.towners.model;

public class RegistrationReqObject {
    private String mUserName;

    private String mEmailId;

    private String mFirstname;

    private String mLastname;

    private String mZipCode;

    private String mCity;

    private String mAddress;

    private String mState;

    /**
     * Held as the raw String passed to setPassword; nothing in this class transforms or clears it.
     */
    private String mPassword;

    private String mCustomerType;

    private String mBusinessname;

    /**
     * Two security-question fields are kept side by side, and the class does nothing to keep them
     * consistent with each other.
     */
    private String mSecurityQuestion;

    private String mSecurityQuestionText;

    private String mSecurityAnswer;

    private String mAutoRegKey;

    /**
     * Unlike the other fields, this one has no m prefix; its accessors are getB2bTokenSignup and
     * setB2bTokenSignup.
     */
    private String b2bTokenSignup;


    public String getAutoRegKey() {
        return mAutoRegKey;
    }

    public void setAutoRegKey(String mAutoRegKey) {
        this.mAutoRegKey = mAutoRegKey;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getB2bTokenSignup() {
        return b2bTokenSignup;
    }

    public void setB2bTokenSignup(String b2bTokenSignup) {
        this.b2bTokenSignup = b2bTokenSignup;
    }

    /**
     * Reads mBusinessname, whose spelling differs in case from the accessor name.
     */
    public String getBusinessName() {
        return mBusinessname;
    }

    public void setBusinessName(String mBusinessname) {
        this.mBusinessname = mBusinessname;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCustomerType() {
        return mCustomerType;
    }

    public void setCustomerType(String mCustomerType) {
        this.mCustomerType = mCustomerType;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(String mEmailId) {
        this.mEmailId = mEmailId;
    }

    /**
     * The accessor names say FirstName, while the field is spelled mFirstname; LastName below
     * follows the same pattern.
     */
    public String getFirstName() {
        return mFirstname;
    }

    public void setFirstName(String mFirstname) {
        this.mFirstname = mFirstname;
    }

    public String getLastName() {
        return mLastname;
    }

    public void setLastName(String mLastname) {
        this.mLastname = mLastname;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getSecurityAnswer() {
        return mSecurityAnswer;
    }

    public void setSecurityAnswer(String mSecurityAnswer) {
        this.mSecurityAnswer = mSecurityAnswer;
    }

    public String getSecurityQuestion() {
        return mSecurityQuestion;
    }

    public void setSecurityQuestion(String mSecurityQuestion) {
        this.mSecurityQuestion = mSecurityQuestion;
    }

    public String getSecurityQuestionText() {
        return mSecurityQuestionText;
    }

    public void setSecurityQuestionText(String mSecurityQuestionText) {
        this.mSecurityQuestionText = mSecurityQuestionText;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String mZipCode) {
        this.mZipCode = mZipCode;
    }

}
