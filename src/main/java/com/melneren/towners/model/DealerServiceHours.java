/*
 * One day's service window for a dealer: the day of the week and the start and end times, all
 * strings.
 */
package com.melneren.towners.model;

import java.io.Serializable;

public class DealerServiceHours implements Serializable{

	/**
	 * Fixes the serialized form's version, so stored instances stay readable while the fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String mDayOfWeek;
	private String mStartTime;
	private String mEndTime;

	public DealerServiceHours() {

	}
	/**
	 * The order is day, start, end; times are kept as given, and nothing checks that start comes
	 * before end.
	 */
	public DealerServiceHours( String mDayOfWeek, String mStartTime, String mEndTime) {
		this.mDayOfWeek = mDayOfWeek;
		this.mStartTime = mStartTime;
		this.mEndTime = mEndTime;
	}

	public String getDayOfWeek() {
		return mDayOfWeek;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public String getStartTime() {
		return mStartTime;
	}

	public void setDayOfWeek(String mDayOfWeek) {
		this.mDayOfWeek = mDayOfWeek;
	}

	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}
}
