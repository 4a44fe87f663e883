/*
 * Maps a notification JSON object onto nine public string fields, with Jackson binding each field
 * to the exact key named in its annotation. The getters and setters read and write those same
 * fields.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Makes Jackson skip JSON keys that have no matching property instead of failing the whole read,
 * so any extra keys from the sender are dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationResponseObject {

	@JsonProperty("message")
	public String message;
	@JsonProperty("messageId")
	public String messageId;
	@JsonProperty("messageCategory")
	public String messageCategory;
	/**
	 * isRead is a String rather than a boolean, so callers must compare its text, such as "true",
	 * instead of testing a flag.
	 */
	@JsonProperty("isRead")
	public String isRead;
	@JsonProperty("messageTitle")
	public String messageTitle;
	@JsonProperty("targetUrl")
	public String targetUrl;
	@JsonProperty("messageType")
	public String messageType;
	/**
	 * Both dates stay as the raw JSON text, and nothing here parses them or checks that the expiry
	 * date comes after the publish date.
	 */
	@JsonProperty("publishDate")
	public String publishDate;
	@JsonProperty("expiryDate")
	public String expiryDate;

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageCategory() {
		return messageCategory;
	}

	public void setMessageCategory(String messageCategory) {
		this.messageCategory = messageCategory;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}
