/*
 * Each of the GPS and network providers that is enabled at construction gets this object
 * registered for updates, so both can feed it at once. The held fix starts as a last known
 * position and is then replaced by every update that arrives. canGetLocation says whether any
 * provider was enabled when the object was built. getLocation can return null. The updates
 * continue until stopUsingGPS is called.
 */
package com.lantelor.pokelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the enabled GPS or network provider for updates and keeps the latest fix. Callers check
 * the location permission first.
 */
@SuppressLint("MissingPermission")
public class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private boolean canGetLocation = false;
    private Location location;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS comes first in this array, so when both providers are enabled and GPS has a last
        // known fix, that fix is the starting value.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // Asks for an update at most every 1000 ms, with no minimum distance. Updates
                // arrive on the main looper, so onLocationChanged runs on the UI thread whichever
                // thread built this object.
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                // The network provider's last known fix is used only when GPS gave none.
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Unregisters this listener from every provider the constructor registered it with. Until
     * then, updates keep coming.
     */
    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps whichever provider reported last, so GPS and network fixes can alternate.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
