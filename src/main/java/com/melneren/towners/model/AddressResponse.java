/*
 * Read-only view of a lookup reply: a list of AddressResult entries and a status string, with
 * getters but no setters.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class AddressResponse {

	private ArrayList<AddressResult> results;
	private String status;

	public ArrayList<AddressResult> getResults() {
		return results;
	}

	public String getStatus() {
		return status;
	}

}
