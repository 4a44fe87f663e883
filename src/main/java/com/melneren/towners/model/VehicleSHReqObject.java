package com.melneren.towners.model;

/**
 * Plain holder for one service-history record. Every setter stores its argument as given, with no
 * check or conversion, so null, empty or malformed values pass through unchanged.
 */
public class VehicleSHReqObject{
	
	private String mCustomersServiceRecordsId; 
	private String mDealerCode; 
	/**
	 * Primitive int, so it reads 0 until set. An unset odometer reading cannot be told apart from
	 * an explicit 0.
	 */
	private int mOdometerReading; 
	private String mServiceAlignment; 
	private String mServiceBrakes; 
	/**
	 * The date is held in several forms: this string, the separate day, month and year strings,
	 * and mServiceDateInLong. Setting one never updates the others, so callers must keep them
	 * consistent.
	 */
	private String mServiceDate; 
	private String mServiceDay; 
	private String mServiceHistoryType; 
	private String mServiceInspection; 
	private String mServiceMonth; 
	private String mServiceNotes; 
	private String mServiceOilChange; 
	private String mServiceOther; 
	private String mServiceOtherCheck; 
	private String mServiceProvider; 
	private String mServiceSchedMaint; 
	private String mServiceTire; 
	private String mServiceYear; 
	/**
	 * Primitive int, so it reads 0 until set. A missing vehicle id looks the same as id 0.
	 */
	private int mVehicleId; 
	private String mVin; 
	/**
	 * This is a String, while mOdometerReading is an int. Nothing here parses, compares or syncs
	 * the two.
	 */
	private String mServiceMileage;
    /**
     * Boxed Long, so it is null until set. Unboxing it to long before a value is set throws
     * NullPointerException.
     */
    private Long mServiceDateInLong;

	/**
	 * @return the mCustomersServiceRecordsId
	 */
	public String getmCustomersServiceRecordsId() {
		return mCustomersServiceRecordsId;
	}
	/**
	 * @param mCustomersServiceRecordsId the mCustomersServiceRecordsId to set
	 */
	public void setmCustomersServiceRecordsId(String mCustomersServiceRecordsId) {
		this.mCustomersServiceRecordsId = mCustomersServiceRecordsId;
	}
	/**
	 * @return the mDealerCode
	 */
	public String getmDealerCode() {
		return mDealerCode;
	}
	/**
	 * @param mDealerCode the mDealerCode to set
	 */
	public void setmDealerCode(String mDealerCode) {
		this.mDealerCode = mDealerCode;
	}
	/**
	 * @return the mOdometerReading
	 */
	public int getmOdometerReading() {
		return mOdometerReading;
	}
	/**
	 * @param mOdometerReading the mOdometerReading to set
	 */
	public void setmOdometerReading(int mOdometerReading) {
		this.mOdometerReading = mOdometerReading;
	}
	/**
	 * @return the mServiceAlignment
	 */
	public String getmServiceAlignment() {
		return mServiceAlignment;
	}
	/**
	 * @param mServiceAlignment the mServiceAlignment to set
	 */
	public void setmServiceAlignment(String mServiceAlignment) {
		this.mServiceAlignment = mServiceAlignment;
	}
	/**
	 * @return the mServiceBrakes
	 */
	public String getmServiceBrakes() {
		return mServiceBrakes;
	}
	/**
	 * @param mServiceBrakes the mServiceBrakes to set
	 */
	public void setmServiceBrakes(String mServiceBrakes) {
		this.mServiceBrakes = mServiceBrakes;
	}
	/**
	 * @return the mServiceDate
	 */
	public String getmServiceDate() {
		return mServiceDate;
	}
	/**
	 * @param mServiceDate the mServiceDate to set
	 */
	public void setmServiceDate(String mServiceDate) {
		this.mServiceDate = mServiceDate;
	}

