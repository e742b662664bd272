/*
 * Tests LocationUtils.getLocation against Robolectric's ShadowLocationManager. setUp enables both
 * the GPS and network providers and grants coarse location. Each test then turns off a provider or
 * the permission to reach one branch. Outcomes are read from what the shadows record: update
 * listeners per provider, log messages by tag, and the latest toast.
 */
package com.zenbeno.bizaia_android;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lzy.okgo.utils.OkLogger;
import com.zenbeno.bizaia_android.utils.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LocationUtils.getLocation picks GPS before network and, with a location permission, logs
 * each fix and asks the geocoder. The geocoder is an outside HTTPS server: the build points HTTPS
 * at a closed port on this machine, so the request fails there.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        // Providers, last-known fixes and listeners set on this shadow are what LocationUtils sees
        // through the app's LocationManager.
        locations = shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only coarse location is granted; nothingWithoutALocationPermission takes it back.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static List<String> logged(String tag) {
        List<String> out = new ArrayList<>();
        // Keeps only the message text of each entry, in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    @Test
    public void gpsBeforeNetworkLogsTheFixAndAsksTheGeocoder() {
        // OkGo's debug logging writes each request line under the tag OkGo, which the geocoder
        // assertions read.
        OkLogger.debug(true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 35.5, 139.25));
        // The network fix (1, 2) differs from the GPS fix, so choosing the wrong provider would
        // show in the logged coordinates.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 2));
        new LocationUtils().getLocation(AppHost.app());
        // Updates are registered with GPS alone; network gets no listener.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(0, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertTrue(logged("HDebug").contains("纬度：35.5\n经度：139.25\nlocation.getProvider() = gps"));
        assertTrue(logged("OkGo").contains("GET https://maps.google.cn/maps/api/geocode/json?latlng=35.5,139.25&language=CN"));

        // a new fix from the chosen provider goes the same way
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, -33.75, 151));
        AppHost.advance(100);
        assertTrue(logged("OkGo").contains("GET https://maps.google.cn/maps/api/geocode/json?latlng=-33.75,151.0&language=CN"));
    }

    @Test
    public void networkWhenGpsIsOffUntilTheUpdatesAreRemoved() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationUtils utils = new LocationUtils();
        utils.getLocation(AppHost.app());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        utils.removeLocationUpdates();
        // removeLocationUpdates drops the network listener, leaving no listener on any provider.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void saysSoWhenNeitherIsOn() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new LocationUtils().getLocation(AppHost.app());
        // With both providers off, only a toast is shown and nothing registers.
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void nothingWithoutALocationPermission() {
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        new LocationUtils().getLocation(AppHost.app());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // Without permission nothing registers and, unlike the both-off case, no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
