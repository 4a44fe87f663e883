/*
 * Holds a nearby-service-offers response: a status code, a message code id, a list of offers, and
 * dealer details keyed by String.
 */
package com.melneren.towners.model;

import java.util.List;
import java.util.Map;

/**
 * This is NearByServiceOffersResposeObject class for requset or response purpose.
 * 
 *
 */
public class NearByServiceOffersResposeObject {
	/**
	 * The map and the list are stored and returned as given. Both stay null until their setters
	 * are called, and callers share them with whoever set them.
	 */
	private Map<String, DealerData> mDealerData;
	private int mMessageCodeId;
	private int mStatusCode;
	private List<NearByServiceOfferModel> mOffersList;
	
	public NearByServiceOffersResposeObject() {
	}

	public Map<String, DealerData> getmDealerData() {
		return mDealerData;
	}
	public int getmMessageCodeId() {
		return mMessageCodeId;
	}
	public int getmStatusCode() {
		return mStatusCode;
	}
	public List<NearByServiceOfferModel> getmOffersList() {
		return mOffersList;
	}
	public void setmDealerData(Map<String, DealerData> mDealerData) {
		this.mDealerData = mDealerData;
	}
	public void setmMessageCodeId(int mMessageCodeId) {
		this.mMessageCodeId = mMessageCodeId;
	}
	public void setmStatusCode(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}
	public void setmOffersList(List<NearByServiceOfferModel> mOffersList) {
		this.mOffersList = mOffersList;
	}
}
