/*
 * One dealer contact entry: a department name, contact value, optional web URL and an int priority
 * used for ordering.
 */
package com.melneren.towners.model;

public class DealerContact implements Comparable<DealerContact> {

	private String mDeptName;
	private int mPriority;
	private String mDealerContact;
	private String mUrl;

	public DealerContact() {

	}
	/**
	 * Leaves the priority at 0 and the URL null.
	 */
	public DealerContact(String mDeptName, String mDealerContact) {
		this.mDeptName = mDeptName;
		this.mDealerContact = mDealerContact;
	}

	/**
	 * Sorts by ascending priority: priority 1 against 3 gives 1 - 3 = -2, so the priority-1 entry
	 * comes first; equal priorities give 0, with no further tie-break.
	 */
	@Override
	public int compareTo(DealerContact other) {
		return mPriority - other.mPriority;
	}
	
	public String getContact() {
		return mDealerContact;
	}

	public String getDeptName() {
		return mDeptName;
	}

	public int getPriority() {
		return mPriority;
	}

	public String getWebURL() {
		return mUrl;
	}

	public void setContact(String mDealerContact) {
		this.mDealerContact = mDealerContact;
	}

	public void setDeptname(String mDeptName) {
		this.mDeptName = mDeptName;
	}

	public void setPriority(int mPriority) {
		this.mPriority = mPriority;
	}

	public void setWebUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
