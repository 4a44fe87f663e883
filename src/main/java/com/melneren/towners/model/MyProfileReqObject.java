/*
 * Holds a user's profile data as a mutable bean of String fields, set and read through paired
 * accessors with no validation, conversion or logic between them. Every field starts as null and
 * keeps whatever value the last setter gave it, including null or empty text.
 */
package com.melneren.towners.model;

/**
 * This is MyProfileReqObject class for requset or response purpose.
 * 
 *
 */
public class MyProfileReqObject {
	/**
	 * Every field is a String, so values such as zip codes, area codes and phone numbers keep
	 * leading zeros and any formatting exactly as the caller passed them.
	 */
	private String mAddress1;
	private String mAddress2;
	private String mCity;
	private String mState;
    private String mPhoneType;
	private String mAlternatePhoneType;   
	private String mAlternatePhonenumber;
	/**
	 * mAlternateAreaCode is separate from mAlternatePhoneAreaCode below. Each has its own getter
	 * and setter, and writing one never changes the other, so a reader must use the same one the
	 * writer set.
	 */
	private String mAlternateAreaCode;
	private String mZipCode;
	private String mOrgName;
	private String mFirstName;
	private String mLastName;
	private String mEmailId;
    private String mPrimaryPhone;
    /**
     * The secondary phone is stored apart from mAlternatePhonenumber, and the class does not link
     * the two.
     */
    private String mSecodaryPhone;
    private String mUserName;
    private String mPersonType;
    private String mAreaCode;
    private String mImageUrl;
    /**
     * This is a String rather than a boolean. The class stores whatever text the caller passes and
     * gives it no meaning.
     */
    private String mUseEmailAsUsername;
    /**
     * mChangePassword and mCurrentPassword are independent fields. Nothing here compares them or
     * checks one against the other.
     */
    private String mChangePassword;
    private String mCurrentPassword;
    /**
     * mSecurityQuestion and mSecurityQuestionText are kept apart, so a caller can set one without
     * the other. Nothing here keeps them consistent.
     */
    private String mSecurityAnswer;
    private String mSecurityQuestionText;
	private String mSecurityQuestion;
	
	/**
	 * These three fields have no m prefix, and their accessors have none either (getCustomerId,
	 * not getmCustomerId).
	 */
	private String customerCentralId;
	private String customerId;
	private String customerType;
	private String mAlternatePhoneAreaCode;

	
	/**
	 * This accessor reads mAlternatePhoneAreaCode, not mAlternateAreaCode; getmAlternateAreaCode
	 * reads that one.
	 */
	public String getAlternatePhoneAreaCode() {
		return mAlternatePhoneAreaCode;
	}

	public void setAlternatePhoneAreaCode(String mAlternatePhoneAreaCode) {
		this.mAlternatePhoneAreaCode = mAlternatePhoneAreaCode;
	}

	
	public String getCustomerCentralId() {
		return customerCentralId;
	}

