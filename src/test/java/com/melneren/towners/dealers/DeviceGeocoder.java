/*
 * A Robolectric shadow of Geocoder that answers both lookup directions from three fixed addresses.
 * Tests turn it on through @Config(shadows), and they read its constants to put the device at a
 * known place.
 */
package com.melneren.towners.dealers;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, which the test plays (Robolectric's own Geocoder finds
 * nothing): it knows a few places, finds one by its street line, "City, ST" or city, and
 * reverse-geocodes a point to the known place within a mile of it.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * The nearby tests put the device at TORRANCE and the roadside tests at HOME. The two points
     * are 0.0207° apart in latitude, so a reverse lookup at either one never returns the other.
     */
    static final Address TORRANCE = place("1400 W Carson St", "Torrance", "CA", "90501", 33.8317, -118.312);
    static final Address HOME = place("100 Ocean Ave", "Torrance", "CA", "90501", 33.811, -118.39);
    static final Address DALLAS = place("1500 Marilla St", "Dallas", "TX", "75201", 32.7767, -96.797);
    private static final Address[] PLACES = {TORRANCE, HOME, DALLAS};

    private static Address place(String street, String city, String state, String zip, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, street);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setPostalCode(zip);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (Math.abs(place.getLatitude() - latitude) < 0.015 && Math.abs(place.getLongitude() - longitude) < 0.015) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        String name = locationName.trim();
        for (Address place : PLACES) {
            if (name.equalsIgnoreCase(place.getAddressLine(0)) || name.equalsIgnoreCase(place.getLocality())
                    || name.replaceAll(",\\s*", ", ").equalsIgnoreCase(place.getLocality() + ", " + place.getAdminArea())) {
                found.add(place);
                break;
            }
        }
        return found;
    }
}
