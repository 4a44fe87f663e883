package com.melneren.towners.model;

/**
 * This is NearbyDealerSearchResponseObject class for requset or response purpose.
 * 
 *
 */
public class NearbyDealerSearchResponseObject {
	/**
	 * Holds the response as a single String, null until setResponse is called.
	 */
	private String mResponse;
	
	public NearbyDealerSearchResponseObject() {
	}

	/**
	 * @return the mResponse
	 */
	public String getResponse() {
		return mResponse;
	}

	/**
	 * @param mResponse the mResponse to set
	 */
	public void setResponse(String mResponse) {
		this.mResponse = mResponse;
	}
}
