/*
 * Replaces Geocoder in Robolectric with a static in-memory list of addresses. addPlace fills the
 * list; reverse lookups return the closest entry, and name lookups return case-insensitive
 * substring matches. Every instance shares the list, which lasts until reset runs, either between
 * tests through @Resetter or directly from Device.boot.
 */
package com.dalrarex.android;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder service: answers the places it was given, as a phone's geocoder would
 * answer from its map data. Runs and tests load it with @Config(shadows = DeviceGeocoder.class).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Static, so places added before an activity creates its Geocoder are still seen by that
     * Geocoder.
     */
    private static final List<Address> places = new ArrayList<>();

    public static void addPlace(String line, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports the service as present, so callers that check isPresent go on to use it.
        return true;
    }

    /** The nearest known place. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Scans the list for the smallest distance; the strict < keeps the earlier place on a tie.
        // At most one address is returned whatever maxResults is, and an empty list yields an
        // empty result.
        Address nearest = null;
        for (Address place : places) {
            if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        return nearest == null ? Collections.emptyList() : Collections.singletonList(nearest);
    }

    /** The known places whose line contains the name. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // A blank name matches nothing, and adding stops once maxResults places are found, so
            // a maxResults of 0 gives an empty list.
            if (!name.trim().isEmpty() && place.getAddressLine(0).toLowerCase().contains(name.trim().toLowerCase()) && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }

    private static double distance(Address place, double latitude, double longitude) {
        // Straight-line distance in degrees: a place at (3, 4) lies 5 from the query (0, 0).
        return Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }
}
