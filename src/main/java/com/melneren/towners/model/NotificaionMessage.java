/*
 * Declares one private message field with no constructor or accessors to reach it.
 */
package com.melneren.towners.model;

public class NotificaionMessage {
	private String message;

}
