package com.lantelor.pokelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

/** Job 1: the launcher starts PokeListService, whose floating list fills from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        TestSupport.prefs().edit().putString("api_url", TestSupport.url(server)).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void launcherShowsRowsFromTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PokeListService.class.getName(), started.getComponent().getClassName());

        ServiceController<PokeListService> service = Robolectric.buildService(PokeListService.class, started).create();
        assertEquals(ProximityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ListView list = StartExample.floatingList(app);
        TestSupport.waitFor(() -> list.getAdapter() != null);

        // The default profile keeps IV 100 only; the sample has four of them.
        assertEquals(4, list.getAdapter().getCount());
        Pokemon first = (Pokemon) list.getAdapter().getItem(0);
        assertNotNull(first.getDistance());

        service.destroy();
        assertEquals(ProximityService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
