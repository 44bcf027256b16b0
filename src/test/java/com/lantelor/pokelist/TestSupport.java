package com.lantelor.pokelist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.joystick.JoystickFactory;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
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
    }

    private static void set(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
