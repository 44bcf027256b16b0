package com.lantelor.pokelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The current position and the distance to a spawn. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Location at(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void currentLocationTriesEachSourceInTurn() {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 1, 2));
        assertNull(LocationUtils.getCurrentLocation(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(LocationManager.NETWORK_PROVIDER, LocationUtils.getCurrentLocation(app).getProvider());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 3, 4));
        assertEquals(LocationManager.GPS_PROVIDER, LocationUtils.getCurrentLocation(app).getProvider());

        // No fix anywhere: the tracker listens to the enabled provider and has nothing yet.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertNull(LocationUtils.getCurrentLocation(app));
    }

    @Test
    public void distanceIsInKilometres() {
        Location paris = at("gps", 48.8566, 2.3522);
        Location london = at("gps", 51.5072, -0.1276);
        assertEquals(343.5, LocationUtils.getDistance(paris, london), 1.0);
        assertNull(LocationUtils.getDistance(null, london));
    }
}
