package com.melneren.towners.model;

/**
 * Latitude and longitude of a geocoding result.
 */
public class Location {

	private double lat;
	private double lng;

}
