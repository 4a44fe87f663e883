/*
 * Pairs a message code String with one SellingDealer; both stay null until set, and the dealer is
 * kept by reference.
 */
package com.melneren.towners.model;

public class SellingDealerRespnseObject {

	private String mMessageCode;

	private SellingDealer mSellingDealer;

	public String getmMessageCode() {
		return mMessageCode;
	}

	public SellingDealer getmSellingDealer() {
		return mSellingDealer;
	}

	public void setmMessageCode(String mMessageCode) {
		this.mMessageCode = mMessageCode;
	}

	public void setmSellingDealer(SellingDealer mSellingDealer) {
		this.mSellingDealer = mSellingDealer;
	}

}