	public void setCustomerCentralId(String customerCentralId) {
		this.customerCentralId = customerCentralId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	/**
	 * getOrgName and setOrgName leave out the m that most accessors here keep (getmCity,
	 * getmState). Check each accessor's exact name rather than deriving it from its field.
	 */
	public String getOrgName() {
		return mOrgName;
	}

	public String getmUserName() {
		return mUserName;
	}

	public String getmPersonType() {
		return mPersonType;
	}

	public String getmAreaCode() {
		return mAreaCode;
	}

	public String getmUseEmailAsUsername() {
		return mUseEmailAsUsername;
	}

	public String getmChangePassword() {
		return mChangePassword;
	}

	public String getmCurrentPassword() {
		return mCurrentPassword;
	}

	public String getmSecurityAnswer() {
		return mSecurityAnswer;
	}

	public String getmSecurityQuestionText() {
		return mSecurityQuestionText;
	}

	public String getmSecurityQuestion() {
		return mSecurityQuestion;
	}

	public void setmSecurityQuestion(String mSecurityQuestion) {
		this.mSecurityQuestion = mSecurityQuestion;
	}

	public void setmSecurityAnswer(String mSecurityAnswer) {
		this.mSecurityAnswer = mSecurityAnswer;
	}

	public void setmSecurityQuestionText(String mSecurityQuestionText) {
		this.mSecurityQuestionText = mSecurityQuestionText;
	}

	public void setmCurrentPassword(String mCurrentPassword) {
		this.mCurrentPassword = mCurrentPassword;
	}

	public void setmChangePassword(String mChangePassword) {
		this.mChangePassword = mChangePassword;
	}

	public void setmUseEmailAsUsername(String mUseEmailAsUsername) {
		this.mUseEmailAsUsername = mUseEmailAsUsername;
	}

	public void setmAreaCode(String mAreaCode) {
		this.mAreaCode = mAreaCode;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public void setmPersonType(String mPersonType) {
		this.mPersonType = mPersonType;
	}

	public void setOrgName(String mOrgName) {
		this.mOrgName = mOrgName;
	}

	/**
	 * @return the mAddress1
	 */
	public String getmAddress1() {
		return mAddress1;
	}

	/**
	 * @param mAddress1 the mAddress1 to set
	 */
	public void setmAddress1(String mAddress1) {
		this.mAddress1 = mAddress1;
	}

	/**
	 * @return the mAddress2
	 */
	public String getmAddress2() {
		return mAddress2;
	}

	/**
	 * @param mAddress2 the mAddress2 to set
	 */
	public void setmAddress2(String mAddress2) {
		this.mAddress2 = mAddress2;
	}

	/**
	 * @return the mCity
	 */
	public String getmCity() {
		return mCity;
	}

	/**
	 * @param mCity the mCity to set
	 */
	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	/**
	 * @return the mState
	 */
	public String getmState() {
		return mState;
	}

	/**
	 * @param mState the mState to set
	 */
	public void setmState(String mState) {
		this.mState = mState;
	}

	/**
	 * @return the mPhoneType
	 */
	public String getmPhoneType() {
		return mPhoneType;
	}

	/**
	 * @param mPhoneType the mPhoneType to set
	 */
	public void setmPhoneType(String mPhoneType) {
		this.mPhoneType = mPhoneType;
	}
	
	/**
	 * @return the mAlternatePhoneType
	 */
	public String getmAlternatePhoneType() {
		return mAlternatePhoneType;
	}

	/**
	 * @param mAlternatePhoneType the mAlternatePhoneType to set
	 */
	public void setmAlternatePhoneType(String mAlternatePhoneType) {
		this.mAlternatePhoneType = mAlternatePhoneType;
	}

	/**
	 * @return the mAlternatePhonenumber
	 */
	public String getmAlternatePhonenumber() {
		return mAlternatePhonenumber;
	}

	/**
	 * @param mAlternatePhonenumber the mAlternatePhonenumber to set
	 */
	public void setmAlternatePhonenumber(String mAlternatePhonenumber) {
		this.mAlternatePhonenumber = mAlternatePhonenumber;
	}

	/**
	 * @return the mAlternateAreaCode
	 */
	public String getmAlternateAreaCode() {
		return mAlternateAreaCode;
	}

	/**
	 * @param mAlternateAreaCode the mAlternateAreaCode to set
	 */
	public void setmAlternateAreaCode(String mAlternateAreaCode) {
		this.mAlternateAreaCode = mAlternateAreaCode;
	}
	
	/**
	 * @return the mZipCode
	 */
	public String getmZipCode() {
		return mZipCode;
	}

	/**
	 * @param mZipCode the mZipCode to set
	 */
	public void setmZipCode(String mZipCode) {
		this.mZipCode = mZipCode;
	}

	/**
	 * @return the mFirstName
	 */
	public String getmFirstName() {
		return mFirstName;
	}

	/**
	 * @param mFirstName the mFirstName to set
	 */
	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	/**
	 * @return the mLastName
	 */
	public String getmLastName() {
		return mLastName;
	}

	/**
	 * @param mLastName the mLastName to set
	 */
	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	/**
	 * @return the mEmailId
	 */
	public String getmEmailId() {
		return mEmailId;
	}

	/**
	 * @param mEmailId the mEmailId to set
	 */
	public void setmEmailId(String mEmailId) {
		this.mEmailId = mEmailId;
	}

	public String getmPrimaryPhone() {
		return mPrimaryPhone;
	}

	public void setmPrimaryPhone(String mPrimaryPhone) {
		this.mPrimaryPhone = mPrimaryPhone;
	}

	public String getmSecodaryPhone() {
		return mSecodaryPhone;
	}

	public void setmSecodaryPhone(String mSecodaryPhone) {
		this.mSecodaryPhone = mSecodaryPhone;
	}

	/**
	 * The image location is stored as text only; nothing here loads or checks it.
	 */
	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}
}
