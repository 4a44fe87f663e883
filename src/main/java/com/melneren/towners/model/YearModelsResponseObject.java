/*
 * Carries a status code and a map from string keys to lists of strings; getStatusCode and
 * setStatusCode read and write the mStatus field.
 */
package com.melneren.towners.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class YearModelsResponseObject implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across edits to this class, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private HashMap<String, ArrayList<String>> mYearModelsMap;
	private String mStatus;

	public String getStatusCode() {
		return mStatus;
	}

	public HashMap<String, ArrayList<String>> getYearModelsMap() {
		return mYearModelsMap;
	}

	public void setStatusCode(String mStatus) {
		this.mStatus = mStatus;
	}

	public void setYearModelsMap(
			HashMap<String, ArrayList<String>> mYearModelsMap) {
		this.mYearModelsMap = mYearModelsMap;
	}

}
