/*
 * Holds one service-history response as a plain Serializable bean: request id, response time and
 * timestamp as strings, an array of history records and a StatusObj, each set and read through its
 * own accessor with no checks.
 */
package com.melneren.towners.model;

import java.io.Serializable;

public class ServiceHistoryResponseObj implements Serializable{

	 private String requestId;
	 private String responseTime;
	 /**
	  * Stays null until setServiceHistoryRecords is called; the setter keeps the caller's array
	  * and the getter returns that same array, so changes to its elements show through both.
	  */
	 private ServiceHistoryRecords[] serviceHistoryRecords;
	 private StatusObj status;
	 private String timestamp;
	 
	 public String getRequestId() {
		 return requestId;
	 }
	 
	 public String getResponseTime() {
		 return responseTime;
	 }
	 
	 public ServiceHistoryRecords[] getServiceHistoryRecords() {
		 return serviceHistoryRecords;
	 }
	 
	 public StatusObj getStatus() {
		 return status;
	 }
	 
	 public String getTimestamp() {
		 return timestamp;
	 }
	 
	 public void setRequestId(String requestId) {
		 this.requestId = requestId;
	 }
	 
	 public void setResponseTime(String responseTime) {
		 this.responseTime = responseTime;
	 }
	 
	 public void setServiceHistoryRecords(ServiceHistoryRecords[] serviceHistoryRecords) {
		 this.serviceHistoryRecords = serviceHistoryRecords;
	 }
	 
	 public void setStatus(StatusObj status) {
		 this.status = status;
	 }
	 
	 public void setTimestamp(String timestamp) {
		 this.timestamp = timestamp;
	 }
}
