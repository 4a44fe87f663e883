package com.melneren.towners.model;

import java.io.Serializable;

/**
 * One message of a service history reply's status, filled by Gson.
 */
public class Messages implements Serializable
{
	private String code;

	private String description;

}
