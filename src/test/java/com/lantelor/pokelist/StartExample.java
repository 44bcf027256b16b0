/*
 * Runs the app's start against the stub server and records what it shows. The server URL goes into
 * the "api_url" preference, overlay and location are granted, and MainActivity is launched. The
 * service intent MainActivity sent is then built into a running PokeListService. Once the main
 * looper has run until the list has an adapter, the window is laid out 1080 px wide, each row's
 * name, info and distance are printed, and the window is drawn into a PNG. The server is stopped
 * in finally, so its port is freed even when a step throws.
 */
package com.lantelor.pokelist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;

/**
 * README's start, run by hand (mvn test does not pick it up): the stub server with the sample data
 * on 127.0.0.1, the user allowing the overlay and location, the launcher, PokeListService's
 * floating list; prints the rows and saves target/pokelist.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The ListView of the window PokeListService added. */
    static ListView floatingList(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Searches every view added through the shadowed window manager, so the list is found in
        // whichever window the service added; the first match wins.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            View list = view.findViewById(R.id.lvPokeList);
            if (list != null) return (ListView) list;
        }
        throw new AssertionError("no floating list");
    }

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            // Points the app at this server's port, which was picked free at start, before the
            // launcher and service run.
            TestSupport.prefs().edit().putString("api_url", TestSupport.url(server)).commit();
            TestSupport.allowOverlayAndLocation();
            Robolectric.buildActivity(MainActivity.class).setup();
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric only records the intent MainActivity sent; building the service from it
            // and calling create() runs its onCreate.
            Robolectric.buildService(PokeListService.class, shadowOf(app).getNextStartedService()).create();
            ListView list = floatingList(app);
            // waitFor runs the main looper, for up to ten seconds, until handling the server's
            // answer has set an adapter.
            TestSupport.waitFor(() -> list.getAdapter() != null);

            View window = list.getRootView();
            // A window not attached to a screen has no size until it is measured; the width is
            // exact and the height is left free.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            ListAdapter adapter = list.getAdapter();
            System.out.println("Rows shown: " + adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                // A fresh view is built for each item with no recycled view, so every item prints,
                // not only the rows the laid-out list holds.
                View row = adapter.getView(i, null, list);
                System.out.println(text(row, R.id.txtFPokemonName) + " | " + text(row, R.id.txtFInfo)
                        + " | " + text(row, R.id.txtFDistance));
            }
            // NATIVE graphics mode, set on the class, makes this draw real pixels into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream throws if the target
            // folder is missing.
            try (FileOutputStream out = new FileOutputStream("target/pokelist.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/pokelist.png");
        } finally {
            server.stop(0);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
