/*
 * Maps one video item from JSON with Jackson; unknown JSON properties are skipped instead of
 * failing, and the JSON key eventId fills the id field.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideosResponseObject {

	@JsonProperty("title")
	public String title;

	@JsonProperty("content")
	public String content;

	@JsonProperty("thumbnailUrl")
	public String thumbnailUrl;

	@JsonProperty("eventId")
	public String id;

}
