/*
 * One coverage entry with a header, a subheader and a paragraph held as a StringBuilder; the
 * builder is stored and returned by reference, so appends by any holder show up here.
 */
package com.melneren.towners.model;

public class WarrantyInfoCoverage {
	private String mHeader;
	private String mSubHeader;
	private StringBuilder mTextParagraph;

	public String getHeader() {
		return mHeader;
	}

	public String getSubHeader() {
		return mSubHeader;
	}

	public StringBuilder getTextParagraph() {
		return mTextParagraph;
	}

	public void setHeader(String header) {
		mHeader = header;
	}

	public void setSubHeader(String subHeader) {
		mSubHeader = subHeader;
	}

	public void setTextParagraph(StringBuilder textParagraph) {
		mTextParagraph = textParagraph;
	}

}
