/*
 * Bundles the seven string values sent for an automatic registration: account credentials, a
 * security question and answer, a registration key, and the vehicle model and year. Every field
 * stays null until its setter runs, and nothing here checks format or presence.
 */
package com.melneren.towners.model;

public class AutoRegistrationRequestObject {

	private String mUsername;
	private String mPassword;
	/**
	 * Held as a String rather than a number, so the id is passed on exactly as given.
	 */
	private String mSecurityQuestionID;
	private String mSecurityAnswer;
	private String mAutoRegKey;
	private String mModel;
	/**
	 * Also a String, so no numeric range is checked here.
	 */
	private String mYear;

	public String getAutoRegKey() {
		return mAutoRegKey;
	}

	public String getModel() {
		return mModel;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getSecurityAnswer() {
		return mSecurityAnswer;
	}

	public String getSecurityQuestionID() {
		return mSecurityQuestionID;
	}

	public String getUsername() {
		return mUsername;
	}

	public String getYear() {
		return mYear;
	}

	public void setAutoRegKey(String mAutoRegKey) {
		this.mAutoRegKey = mAutoRegKey;
	}

	public void setModel(String mModel) {
		this.mModel = mModel;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public void setSecurityAnswer(String mSecurityAnswer) {
		this.mSecurityAnswer = mSecurityAnswer;
	}

	public void setSecurityQuestionID(String mSecurityQuestionID) {
		this.mSecurityQuestionID = mSecurityQuestionID;
	}

	public void setUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public void setYear(String mYear) {
		this.mYear = mYear;
	}
}
