package com.lantelor.pokelist;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.joystick.JoystickFactory;
import com.lantelor.pokelist.plass.GetAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared set-up of the Robolectric tests: the stub server, preferences, waiting, singletons. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stub server on 127.0.0.1 with the sample data; returns it, the caller stops it. */
    public static HttpServer startServer() throws Exception {
        return StubServer.start("stubs/data/sample.json", 0);
    }

    /** A server on 127.0.0.1 that answers every request with body and records its query. */
    public static HttpServer answer(String body, List<String> queries) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /**
     * As a user starts the app: the launcher, then the PokeListService it starts; returns the
     * floating list once GetAPI has filled it.
     */
    public static ListView startFromLauncher() throws InterruptedException {
        allowOverlayAndLocation();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PokeListService.class, started).create();
        ListView list = StartExample.floatingList(RuntimeEnvironment.getApplication());
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The user's part of the start: allows "display over other apps" and the location permissions. */
    public static void allowOverlayAndLocation() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Refreshes the floating list and waits for GetAPI to install a new adapter. */
    public static void refresh(ListView list) throws InterruptedException {
        Object before = list.getAdapter();
        list.getRootView().findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> list.getAdapter() != before);
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("PokeList", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Drops the app's static singletons, which would otherwise outlive a test's application. */
    public static void resetSingletons() throws Exception {
        set(PokeDatabaseHelper.class, "instance");
        set(JoystickFactory.class, "cachedJoystick");
        set(GetAPI.class, "queue");
    }

    private static void set(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
