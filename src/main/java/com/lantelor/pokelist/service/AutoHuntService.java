/*
 * Listens to notifications posted on the device and forwards selected ones inside the app. Each
 * posted notification is first checked against the "auto_hunt_start" setting, which stops the
 * service when it is off. Otherwise its ticker, title, text and large icon are copied into a
 * "PokeListMsg" broadcast. Only notifications that have both a title and a text and come from one
 * of three listed packages go on to keyword checks. Those checks decide whether the notification
 * is kept or cancelled. A static instance and semaphore let other code block in get() until the
 * listener is connected.
 */
package com.lantelor.pokelist.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Semaphore;

public class AutoHuntService extends NotificationListenerService {


    private static final String TAG = "AutoHuntService";

    private SharedPreferences sharedPref;
    /**
     * Set in onListenerConnected and cleared in onListenerDisconnected, so it tracks the current
     * binding and not just whether access was ever granted.
     */
    public static boolean isNotificationAccessEnabled = false;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        sharedPref = context.getSharedPreferences("PokeList", Context.MODE_PRIVATE);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Stopping happens lazily: the service only notices the setting is off when the next
        // notification arrives.
        if (!sharedPref.getBoolean("auto_hunt_start", false)) {
            Log.e("startCommand", "Stopped");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
            stopSelf();
            return;
        }

        String pack = sbn.getPackageName();
        String ticker = "";
        if (sbn.getNotification().tickerText != null) {
            ticker = sbn.getNotification().tickerText.toString();
        }
        Bundle extras = sbn.getNotification().extras;
        String title = "";
        if (extras.getCharSequence("android.title") != null) {
            title = extras.getCharSequence("android.title").toString();
        }
        String text = "";
        if (extras.getCharSequence("android.text") != null) {
            text = extras.getCharSequence("android.text").toString();
        }
        extras.getInt(Notification.EXTRA_SMALL_ICON);

        Bitmap largeIcon = sbn.getNotification().largeIcon;

        Intent msgrcv = new Intent("PokeListMsg");
        // Limiting the broadcast to this app's own package keeps notification contents from
        // reaching other apps' receivers.
        msgrcv.setPackage(context.getPackageName());
        msgrcv.putExtra("package", pack);
        msgrcv.putExtra("ticker", ticker);
        msgrcv.putExtra("title", title);
        msgrcv.putExtra("text", text);

        // The large icon travels as PNG bytes because the bitmap itself is not put into the
        // intent; the quality argument has no effect for PNG.
        if (largeIcon != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            largeIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            msgrcv.putExtra("icon", byteArray);
        }

        // A notification with an empty title or text is neither broadcast nor cancelled.
        if (title.equals("") || text.equals("")) return;

        if(!((pack.equals("com.pokemod.espresso"))
                || (pack.equals("com.pokemod.app.public"))
                || (pack.equals("com.evermorelabs.polygonsharp"))
        )) return;
        Log.i("AutoClick", "Package " + pack);
        Log.i("AutoClick", "Ticker " + ticker);
        Log.i("AutoClick", "Title " + title);
        Log.i("AutoClick", "Text " + text);
        boolean is_stop = false;
        boolean auto_hunt_shiny = sharedPref.getBoolean("auto_hunt_shiny", true);
        boolean auto_hunt_iv100 = sharedPref.getBoolean("auto_hunt_iv100", true);
        boolean auto_hunt_ditto = sharedPref.getBoolean("auto_hunt_ditto", true);
        boolean is_iv100 = false;
        // When a ditto title matches and that option is on, the notification is broadcast and
        // always kept, whatever the other two options say.
        if(auto_hunt_ditto && (title.contains("ditto") || title.contains("Ditto"))) {
            Log.i("Is Stop", String.valueOf(is_stop));
            context.sendBroadcast(msgrcv);
            return;
        }
        // Matches either spelling of "shundo", "100iv", "100%" or the escaped character, and marks
        // the notification as one to keep.
        if(auto_hunt_iv100) {
            if(title.contains("100iv") || title.contains("100%") || title.contains("\uD83D\uDCAF")
                    || title.contains("shundo") || title.contains("Shundo")){
                is_stop = true;
                is_iv100 = true;
            }
        }
        // When the shiny option is on, this block overrides the IV result. A title with no shiny
        // keyword is cancelled even if it matched the IV keywords. With both options on, "100%
        // Pikachu" is cancelled, "✨ Pikachu" is also cancelled, and "Shundo" is kept because it
        // matches both lists.
        if(auto_hunt_shiny) {
            if ((title.contains("shundo") || title.contains("Shundo") || title.contains("Shiny") || title.contains("shiny") || title.contains("\u2728"))) {
                // The && binds tighter than ||, so this reads: keep if the IV option is off, or
                // the IV keywords matched.
                if (auto_hunt_iv100 && is_iv100 || !auto_hunt_iv100) {
                    is_stop = true;
                } else {
                    is_stop = false;
                }
            } else {
                is_stop = false;
            }
        }
        Log.i("Is Stop", String.valueOf(is_stop));
        context.sendBroadcast(msgrcv);

        // Kept notifications stay in the shade; all others from the listed packages are removed
        // after being forwarded, including every one when both the IV and shiny options are off.
        if (!is_stop) {
            cancelNotification(sbn.getKey());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        isNotificationAccessEnabled = true;
        Log.e("startCommand", "yeah");
        instance = this;
        // Releasing the permit wakes any thread blocked in get() and lets it read the instance set
        // just above.
        sem.release();
    }

    @Override
    public void onListenerDisconnected() {
        Log.i(TAG, "Disconnected");
        isNotificationAccessEnabled = false;
        // Takes the permit back so that later get() calls block until the listener connects again.
        sem.acquireUninterruptibly();
	    instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("startCommand", "yes");
        return super.onStartCommand(intent, flags, startId);
    }

    public static final class Constants {
        /**
         * The intent string post notification message.
         */
        public static final String ACTION_CATCH_NOTIFICATION = "PokeList.CATCH_NOTIFICATION";

        /**
         * Key for the notification package name.
         */
        public static final String EXTRA_PACKAGE = "package";

        /**
         * Key for the notification message.
         */
        public static final String EXTRA_MESSAGE = "message";
    }

    static AutoHuntService instance;
    /**
     * Starts with no permits, so get() waits until the first onListenerConnected.
     */
    static Semaphore sem = new Semaphore(0);

    /**
     * The permit is taken and immediately returned, so any number of callers can pass once
     * connected; ret may still be null if a disconnect happens right after.
     */
    public static AutoHuntService get() {
        sem.acquireUninterruptibly();
        AutoHuntService ret = instance;
        sem.release();
        return ret;
    }
}
