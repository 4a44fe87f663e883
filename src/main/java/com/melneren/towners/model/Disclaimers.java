package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One dashboard-icon disclaimer, filled by Jackson: id is the N of a "#N" link in an icon's
 * disclaimer text, desc the HTML shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Disclaimers {

	private String id;
	private String desc;

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}
}
