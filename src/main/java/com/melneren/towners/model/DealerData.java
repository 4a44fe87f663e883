/*
 * Gathers what is known about one dealer: name, code, image and service URLs, a DealerAddress,
 * coordinates, a proximity string, lists of hours, contacts, services and nearby offers, a
 * selection flag, and three offer-availability flags. Every setter stores the given reference
 * directly, so later changes the caller makes to a passed list also show through the getters.
 * Nothing keeps the flags consistent with the offers list; each one is set on its own.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class DealerData{

	private String mDealerName;
	private String mDealerCode;
	private String mLogoUrl;
	private String mLocationImageUrl;
	private String mServiceUrl;

	private DealerAddress mDealerAddress;

	/**
	 * These lists and mOffersList below start null, not empty, until their setters run, so check
	 * for null before iterating.
	 */
	private ArrayList<DealerServiceHours> mDealerServiceHoursList;
	private ArrayList<DealerContact> mDealerContactsList;
	private ArrayList<DealerService> mServices;		
	/**
	 * Coordinates default to 0.0 when never set, which is a real position, so an unset location
	 * looks the same as one at 0,0.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mDealerProximityMeasure;

	/**
	 * Selection state that defaults to false and changes only through setSelected.
	 */
	private boolean isSelected;
	/**
	 * Each availability flag defaults to false. The third one is written by
	 * setMdealerOffersAvalable and read by ismDealerOffersAvalable, names that differ in case.
	 */
	private boolean mNationalOffersAvalable = false;
	private boolean mLocalOffersAvalable = false;
	private boolean mdealerOffersAvalable=false;

	private ArrayList<NearByServiceOfferModel> mOffersList;
	
	public DealerData() {

	}

	public DealerAddress getDealerAddress() {
		return mDealerAddress;
	}
	public String getDealerCode() {
		return mDealerCode;
	}
	public ArrayList<DealerContact> getDealerContacts() {
		return mDealerContactsList;
	}
	public String getDealerLocationImageUrl() {
		return mLocationImageUrl;
	}
	public String getDealerLogoUrl() {
		return mLogoUrl;
	}
	public String getDealerName() {
		return mDealerName;
	}
	public ArrayList<DealerServiceHours> getDealerServiceHours() {
		return mDealerServiceHoursList;
	}
	public ArrayList<DealerService> getDealerServices() {
		return mServices;
	}
	public double getLatitude() {
		return mLatitude;
	}
	public double getLongitude() {
		return mLongitude;
	}
	public String getProxMeasure() {
		return mDealerProximityMeasure;
	}
	public String getServiceUrl() {
		return mServiceUrl;
	}
	public ArrayList<NearByServiceOfferModel> getmOffersList() {
		return mOffersList;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public boolean ismDealerOffersAvalable() {
		return mdealerOffersAvalable;
	}
	public boolean ismLocalOffersAvalable() {
		return mLocalOffersAvalable;
	}
	public boolean ismNationalOffersAvalable() {
		return mNationalOffersAvalable;
	}

	public void setDealerAddress(DealerAddress mDealerAddress) {
		this.mDealerAddress = mDealerAddress;
	}
	public void setDealerCode(String mDealerCode) {
		this.mDealerCode = mDealerCode;
	}
	public void setDealerContacts(ArrayList<DealerContact> mDealerContactsList) {
		this.mDealerContactsList = mDealerContactsList;
	}
	public void setDealerLocationImageUrl(String mLocationImageUrl) {
		this.mLocationImageUrl = mLocationImageUrl;
	}
	public void setDealerLogoUrl(String mLogoUrl) {
		this.mLogoUrl = mLogoUrl;
	}
	public void setDealerName(String mDealerName) {
		this.mDealerName = mDealerName;
	}

	public void setDealerServiceHours(
			ArrayList<DealerServiceHours> mDealerServiceHoursList) {
		this.mDealerServiceHoursList = mDealerServiceHoursList;
	}
	public void setDealerServices(ArrayList<DealerService> mServices) {
		this.mServices = mServices;
	}
	public void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
	public void setMdealerOffersAvalable(boolean mdealerOffersAvalable) {
		this.mdealerOffersAvalable = mdealerOffersAvalable;
	}
	public void setProxMeasure(String mDealerProximityMeasure) {
		this.mDealerProximityMeasure = mDealerProximityMeasure;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setServiceUrl(String mServiceUrl) {
		this.mServiceUrl = mServiceUrl;
	}
	public void setmLocalOffersAvalable(boolean mLocalOffersAvalable) {
		this.mLocalOffersAvalable = mLocalOffersAvalable;
	}
	public void setmNationalOffersAvalable(boolean mNationalOffersAvalable) {
		this.mNationalOffersAvalable = mNationalOffersAvalable;
	}
	public void setmOffersList(ArrayList<NearByServiceOfferModel> mOffersList) {
		this.mOffersList = mOffersList;
	}

}
