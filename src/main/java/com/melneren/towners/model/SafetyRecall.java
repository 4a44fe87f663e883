/*
 * Holds the String fields of one safety recall. Every field starts null and is never parsed. Most
 * accessors use an m prefix in their names, but completionCode and detailCustomerMemo do not, and
 * the recall number can be reached under two names.
 */
package com.melneren.towners.model;

public class SafetyRecall {
	private String completionCode;

	private String detailCustomerMemo;

	private String mCampaignCode;

	private String mCampaignTitle;

	private String mRecallDate;

	private String mRecallNumber;

	private String mRemedy;

	private String mVin;

	private String mYearModel;

	public String getCompletionCode() {
		return completionCode;
	}

	public String getDetailCustomerMemo() {
		return detailCustomerMemo;
	}

	/**
	 * Reads the same field as getmRecallNumber, so the two getters always return the same value.
	 */
	public String getRecallNumber() {
		return mRecallNumber;
	}

	public String getmCampaignCode() {
		return mCampaignCode;
	}

	public String getmCampaignTitle() {
		return mCampaignTitle;
	}

	public String getmRecallDate() {
		return mRecallDate;
	}

	public String getmRecallNumber() {
		return mRecallNumber;
	}

	public String getmRemedy() {
		return mRemedy;
	}

	public String getmVin() {
		return mVin;
	}

	public String getmYearModel() {
		return mYearModel;
	}

	public void setCompletionCode(String completionCode) {
		this.completionCode = completionCode;
	}

	public void setDetailCustomerMemo(String detailCustomerMemo) {
		this.detailCustomerMemo = detailCustomerMemo;
	}

	/**
	 * Writes the same field as setmRecallNumber; whichever setter runs last determines the value
	 * both getters return.
	 */
	public void setRecallNumber(String mRecallNumber) {
		this.mRecallNumber = mRecallNumber;
	}

	public void setmCampaignCode(String mCampaignCode) {
		this.mCampaignCode = mCampaignCode;
	}

	public void setmCampaignTitle(String mCampaignTitle) {
		this.mCampaignTitle = mCampaignTitle;
	}

	public void setmRecallDate(String mRecallDate) {
		this.mRecallDate = mRecallDate;
	}

	public void setmRecallNumber(String mRecallNumber) {
		this.mRecallNumber = mRecallNumber;
	}

	public void setmRemedy(String mRemedy) {
		this.mRemedy = mRemedy;
	}

	public void setmVin(String mVin) {
		this.mVin = mVin;
	}

	public void setmYearModel(String mYearModel) {
		this.mYearModel = mYearModel;
	}
	
}
