/*
 * Carries a status code string and an array of Messages as a Serializable bean; both stay null
 * until set.
 */
package com.melneren.towners.model;

import java.io.Serializable;

public class StatusObj implements Serializable
{
	private String code;
	
	private Messages[] messages;
	
	public String getCode ()
	{
		return code;
	}

	public Messages[] getMessages ()
	{
		return messages;
	}
	
	public void setCode (String code)
	{
		this.code = code;
	}

	public void setMessages (Messages[] messages)
	{
		this.messages = messages;
	}
	
}
