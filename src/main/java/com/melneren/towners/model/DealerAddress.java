/*
 * Holds a dealer's street line, city, postal code and subdivision as strings; the four-argument
 * constructor sets them all, and the empty one leaves them null.
 */
package com.melneren.towners.model;

public class DealerAddress {
	private String mAddressLineOne;
	private String mCity;
	private String mPostCode;
	private String mSubDivision;

	public DealerAddress() {

	}
	/**
	 * The order is line, city, postcode, subdivision; all are Strings, so a mixed-up order still
	 * compiles.
	 */
	public DealerAddress(String mAddressLineOne, String mCity, String mPostCode, String mSubDivision) {
		this.mAddressLineOne = mAddressLineOne;
		this.mCity = mCity;
		this.mPostCode = mPostCode;
		this.mSubDivision = mSubDivision;
	}

	public String getAddressLineOne() {
		return mAddressLineOne;
	}

	public String getCity() {
		return mCity;
	}

	public String getPostcode() {
		return mPostCode;
	}

	public String getSubDivision() {
		return mSubDivision;
	}

	public void setAddressLineOne(String mAddressLineOne) {
		this.mAddressLineOne = mAddressLineOne;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	public void setPostCode(String mPostCode) {
		this.mPostCode = mPostCode;
	}

	public void setSubDivision(String mSubDivision) {
		this.mSubDivision = mSubDivision;
	}

}
