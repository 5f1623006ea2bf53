package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the last position the GPS provider knows.
 */
public class AppLocationService {
    private LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Null when there is no fix or the location permission is missing.
     */
    public Location getLocation() {
        try {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
