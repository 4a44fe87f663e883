/*
 * Holds four String values for one dealer. They are stored and returned unchanged through
 * m-prefixed accessors, and none is checked for format, including the two URL fields.
 */
package com.melneren.towners.model;

public class SellingDealer {
	private String mDealerCode;

	private String mDealerName;

	private String mServiceUrl;

	private String mUrl;

	public String getmDealerCode() {
		return mDealerCode;
	}

	public String getmDealerName() {
		return mDealerName;
	}

	public String getmServiceUrl() {
		return mServiceUrl;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmDealerCode(String mDealerCode) {
		this.mDealerCode = mDealerCode;
	}

	public void setmDealerName(String mDealerName) {
		this.mDealerName = mDealerName;
	}

	public void setmServiceUrl(String mServiceUrl) {
		this.mServiceUrl = mServiceUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
