/*
 * Maps the disclaimers array in a JSON reply onto a list of Disclaimers objects.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class DisclaimersResponse {

	/**
	 * The JSON key contains hyphens, which a Java identifier cannot, so Jackson needs this
	 * explicit name to bind the field.
	 */
	@JsonProperty("dashboard-icons-disclaimers")
	private ArrayList<Disclaimers> disclaimers;

	public ArrayList<Disclaimers> getDisclaimers() {
		return disclaimers;
	}

	public void setDisclaimers(ArrayList<Disclaimers> disclaimers) {
		this.disclaimers = disclaimers;
	}
}
