/*
 * Holds one postal address as eight nullable strings, from street lines and districts up to
 * country and postal code, plus a ready-made single-line formatted form. The no-argument
 * constructor leaves every field null for filling one setter at a time, while the full constructor
 * sets them all at once.
 */
package com.melneren.towners.model;

public class Address {
	private String mAddressLine1;
	private String mAddressLine2;
	private String mAdminDistrict;
	private String mAdminDistrict2;
	private String mCountryRegion;
	/**
	 * Stored next to the parts, not derived from them, so changing a part through its setter
	 * leaves this text unchanged.
	 */
	private String mFormattedAddress;
	private String mLocality;
	private String mPostalCode;

	public Address() {

	}
	/**
	 * Arguments are positional and all Strings, so swapping two of them still compiles; keep the
	 * order the same as the field list above.
	 */
	public Address(String mAddressLine1, String mAddressLine2, String mAdminDistrict, String mAdminDistrict2,
			String mCountryRegion, String mFormattedAddress, String mLocality, String mPostalCode) {
		this.mAddressLine1 = mAddressLine1;
		this.mAddressLine2 = mAddressLine2;
		this.mAdminDistrict = mAdminDistrict;
		this.mAdminDistrict2 = mAdminDistrict2;
		this.mCountryRegion = mCountryRegion;
		this.mFormattedAddress = mFormattedAddress;
		this.mLocality = mLocality;
		this.mPostalCode = mPostalCode;
	}


	/**
	 * Accessor names keep the m prefix, so under JavaBeans naming the property is mAddressLine1
	 * rather than addressLine1.
	 */
	public String getmAddressLine1() {
		return mAddressLine1;
	}

	public String getmAddressLine2() {
		return mAddressLine2;
	}

	public String getmAdminDistrict() {
		return mAdminDistrict;
	}

	public String getmAdminDistrict2() {
		return mAdminDistrict2;
	}

	public String getmCountryRegion() {
		return mCountryRegion;
	}

	public String getmFormattedAddress() {
		return mFormattedAddress;
	}

	public String getmLocality() {
		return mLocality;
	}

	public String getmPostalCode() {
		return mPostalCode;
	}


	public void setmAddressLine1(String mAddressLine1) {
		this.mAddressLine1 = mAddressLine1;
	}


	public void setmAddressLine2(String mAddressLine2) {
		this.mAddressLine2 = mAddressLine2;
	}


	public void setmAdminDistrict(String mAdminDistrict) {
		this.mAdminDistrict = mAdminDistrict;
	}


	public void setmAdminDistrict2(String mAdminDistrict2) {
		this.mAdminDistrict2 = mAdminDistrict2;
	}


	public void setmCountryRegion(String mCountryRegion) {
		this.mCountryRegion = mCountryRegion;
	}


	public void setmFormattedAddress(String mFormattedAddress) {
		this.mFormattedAddress = mFormattedAddress;
	}


	public void setmLocality(String mLocality) {
		this.mLocality = mLocality;
	}


	public void setmPostalCode(String mPostalCode) {
		this.mPostalCode = mPostalCode;
	}
}
