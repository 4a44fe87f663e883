/*
 * Pairs a list of IconsResponseObject entries with an int status code and an int error-message id.
 */
package com.melneren.towners.model;

import java.util.List;

public class DashboardIconRespObject {
	
	/**
	 * Both int fields default to 0 when never set, so a 0 alone cannot tell an unset value from a
	 * real code.
	 */
	private int mStatusCode;
	private List<IconsResponseObject> mRespList;
	private int mErrorMessageId;
	
	public int getmErrorMessageId() {
		return mErrorMessageId;
	}
	public List<IconsResponseObject> getmRespList() {
		return mRespList;
	}
	public int getmStatusCode() {
		return mStatusCode;
	}
	public void setmErrorMessageId(int mErrorMessageId) {
		this.mErrorMessageId = mErrorMessageId;
	}
	public void setmRespList(List<IconsResponseObject> mRespList) {
		this.mRespList = mRespList;
	}
	public void setmStatusCode(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}
	
}
