/*
 * Carries the search keys for a nearby-service-offers request: zip code, city-and-state text and
 * dealer code.
 */
package com.melneren.towners.model;

/**
 * This is NearByServiceOffersRequest class for requset or response purpose.
 * 
 *
 */
public class NearByServiceOffersRequest {
	
	private String mZipCode;
	private String mCityState;
	private String mDealerCode;
	
	public NearByServiceOffersRequest() {	
	}

	/**
	 * Sets only the zip code and dealer code; mCityState stays null unless setmCityState is
	 * called.
	 */
	public NearByServiceOffersRequest(String zipCode, String dealerCode)
	{
		this.mZipCode	=	zipCode;
		this.mDealerCode=	dealerCode;
	}
	public String getmZipCode() {
		return mZipCode;
	}
	public String getmCityState() {
		return mCityState;
	}
	public String getmDealerCode() {
		return mDealerCode;
	}
	public void setmZipCode(String mZipCode) {
		this.mZipCode = mZipCode;
	}
	public void setmCityState(String mCityState) {
		this.mCityState = mCityState;
	}
	public void setmDealerCode(String mDealerCode) {
		this.mDealerCode = mDealerCode;
	} 
}
