/*
 * Names one service a dealer offers; the single string is set through the constructor or
 * setServicename.
 */
package com.melneren.towners.model;

public class DealerService {

	private String mServiceNameName;

	public DealerService() {

	}
	public DealerService(String servicename) {
		this.mServiceNameName = servicename; 
	}
	public String getServiceName() {
		return mServiceNameName;
	}

	public void setServicename(String mServiceNameName) {
		this.mServiceNameName = mServiceNameName;
	}

}
