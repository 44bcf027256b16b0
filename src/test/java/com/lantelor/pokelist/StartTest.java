/*
 * Follows a user's launch in one test. Without the overlay permission, MainActivity opens the
 * overlay settings for this package, starts nothing and finishes. With the permission, it requests
 * both location permissions and starts PokeListService only once the grant result arrives. The
 * created service starts ProximityService and fills the floating list from the stub server, and
 * destroying the service stops ProximityService. Each test gets cleared app singletons, a fresh
 * server and that server's URL in the preferences; tearDown stops the server.
 */
package com.lantelor.pokelist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;

import com.lantelor.pokelist.model.Pokemon;
import com.lantelor.pokelist.service.ProximityService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * The launcher asks for the overlay and location, then starts PokeListService, whose
 * floating list fills from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new server for each test, on a port picked free, so tests share nothing through it.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so a database helper, joystick or request queue made under an earlier
        // test's application is not reused.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        TestSupport.prefs().edit().putString("api_url", TestSupport.url(server)).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void launcherAsksForPermissionsThenShowsRowsFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without "display over other apps" it opens that setting, starts nothing and closes.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity overlayAsked = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity takes the intent off Robolectric's record, so later calls see
        // only newer ones.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Null here means no service was started while the overlay is not allowed.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(overlayAsked.isFinishing());

        // Launched again once it is allowed: it asks for location and waits for the answer.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity locationAsked = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the request instead of showing a dialog, so the answer has to be
        // delivered by hand below.
        ShadowActivity.PermissionsRequest request = shadowOf(locationAsked).getLastRequestedPermission();
        assertEquals(LocationUtils.PERMISSIONS_REQUEST_LOCATION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());
        // The permissions are granted before the result is delivered, so a permission check made
        // in the callback already sees them granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        locationAsked.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(locationAsked.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PokeListService.class.getName(), started.getComponent().getClassName());

        // create() runs onCreate, and the next recorded service start shows that onCreate started
        // ProximityService.
        ServiceController<PokeListService> service = Robolectric.buildService(PokeListService.class, started).create();
        assertEquals(ProximityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ListView list = StartExample.floatingList(app);
        TestSupport.waitFor(() -> list.getAdapter() != null);

        // The default profile keeps IV 100 only; the sample has four of them.
        assertEquals(4, list.getAdapter().getCount());
        Pokemon first = (Pokemon) list.getAdapter().getItem(0);
        // Only the first item is checked, and only that its distance is set, not its value.
        assertNotNull(first.getDistance());

        // Destroying the service has to stop ProximityService; Robolectric records stops the way
        // it records starts.
        service.destroy();
        assertEquals(ProximityService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
