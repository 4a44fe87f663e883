/*
 * Carries an app-update check reply as two strings, a version and an error message, both null
 * until set.
 */
package com.melneren.towners.model;

public class AppUpdateServiceResponse {

	private String mErrorMessage;
	private String mVersion;


	public String getErrorMessage() {
		return mErrorMessage;
	}


	public String getVersion() {
		return mVersion;
	}


	public void setErrorMessage(String mErrorMessage) {
		this.mErrorMessage = mErrorMessage;
	}


	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}


}
