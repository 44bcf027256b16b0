/*
 * Static location helpers. getCurrentLocation() needs the fine or coarse location permission. It
 * returns the first cached fix it finds, trying the GPS, network and passive providers in that
 * order, and falls back to a LocationTracker reading if none has one. It returns null when there
 * is no LocationManager, no permission, or no fix at all. getDistance() gives the straight-line
 * distance in kilometres between two points.
 */
package com.lantelor.pokelist;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationServices;

public class LocationUtils {
    private static String TAG = "LocationUtils";
    public static int PERMISSIONS_REQUEST_LOCATION = 100;
    public static Location getCurrentLocation(Context activity){
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Log.d(TAG, "locationManager is null");
            return null;
        }
        // Either permission is enough. The location is refused only when both are missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "location server permission");
            return null;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) return location;
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) return location;
        location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) return location;
        Log.d(TAG, "location no provider working");
        LocationServices.getFusedLocationProviderClient(activity);
        LocationTracker locationTracker = new LocationTracker(activity);
        if (locationTracker.canGetLocation()){
            Location homeLocation = locationTracker.getLocation();
            // The tracker is stopped right after one reading, so no updates continue after this
            // method returns.
            locationTracker.stopUsingGPS();
            return homeLocation;
        }
        Log.d(TAG, "location can't find");
        return null;
    }

    public static Float getDistance(Location currentLocation, Location newLocation){
        if ((currentLocation == null) || (newLocation == null)) return null;
        // distanceBetween writes the distance in metres to res[0]. Elements 1 and 2 receive
        // bearings, which are not used.
        float[] res = new float[3];
        Location.distanceBetween(
                currentLocation.getLatitude(), currentLocation.getLongitude(),
                newLocation.getLatitude(), newLocation.getLongitude(),
                res);
        // Converted from metres to kilometres, e.g. 1500 m returns 1.5.
        return res[0]/1000;
    }
}
