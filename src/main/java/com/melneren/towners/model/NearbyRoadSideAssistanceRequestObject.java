/*
 * Gathers the details of a roadside-assistance request as seventeen string fields, set one at a
 * time through setters because only the implicit no-argument constructor exists. Compared with
 * NearbyRoadSideAssistanceModel, it adds mOrgName and mEmailId and spells three fields differently
 * (mStreetAddress, mPrimaryPhone, mPrefferedMode). Code that copies between the two classes must
 * map those names by hand.
 */
package com.melneren.towners.model;

public class NearbyRoadSideAssistanceRequestObject {

	private String mStreetAddress;
	private String mCity;
	private String mState;
	private String mCountry;
	private String mDisablementReason;
	private String mZipCode;
	private String mVin;
	private String mPrimaryPhone;
	/**
	 * mOrgName and mEmailId have no counterpart in the model class, so a copy from that class
	 * leaves them null unless they are set separately.
	 */
	private String mOrgName;
	private String mMilege;
	private String mLatitude;
	private String mLongitude;
	/**
	 * Spelled mPrefferedMode here but mPreferredMode in the model class, and each class's accessor
	 * names follow its own spelling.
	 */
	private String mPrefferedMode;
	private String mCallBackNumber;
	private String mFristName;
	private String mLastName;
	private String mEmailId;


	
	
	
	
	/**
	 * Getters return whatever was last set, or null for a field never set, and no value is checked
	 * or derived.
	 */
	public String getmCallBackNumber() {
		return mCallBackNumber;
	}


	public String getmCity() {
		return mCity;
	}


	public String getmCountry() {
		return mCountry;
	}


	public String getmDisablementReason() {
		return mDisablementReason;
	}


	public String getmEmailId() {
		return mEmailId;
	}


	public String getmFristName() {
		return mFristName;
	}


	public String getmLastName() {
		return mLastName;
	}


	public String getmLatitude() {
		return mLatitude;
	}


	public String getmLongitude() {
		return mLongitude;
	}


	/**
	 * Mileage is kept as text, for example "12000", and is never parsed or range-checked here.
	 */
	public String getmMilege() {
		return mMilege;
	}


	public String getmOrgName() {
		return mOrgName;
	}


	public String getmPrefferedMode() {
		return mPrefferedMode;
	}


	public String getmPrimaryPhone() {
		return mPrimaryPhone;
	}


	public String getmState() {
		return mState;
	}


	public String getmStreetAddress() {
		return mStreetAddress;
	}


	public String getmVin() {
		return mVin;
	}


	public String getmZipCode() {
		return mZipCode;
	}


	/**
	 * Each setter overwrites its field with the given text, including null or an empty string.
	 */
	public void setmCallBackNumber(String mCallBackNumber) {
		this.mCallBackNumber = mCallBackNumber;
	}


	public void setmCity(String mCity) {
		this.mCity = mCity;
	}


	public void setmCountry(String mCountry) {
		this.mCountry = mCountry;
	}


	public void setmDisablementReason(String mDisablementReason) {
		this.mDisablementReason = mDisablementReason;
	}


	public void setmEmailId(String mEmailId) {
		this.mEmailId = mEmailId;
	}


	public void setmFristName(String mFristName) {
		this.mFristName = mFristName;
	}


	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}


	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}


	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}


	public void setmMilege(String mMilege) {
		this.mMilege = mMilege;
	}


	public void setmOrgName(String mOrgName) {
		this.mOrgName = mOrgName;
	}


	public void setmPrefferedMode(String mPrefferedMode) {
		this.mPrefferedMode = mPrefferedMode;
	}


	public void setmPrimaryPhone(String mPrimaryPhone) {
		this.mPrimaryPhone = mPrimaryPhone;
	}


	public void setmState(String mState) {
		this.mState = mState;
	}


	public void setmStreetAddress(String mStreetAddress) {
		this.mStreetAddress = mStreetAddress;
	}


	public void setmVin(String mVin) {
		this.mVin = mVin;
	}


	public void setmZipCode(String mZipCode) {
		this.mZipCode = mZipCode;
	}

}
