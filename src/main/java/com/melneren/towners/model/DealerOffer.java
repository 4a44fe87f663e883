/*
 * Describes one dealer offer with a name, description, image URL and expiry date, all plain
 * strings.
 */
package com.melneren.towners.model;

public class DealerOffer {

	private String mOfferName;
	private String mOfferDesc;
	private String mOfferImageURL;
	/**
	 * The expiry date is unparsed text, so checking whether an offer has expired means parsing it
	 * first.
	 */
	private String mOfferExpiryDate;

	public String getOfferDesc() {
		return mOfferDesc;
	}

	public String getOfferExpiryDate() {
		return mOfferExpiryDate;
	}

	public String getOfferImageURL() {
		return mOfferImageURL;
	}

	public String getOfferName() {
		return mOfferName;
	}

	public void setOfferDesc(String mOfferDesc) {
		this.mOfferDesc = mOfferDesc;
	}

	public void setOfferExpiryDate(String mOfferExpiryDate) {
		this.mOfferExpiryDate = mOfferExpiryDate;
	}

	public void setOfferImageURL(String mOfferImageURL) {
		this.mOfferImageURL = mOfferImageURL;
	}

	public void setOfferName(String mOfferName) {
		this.mOfferName = mOfferName;
	}
}
