/*
 * One warranty section holding a title, a subtitle, body text in a StringBuilder and a list of
 * WarrantyInfoCoverage entries.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class WarrantyInfo {

	private String mTitle;
	private String mSubTitle;
	/**
	 * The StringBuilder is shared by reference, so appending to the one returned by
	 * getTextParagraphs changes this section's text.
	 */
	private StringBuilder mTextParagraphs;
	private ArrayList<WarrantyInfoCoverage> Coverages;

	public ArrayList<WarrantyInfoCoverage> getCoverages() {
		return Coverages;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public StringBuilder getTextParagraphs() {
		return mTextParagraphs;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setCoverages(ArrayList<WarrantyInfoCoverage> coverages) {
		Coverages = coverages;
	}

	public void setSubTitle(String subTitle) {
		mSubTitle = subTitle;
	}

	public void setTextParagraphs(StringBuilder textParagraphs) {
		mTextParagraphs = textParagraphs;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
