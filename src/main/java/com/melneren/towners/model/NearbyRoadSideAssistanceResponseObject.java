/*
 * Holds one request identifier string, exposed through accessors that drop the field's m prefix.
 */
package com.melneren.towners.model;

public class NearbyRoadSideAssistanceResponseObject {

	private String mRSARequestId;

	public String getRSARequestId()
	{
		return mRSARequestId;
	}


	public void setRSARequestId(String rSARequestId) {
		mRSARequestId = rSARequestId;
	}


}
