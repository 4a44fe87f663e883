/*
 * Pairs disclaimer text keyed by string with a list of WarrantyInfo entries; the getters hand back
 * the stored map and list, so edits made by callers change this object.
 */
package com.melneren.towners.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Warranty {

	private HashMap<String, String> mDisclaimers;
	private ArrayList<WarrantyInfo> mWarranties;

	public HashMap<String, String> getDisclaimers() {
		return mDisclaimers;
	}

	public ArrayList<WarrantyInfo> getWarranties() {
		return mWarranties;
	}

	public void setDisclaimers(HashMap<String, String> disclaimers) {
		mDisclaimers = disclaimers;
	}

	public void setWarranties(ArrayList<WarrantyInfo> warranties) {
		mWarranties = warranties;
	}

}
