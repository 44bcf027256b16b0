/*
 * When it starts, it starts ProximityService, adds the list layout as a full-width overlay window
 * pinned to the top of the screen, connects four buttons and runs a first refresh. Each refresh
 * builds a new GetAPI that fills the ListView, using the shared database helper. Every refresh
 * reads the URL again, so a change to the preference takes effect on the next button press.
 * Stopping the service, whether by the close button or otherwise, removes the window and stops
 * ProximityService.
 */
package com.lantelor.pokelist;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.plass.GetAPI;
import com.lantelor.pokelist.service.ProximityService;

/**
 * Shows the spawn list in a window over other apps, filled from the API at the "PokeList"
 * preference api_url, and keeps ProximityService running while it lives.
 */
public class PokeListService extends Service {
    private WindowManager windowManager;
    private View floatingView;
    private ListView listView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started here and stopped in onDestroy, so it runs only while the overlay exists.
        startService(new Intent(this, ProximityService.class));

        floatingView = LayoutInflater.from(this).inflate(R.layout.service_poke_list, null);
        listView = floatingView.findViewById(R.id.lvPokeList);
        // TYPE_APPLICATION_OVERLAY needs the overlay permission that MainActivity checks before
        // starting this service. FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the
        // app beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        floatingView.findViewById(R.id.btnRefresh).setOnClickListener(v -> refresh());
        floatingView.findViewById(R.id.btnFilter).setOnClickListener(v -> open(FilterActivity.class));
        floatingView.findViewById(R.id.btnFakeGPS).setOnClickListener(v -> open(FakeGPSActivity.class));
        floatingView.findViewById(R.id.btnCloseList).setOnClickListener(v -> stopSelf());
        refresh();
    }

    private void refresh() {
        SharedPreferences sharedPref = getSharedPreferences("PokeList", Context.MODE_PRIVATE);
        // The stored preference wins. When it is absent, the built-in R.string.api_url is used.
        String url = sharedPref.getString("api_url", getString(R.string.api_url));
        new GetAPI(this, url, listView, PokeDatabaseHelper.getInstance(this), "Full").UpdateData();
    }

    private void open(Class<?> activity) {
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, because a
        // service has no task of its own.
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onDestroy() {
        // The window belongs to the window manager rather than to the service, so it would stay on
        // screen unless removed here.
        windowManager.removeView(floatingView);
        stopService(new Intent(this, ProximityService.class));
        super.onDestroy();
    }
}
