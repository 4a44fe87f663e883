package com.melneren.towners.model;

/**
 * One result of a geocoding reply: its geometry holds the location.
 */
public class AddressResult {

	private Geometry geometry;

}
