package com.melneren.towners.model;

/**
 * Reply of the device registration call, filled by Gson from responseCode and responseDesc.
 */
public class DeviceRegistration {

	private String responseCode;
	private String responseDesc;

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseDesc() {
		return responseDesc;
	}

}
