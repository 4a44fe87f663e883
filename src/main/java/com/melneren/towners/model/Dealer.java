/*
 * Describes one dealership as nineteen string fields: district and region codes, dealer number and
 * names, status codes and dates, a flat postal address, and phone, fax and email contacts. It
 * implements Serializable, so an instance can go through Java object serialization, and every
 * field is a String, which serializes as well. Each field starts null, and nothing validates or
 * normalizes the values.
 */
package com.melneren.towners.model;

import java.io.Serializable;

public class Dealer implements Serializable {

	private String districtCode;
	private String regionCode;
	private String regionName;
	private String dealerNumber;
	private String dealerName;
	private String terminationCode;
	/**
	 * A date kept as raw text; nothing here parses it, so any comparison or ordering must parse it
	 * first.
	 */
	private String effectiveDate;
	private String effectiveCode;
	/**
	 * Kept as raw text; this class does not interpret its values.
	 */
	private String lexusToyotaIndicator;
	private String scionDealerName;
	private String extendedUserArea;
	/**
	 * The address is stored flat on this class, as two lines plus city, state and zip, rather than
	 * in a separate DealerAddress object.
	 */
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String state;
	/**
	 * Stored as a string, so leading zeros and extended formats keep their original form.
	 */
	private String zip;
	private String phoneCommunication;
	private String faxCommunication;
	private String emailCommunication;

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getCity() {
		return city;
	}

	public String getDealerName() {
		return dealerName;
	}

	public String getDealerNumber() {
		return dealerNumber;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public String getEffectiveCode() {
		return effectiveCode;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public String getEmailCommunication() {
		return emailCommunication;
	}

	public String getExtendedUserArea() {
		return extendedUserArea;
	}

	public String getFaxCommunication() {
		return faxCommunication;
	}

	public String getLexusToyotaIndicator() {
		return lexusToyotaIndicator;
	}

	public String getPhoneCommunication() {
		return phoneCommunication;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getScionDealerName() {
		return scionDealerName;
	}

	public String getState() {
		return state;
	}

	public String getTerminationCode() {
		return terminationCode;
	}

	public String getZip() {
		return zip;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public void setDealerNumber(String dealerNumber) {
		this.dealerNumber = dealerNumber;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setEffectiveCode(String effectiveCode) {
		this.effectiveCode = effectiveCode;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setEmailCommunication(String emailCommunication) {
		this.emailCommunication = emailCommunication;
	}

	public void setExtendedUserArea(String extendedUserArea) {
		this.extendedUserArea = extendedUserArea;
	}

	public void setFaxCommunication(String faxCommunication) {
		this.faxCommunication = faxCommunication;
	}

	public void setLexusToyotaIndicator(String lexusToyotaIndicator) {
		this.lexusToyotaIndicator = lexusToyotaIndicator;
	}

	public void setPhoneCommunication(String phoneCommunication) {
		this.phoneCommunication = phoneCommunication;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setScionDealerName(String scionDealerName) {
		this.scionDealerName = scionDealerName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTerminationCode(String terminationCode) {
		this.terminationCode = terminationCode;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

}
