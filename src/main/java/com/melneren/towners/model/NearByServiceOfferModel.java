/*
 * Describes one service offer from a nearby search, with dealer, price, expiry and picture fields.
 * Offers compare by distance, so a list of them can be sorted nearest first. Most fields are
 * filled by setters; the longer constructor fills only the first eight.
 */
package com.melneren.towners.model;

import java.util.Date;

/**
 * This is model class feeding offer details from near by service response object.
 * 
 *
 */
public class NearByServiceOfferModel implements Comparable<NearByServiceOfferModel>{
	private int mType;
	private String mDealerCode;
	private String mDealerName;
	/**
	 * Distance is a whole number and is the only field that compareTo reads.
	 */
	private int mDistance;
	private String mServiceType;
	private String mPrice;
	/**
	 * The expiry is held twice, as the raw string mExpiryDate and as the Date mExpDate. Nothing
	 * here converts one to the other, so each must be set on its own.
	 */
	private String mExpiryDate;
	private String mOfferPictureUrl;
	private boolean mPreferDealerOffer;
	private String mCreatedByRole;
	private String mOfferId;
	
	private String mOfferName;
	private String mOfferType;
	private String mOfferDetailImagePath;
	private Date mExpDate;
	
	public NearByServiceOfferModel() {
	}

	/**
	 * This constructor leaves mPreferDealerOffer false, and mCreatedByRole, mOfferId, mOfferName,
	 * mOfferType, mOfferDetailImagePath and mExpDate null. Set those afterwards if they are
	 * needed.
	 */
	public NearByServiceOfferModel(int type, String dealerCode, String dealerName, int distance, 
									String serviceType, String price, String expiryDate, String offerpictureUrl) {
		this.mDealerName = dealerName;
		this.mDistance = distance;
		this.mServiceType = serviceType;
		this.mPrice = price;
		this.mExpiryDate = expiryDate;
		this.mOfferPictureUrl = offerpictureUrl;
		this.mType = type;
		this.mDealerCode = dealerCode;
	}
	
	@Override
	public int compareTo(NearByServiceOfferModel another) {
		// Returns a negative value when this offer is nearer, so Collections.sort puts nearer
		// offers first; distances 3 and 10 give 3 - 10 = -7. Equal distances give 0, and a stable
		// sort such as Collections.sort leaves tied offers in their input order.
		return this.mDistance - another.mDistance;
	}

	public int getmType() {
		return mType;
	}
	
	public String getmDealerCode() {
		return mDealerCode;
	}


	public String getmDealerName() {
		return mDealerName;
	}

	public int getmDistance() {
		return mDistance;
	}

	public String getmServiceType() {
		return mServiceType;
	}

	public String getmPrice() {
		return mPrice;
	}

	public String getmExpiryDate() {
		return mExpiryDate;
	}

	public String getmOfferPictureUrl() {
		return mOfferPictureUrl;
	}

	/**
	 * This boolean getter is named with "is", unlike the getm getters around it.
	 */
	public boolean ismPreferDealerOffer() {
		return mPreferDealerOffer;
	}

	public String getmCreatedByRole() {
		return mCreatedByRole;
	}

	public String getmOfferId() {
		return mOfferId;
	}

	public String getmOfferName() {
		return mOfferName;
	}

	public String getmOfferType() {
		return mOfferType;
	}

	public String getmOfferDetailImagePath() {
		return mOfferDetailImagePath;
	}

	public Date getmExpDate() {
		return mExpDate;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public void setmDealerCode(String mDealerCode) {
		this.mDealerCode = mDealerCode;
	}

	public void setmDealerName(String mDealerName) {
		this.mDealerName = mDealerName;
	}

	public void setmDistance(int mDistance) {
		this.mDistance = mDistance;
	}

	public void setmServiceType(String mServiceType) {
		this.mServiceType = mServiceType;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public void setmExpiryDate(String mExpiryDate) {
		this.mExpiryDate = mExpiryDate;
	}

	public void setmOfferPictureUrl(String mOfferPictureUrl) {
		this.mOfferPictureUrl = mOfferPictureUrl;
	}

	public void setmPreferDealerOffer(boolean mPreferDealerOffer) {
		this.mPreferDealerOffer = mPreferDealerOffer;
	}

	public void setmCreatedByRole(String mCreatedByRole) {
		this.mCreatedByRole = mCreatedByRole;
	}

	public void setmOfferId(String mOfferId) {
		this.mOfferId = mOfferId;
	}

	public void setmOfferName(String mOfferName) {
		this.mOfferName = mOfferName;
	}

	public void setmOfferType(String mOfferType) {
		this.mOfferType = mOfferType;
	}

	public void setmOfferDetailImagePath(String mOfferDetailImagePath) {
		this.mOfferDetailImagePath = mOfferDetailImagePath;
	}

	public void setmExpDate(Date mExpDate) {
		this.mExpDate = mExpDate;
	}

	
}
