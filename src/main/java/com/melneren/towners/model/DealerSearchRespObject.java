/*
 * Wraps one raw result string from a dealer search.
 */
package com.melneren.towners.model;

public class DealerSearchRespObject {

	/**
	 * Package-private, so classes in this package can reach it without the accessors.
	 */
	String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
}
