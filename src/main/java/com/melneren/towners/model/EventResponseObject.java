/*
 * Jackson target for one event: id, title, description, URL, data, logo, location address parts,
 * and start and end date strings.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventResponseObject {

	@JsonProperty("eventId")
	public String eventId;
	@JsonProperty("eventTitle")
	public String eventTitle;
	@JsonProperty("eventDesc")
	public String eventDesc;
	@JsonProperty("eventURL")
	public String eventURL;
	@JsonProperty("eventData")
	public String eventData;
	@JsonProperty("eventLogo")
	public String eventLogo;
	@JsonProperty("eventLocAddr1")
	public String eventLocAddr1;
	@JsonProperty("eventLocCity")
	public String eventLocCity;
	@JsonProperty("eventLocState")
	public String eventLocState;
	@JsonProperty("eventLocZIP")
	public String eventLocZIP;
	/**
	 * The field names differ from the JSON keys: expiryDateStr fills endDate and startDateStr
	 * fills startDate, both still raw strings.
	 */
	@JsonProperty("expiryDateStr")
	public String endDate;
	@JsonProperty("startDateStr")
	public String startDate;
}
