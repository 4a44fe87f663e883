/*
 * Carries the contact preferences for one vehicle: three identifying Strings and five on/off
 * flags. The boolean flags start false, so a freshly built object reads as every channel being
 * unchecked until its setters run. The is-getters and setters drop the mIs prefix of the fields
 * they access. Callers therefore bind to names such as VehicleEmailChecked and
 * MonthlyVehicleHealthReportPushNotificationChecked. No method here reads, combines or validates
 * the flags; each is an independent value.
 */
package com.melneren.towners.model;

public class ServiceConnectPreferenceUpdateModel {

	private String mContractId;
	private String mVehicleModel;
	private String mVehicleVIN;

	/**
	 * The first three flags belong to the vehicle itself, and the last two belong to the monthly
	 * health report; the class treats all five the same way.
	 */
	private boolean mIsVehicleEmailChecked;
	private boolean mIsVehiclePushNotificationChecked;
	private boolean mIsVehiclePhoneByDealerChecked;
	private boolean mIsMonthlyVehicleHealthReportEmailChecked;
	private boolean mIsMonthlyVehicleHealthReportPushNotificationChecked;
	public String getContractId() {
		return mContractId;
	}
	public String getVehicleModel() {
		return mVehicleModel;
	}
	public String getVehicleVIN() {
		return mVehicleVIN;
	}
	/**
	 * Returns false until setMonthlyVehicleHealthReportEmailChecked(true) is called, because a
	 * boolean field defaults to false.
	 */
	public boolean isMonthlyVehicleHealthReportEmailChecked() {
		return mIsMonthlyVehicleHealthReportEmailChecked;
	}
	public boolean isMonthlyVehicleHealthReportPushNotificationChecked() {
		return mIsMonthlyVehicleHealthReportPushNotificationChecked;
	}
	public boolean isVehicleEmailChecked() {
		return mIsVehicleEmailChecked;
	}
	public boolean isVehiclePhoneByDealerChecked() {
		return mIsVehiclePhoneByDealerChecked;
	}
	public boolean isVehiclePushNotificationChecked() {
		return mIsVehiclePushNotificationChecked;
	}
	/**
	 * The contract id, like the model and VIN, is stored as given, with no null or format check.
	 */
	public void setContractId(String mContractId) {
		this.mContractId = mContractId;
	}
	public void setMonthlyVehicleHealthReportEmailChecked(boolean mIsMonthlyVehicleHealthReportEmailChecked) {
		this.mIsMonthlyVehicleHealthReportEmailChecked = mIsMonthlyVehicleHealthReportEmailChecked;
	}
	public void setMonthlyVehicleHealthReportPushNotificationChecked(
			boolean mIsMonthlyVehicleHealthReportPushNotificationChecked) {
		this.mIsMonthlyVehicleHealthReportPushNotificationChecked = mIsMonthlyVehicleHealthReportPushNotificationChecked;
	}
	public void setVehicleEmailChecked(boolean mIsVehicleEmailChecked) {
		this.mIsVehicleEmailChecked = mIsVehicleEmailChecked;
	}
	public void setVehicleModel(String mVehicleModel) {
		this.mVehicleModel = mVehicleModel;
	}
	public void setVehiclePhoneByDealerChecked(boolean mIsVehiclePhoneByDealerChecked) {
		this.mIsVehiclePhoneByDealerChecked = mIsVehiclePhoneByDealerChecked;
	}
	public void setVehiclePushNotificationChecked(boolean mIsVehiclePushNotificationChecked) {
		this.mIsVehiclePushNotificationChecked = mIsVehiclePushNotificationChecked;
	}
	public void setVehicleVIN(String mVehicleVIN) {
		this.mVehicleVIN = mVehicleVIN;
	}

	
	
}
