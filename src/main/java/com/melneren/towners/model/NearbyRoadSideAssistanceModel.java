/*
 * Carries one roadside-assistance request's location, contact, vehicle and disablement details as
 * plain strings. They are filled either all at once through the fifteen-argument constructor, or
 * field by field through the setters after the empty constructor. Nothing is validated, parsed or
 * defaulted, so latitude, longitude and mileage stay as the text given, and any field not set
 * stays null.
 */
package com.melneren.towners.model;

public class NearbyRoadSideAssistanceModel {

	/**
	 * The field names keep spellings such as mStreeAddress, mFristName and mMilege. The accessor
	 * names repeat those spellings, so callers must use them exactly.
	 */
	private String mStreeAddress;
	private String mCity;
	private String mState;
	private String mCountry;
	private String mZipCode;
	private String mLatitude;
	private String mLongitude;
	private String mPreferredMode;
	private String mPrimaryPhoneNumber;
	private String mCallBackNumber;
	private String mFristName;
	private String mLastName;
	private String mDisablementReason;
	private String mMilege;
	private String mVin;

	/**
	 * Leaves all fifteen fields null until the setters run.
	 */
	public NearbyRoadSideAssistanceModel() {
	}

	/**
	 * Every parameter is a String, so arguments passed in the wrong order still compile and land
	 * in the wrong fields. Callers must follow this order, from street address first to VIN last.
	 */
	public NearbyRoadSideAssistanceModel(String mStreeAddress, String mCity,
			String mState, String mCountry, String mZipCode, String mLatitude,
			String mLongitude, String mPreferredMode,
			String mPrimaryPhoneNumber, String mCallBackNumber,
			String mFristName, String mLastName, String mDisablementReason,
			String mMilege, String mVin) {
		// Only calls Object's constructor, so removing it changes nothing.
		super();
		this.mStreeAddress = mStreeAddress;
		this.mCity = mCity;
		this.mState = mState;
		this.mCountry = mCountry;
		this.mZipCode = mZipCode;
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		this.mPreferredMode = mPreferredMode;
		this.mPrimaryPhoneNumber = mPrimaryPhoneNumber;
		this.mCallBackNumber = mCallBackNumber;
		this.mFristName = mFristName;
		this.mLastName = mLastName;
		this.mDisablementReason = mDisablementReason;
		this.mMilege = mMilege;
		this.mVin = mVin;
	}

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

	public String getmFristName() {
		return mFristName;
	}

	

	public String getmLastName() {
		return mLastName;
	}

	/**
	 * Returns the latitude exactly as the stored text, so callers that need a number must parse it
	 * and handle null or malformed values themselves.
	 */
	public String getmLatitude() {
		return mLatitude;
	}

	public String getmLongitude() {
		return mLongitude;
	}

	public String getmMilege() {
		return mMilege;
	}

	public String getmPreferredMode() {
		return mPreferredMode;
	}

	public String getmPrimaryPhoneNumber() {
		return mPrimaryPhoneNumber;
	}

	public String getmState() {
		return mState;
	}

	public String getmStreeAddress() {
		return mStreeAddress;
	}

	public String getmVin() {
		return mVin;
	}

	public String getmZipCode() {
		return mZipCode;
	}

	/**
	 * Each setter accepts null or any text and overwrites the previous value without checks.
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

	public void setmPreferredMode(String mPreferredMode) {
		this.mPreferredMode = mPreferredMode;
	}

	
	public void setmPrimaryPhoneNumber(String mPrimaryPhoneNumber) {
		this.mPrimaryPhoneNumber = mPrimaryPhoneNumber;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

	public void setmStreeAddress(String mStreeAddress) {
		this.mStreeAddress = mStreeAddress;
	}

	public void setmVin(String mVin) {
		this.mVin = mVin;
	}

	public void setmZipCode(String mZipCode) {
		this.mZipCode = mZipCode;
	}


}
