/*
 * Wraps a single Location, readable only through its getter.
 */
package com.melneren.towners.model;

public class Geometry {

	private Location location;

	public Location getLocation() {
		return location;
	}

}
