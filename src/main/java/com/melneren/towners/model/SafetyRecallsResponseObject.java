/*
 * Groups a list of recalls with two numeric result fields. The ints read 0 until set, and the list
 * stays null until setmSafetyRecallList stores a caller's list by reference.
 */
package com.melneren.towners.model;

import java.util.List;

public class SafetyRecallsResponseObject {

	private int mErrorMessageId;

	private List<SafetyRecall> mSafetyRecallList;

	private int mStatusCode;

	public int getmErrorMessageId() {
		return mErrorMessageId;
	}

	public List<SafetyRecall> getmSafetyRecallList() {
		return mSafetyRecallList;
	}

	public int getmStatusCode() {
		return mStatusCode;
	}

	public void setmErrorMessageId(int mErrorMessageId) {
		this.mErrorMessageId = mErrorMessageId;
	}

	public void setmSafetyRecallList(List<SafetyRecall> mSafetyRecallList) {
		this.mSafetyRecallList = mSafetyRecallList;
	}

	public void setmStatusCode(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

}