    /**
     * @return the mServiceDateInLong
     */
    public Long getmServiceDateInLong() {
        // Returns null when no value was set, so check before unboxing or doing arithmetic.
        return mServiceDateInLong;
    }
    /**
     * @param serviceDateInLong the mServiceDateInLong to set
     */
    public void setmServiceDateInLong(Long serviceDateInLong) {
        this.mServiceDateInLong = serviceDateInLong;
    }
	/**
	 * @return the mServiceDay
	 */
	public String getmServiceDay() {
		return mServiceDay;
	}
	/**
	 * @param mServiceDay the mServiceDay to set
	 */
	public void setmServiceDay(String mServiceDay) {
		this.mServiceDay = mServiceDay;
	}
	/**
	 * @return the mServiceHistoryType
	 */
	public String getmServiceHistoryType() {
		return mServiceHistoryType;
	}
	/**
	 * @param mServiceHistoryType the mServiceHistoryType to set
	 */
	public void setmServiceHistoryType(String mServiceHistoryType) {
		this.mServiceHistoryType = mServiceHistoryType;
	}
	/**
	 * @return the mServiceInspection
	 */
	public String getmServiceInspection() {
		return mServiceInspection;
	}
	/**
	 * @param mServiceInspection the mServiceInspection to set
	 */
	public void setmServiceInspection(String mServiceInspection) {
		this.mServiceInspection = mServiceInspection;
	}
	/**
	 * @return the mServiceMonth
	 */
	public String getmServiceMonth() {
		return mServiceMonth;
	}
	/**
	 * @param mServiceMonth the mServiceMonth to set
	 */
	public void setmServiceMonth(String mServiceMonth) {
		this.mServiceMonth = mServiceMonth;
	}
	/**
	 * @return the mServiceNotes
	 */
	public String getmServiceNotes() {
		return mServiceNotes;
	}
	/**
	 * @param mServiceNotes the mServiceNotes to set
	 */
	public void setmServiceNotes(String mServiceNotes) {
		this.mServiceNotes = mServiceNotes;
	}
	/**
	 * @return the mServiceOilChange
	 */
	public String getmServiceOilChange() {
		return mServiceOilChange;
	}
	/**
	 * @param mServiceOilChange the mServiceOilChange to set
	 */
	public void setmServiceOilChange(String mServiceOilChange) {
		this.mServiceOilChange = mServiceOilChange;
	}
	/**
	 * @return the mServiceOther
	 */
	public String getmServiceOther() {
		return mServiceOther;
	}
	/**
	 * @param mServiceOther the mServiceOther to set
	 */
	public void setmServiceOther(String mServiceOther) {
		this.mServiceOther = mServiceOther;
	}
	/**
	 * @return the mServiceOtherCheck
	 */
	public String getmServiceOtherCheck() {
		return mServiceOtherCheck;
	}
	/**
	 * @param mServiceOtherCheck the mServiceOtherCheck to set
	 */
	public void setmServiceOtherCheck(String mServiceOtherCheck) {
		this.mServiceOtherCheck = mServiceOtherCheck;
	}
	/**
	 * @return the mServiceProvider
	 */
	public String getmServiceProvider() {
		return mServiceProvider;
	}
	/**
	 * @param mServiceProvider the mServiceProvider to set
	 */
	public void setmServiceProvider(String mServiceProvider) {
		this.mServiceProvider = mServiceProvider;
	}
	/**
	 * @return the mServiceSchedMaint
	 */
	public String getmServiceSchedMaint() {
		return mServiceSchedMaint;
	}
	/**
	 * @param mServiceSchedMaint the mServiceSchedMaint to set
	 */
	public void setmServiceSchedMaint(String mServiceSchedMaint) {
		this.mServiceSchedMaint = mServiceSchedMaint;
	}
	/**
	 * @return the mServiceTire
	 */
	public String getmServiceTire() {
		return mServiceTire;
	}
	/**
	 * @param mServiceTire the mServiceTire to set
	 */
	public void setmServiceTire(String mServiceTire) {
		this.mServiceTire = mServiceTire;
	}
	/**
	 * @return the mServiceYear
	 */
	public String getmServiceYear() {
		return mServiceYear;
	}
	/**
	 * @param mServiceYear the mServiceYear to set
	 */
	public void setmServiceYear(String mServiceYear) {
		this.mServiceYear = mServiceYear;
	}
	/**
	 * @return the mVehicleId
	 */
	public int getmVehicleId() {
		return mVehicleId;
	}
	/**
	 * @param mVehicleId the mVehicleId to set
	 */
	public void setmVehicleId(int mVehicleId) {
		this.mVehicleId = mVehicleId;
	}
	/**
	 * @return the mVin
	 */
	public String getmVin() {
		return mVin;
	}
	/**
	 * @param mVin the mVin to set
	 */
	public void setmVin(String mVin) {
		this.mVin = mVin;
	}

	/**
	 * @return the mServiceMileage
	 */
	public String getmServiceMileage() {
		return mServiceMileage;
	}

	/**
	 * @param mServiceMileage the mServiceMileage to set
	 */
	public void setmServiceMileage(String mServiceMileage) {
		this.mServiceMileage = mServiceMileage;
	}
}
