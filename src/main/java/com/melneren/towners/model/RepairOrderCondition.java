/*
 * Plain holder for five String values describing one repair-order line. Each value has a getter
 * and setter with an m-prefixed name, and none of them is parsed or checked.
 */
package com.melneren.towners.model;

public class RepairOrderCondition {

	private String mDate;
	private String mJob;
	private String mOperationDisp;
	private String mPayment;
	private String mServiceOperationDescription;

	public String getmDate() {
		return mDate;
	}

	public String getmJob() {
		return mJob;
	}

	public String getmOperationDisp() {
		return mOperationDisp;
	}

	public String getmPayment() {
		return mPayment;
	}

	public String getmServiceOperationDescription() {
		return mServiceOperationDescription;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public void setmJob(String mJob) {
		this.mJob = mJob;
	}

	public void setmOperationDisp(String mOperationDisp) {
		this.mOperationDisp = mOperationDisp;
	}

	public void setmPayment(String mPayment) {
		this.mPayment = mPayment;
	}

	/**
	 * The parameter name differs from the field, but the value is still stored in
	 * mServiceOperationDescription.
	 */
	public void setmServiceOperationDescription(String mServiceOperation) {
		this.mServiceOperationDescription = mServiceOperation;
	};

}
