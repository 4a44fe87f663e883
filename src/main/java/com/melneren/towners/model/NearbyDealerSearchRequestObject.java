package com.melneren.towners.model;

/**
 * This is NearbyDealerSearchRequestObject class for requset or response purpose.
 * 
 *
 */
public class NearbyDealerSearchRequestObject {

	/**
	 * Coordinates are kept as the Strings given, with no parsing or range check here.
	 */
	private String mLatitude;

	private String mLongitude;

	private String mZipCode;

	private String mDealerCode;
	
	private String mDealerName;
	
	private String mCityState;
	
	/**
	 * The three search flags default to false and are set independently. Nothing here stops more
	 * than one from being true.
	 */
	private boolean mIsZipCodeSearch = false;
	
	private boolean mIsDealerNameSearch = false;
	
	private boolean mIsCityStateSearch = false;
	
	

	public NearbyDealerSearchRequestObject()
	{

	}

	/**
	 * Sets only the coordinates and zip code. Dealer code, name and city/state stay null, and all
	 * flags stay false.
	 */
	public NearbyDealerSearchRequestObject(String latitude, String longitude, String zipCode)
	{
		this.mLatitude  = latitude;
		this.mLongitude = longitude;
		this.mZipCode   = zipCode;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return mLatitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return mLongitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.mLongitude = longitude;
	}

	/**
	 * @return the mZipCode
	 */
	public String getZipCode() {
		return mZipCode;
	}

	/**
	 * @param mZipCode the mZipCode to set
	 */
	public void setZipCode(String mZipCode) {
		this.mZipCode = mZipCode;
	}

	/**
	 * @return the mDealerCode
	 */
	public String getDealerCode() {
		return mDealerCode;
	}

	/**
	 * @param mDealerCode the mDealerCode to set
	 */
	public void setDealerCode(String mDealerCode) {
		this.mDealerCode = mDealerCode;
	}
	
	public String getDealerName() {
		return mDealerName;
	}

	public String getCityState() {
		return mCityState;
	}

	public boolean isZipCodeSearch() {
		return mIsZipCodeSearch;
	}

	public boolean isDealerNameSearch() {
		return mIsDealerNameSearch;
	}

	public boolean isCityStateSearch() {
		return mIsCityStateSearch;
	}

	public void setDealerName(String mDealerName) {
		this.mDealerName = mDealerName;
	}

	/**
	 * Spelled setCitySate, while the getter is getCityState. Both work on mCityState.
	 */
	public void setCitySate(String mCityState) {
		this.mCityState = mCityState;
	}

	public void setZipCodeSearch(boolean mIsZipCodeSearch) {
		this.mIsZipCodeSearch = mIsZipCodeSearch;
	}

	public void setDealerNameSearch(boolean mIsDealerNameSearch) {
		this.mIsDealerNameSearch = mIsDealerNameSearch;
	}

	public void setCityStateSearch(boolean mIsCityStateSearch) {
		this.mIsCityStateSearch = mIsCityStateSearch;
	}	
}
