/*
 * Drives taps, swipes and timed presses on the screen for an automated hunting routine. Other
 * components start this accessibility service with an "action" extra. onStartCommand copies the
 * coordinates from that intent into fields, and private methods turn them into dispatchGesture
 * calls. Multi-step sequences are chained through gesture callbacks and Handler delays: icount
 * caps the repeating tap loop, and LoadMapStep walks a three-tap sequence. A finished or cancelled
 * sequence is announced by broadcast, and toast text from one hard-coded package is rebroadcast
 * under Constants.ACTION_CATCH_TOAST.
 */
package com.lantelor.pokelist.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import java.util.List;

public class AutoHuntClickService extends AccessibilityService {

    /**
     * Values of the ACTION extra that onStartCommand matches against; they arrive on the intent
     * that starts the service.
     */
    public static final String BACK_CLICK_POKEMON = "PokeList_BackClick";
    public static final String CATCH_POKEMON = "PokeList.CatchPokemon";
    public static final String CLICK = "PokeList_Click";
    public static final String BACK = "PokeList.Back";
    public static final String RESTART_HAL = "PokeList.RestartHAL";
    public static final String ZOOM_IN_CLICK = "PokeList.ZoomInClick";
    public static final String SHOW = "show";
    public static final String HIDE = "hide";
    public static final String STOP = "PokeList_Stop";
    public static final String ACTION = "action";

    /**
     * CATCH_POKEMON_COMPLETE and ZOOM_IN_COMPLETE are broadcast by this service after a gesture
     * completes; STOP_CLICK_POKEMON, CLICK_POKEMON and BACK_POKEMON are incoming ACTION values
     * handled in onStartCommand.
     */
    public static final String CATCH_POKEMON_COMPLETE = "PokeList.CatchPokemonComplete";
    public static final String ZOOM_IN_COMPLETE = "PokeList.ZoomInComplete";
    public static final String STOP_CLICK_POKEMON = "PokeList_StopClick";
    public static final String CLICK_POKEMON = "PokeList.ClickPokemon";
    public static final String BACK_POKEMON = "PokeList.BackPokemon";
    public static final String LOADMAP_CLICK = "PokeList_LoadMapClick";
    public static final String MODE = "mode";
    public static final String TAP = "tap";
    public static final String PLAY = "play";
    public static final String SWIPE = "swipe";

    public static final String RESTART_POLYGON = "PokeList.RestartPOLYGON";

    private String TAG = "AutoClickService";

    /**
     * Both handlers are created in onCreate without a Looper argument, so posted runnables run on
     * the service's main thread, the same thread that receives gesture callbacks when
     * dispatchGesture is given a null handler.
     */
    private Handler mHandler;
    private Handler mLoadMapHandler;
    private IntervalRunnable mRunnable;
    /**
     * Number of taps already issued in the current tap loop. autoClick taps only while this is
     * below the "auto_hunt_click_times" preference (default 5), so setting it to that limit stops
     * the loop.
     */
    private int icount;
    private boolean is_click_pokemon = false;
    private boolean is_catch_pokemon = false;
    private int catchX;
    private int catchY;
    private int catchToX;
    private int catchToY;
    /**
     * Target of the repeating tap loop, set by CLICK or CLICK_POKEMON and read by autoClick on
     * every repetition.
     */
    private int mX;
    private int mY;
    /**
     * Position in the load-map sequence: 1 means not yet started, 2 and 3 mean that many taps are
     * pending or in flight, and 0 means the last tap has been issued or the sequence was
     * cancelled.
     */
    private int LoadMapStep;

    private int mRestartHALX;
    private int mRestartHALY;

    /**
     * The three RESTART_POLYGON points are kept in fields because the chained gesture callbacks
     * read the second and third points from here, not from method parameters. A new
     * RESTART_POLYGON intent arriving mid-chain changes the points still to be tapped.
     */
    private int mRestartPOLYGONXL;
    private int mRestartPOLYGONYL;

    private int mRestartPOLYGONX1;
    private int mRestartPOLYGONY1;

    private int mRestartPOLYGONX2;
    private int mRestartPOLYGONY2;

    private Context context;

    /**
     * Preference file holding the tap limit, catch swipe duration, screen size and the two
     * load-map points; every read falls back to a default when a key is absent.
     */
    private SharedPreferences sharedPref;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        mLoadMapHandler = new Handler();
        icount = 0;
        is_click_pokemon = false;
        context = getApplicationContext();
        sharedPref = context.getSharedPreferences(
                "PokeList", Context.MODE_PRIVATE);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
            return;

        String sourcePackageName = (String) event.getPackageName();
        Parcelable parcelable = event.getParcelableData();
        // Only toasts are handled; real notifications carry a Notification parcel
        if (parcelable instanceof Notification) {
        } else {
            List<CharSequence> messages = event.getText();
            if (messages.size() > 0) {
                // Only messages from this one package are forwarded, and only the first text entry
                // of the event is sent. The unchecked cast assumes getPackageName is non-null for
                // these events.
                if (sourcePackageName.equals("com.pokemod.app.public")) {
                    String messagesString = messages.get(0).toString();
                    Log.v(TAG, "ToastMSG Captured message [" + messagesString + "] for source [" + sourcePackageName + "]");

                    Log.v(TAG, "ToastMSG Broadcasting for " + Constants.ACTION_CATCH_TOAST);

                    try {
                        // Receivers get the source package under EXTRA_PACKAGE and the toast text
                        // under EXTRA_MESSAGE; a failure to broadcast is only logged.
                        Intent mIntent = new Intent(Constants.ACTION_CATCH_TOAST);
                        mIntent.putExtra(Constants.EXTRA_PACKAGE, sourcePackageName);
                        mIntent.putExtra(Constants.EXTRA_MESSAGE, messagesString);

                        getApplicationContext().sendBroadcast(mIntent);
                    } catch (Exception e) {
                        Log.v(TAG, e.toString());
                    }
                }

            } else {
                Log.e(TAG, "Toast message is empty. Can not broadcast");
            }
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    public void onInterrupt() {
        Log.e("AutoClick", "Service Interrupt");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getStringExtra(ACTION);
            if (action != null) {
                // Restarts the tap loop: resetting icount and removing any pending autoClick keeps
                // an old loop from running alongside the new one. Calling run directly issues the
                // first tap at once.
                if (action.equals(CLICK)) {
                    icount = 0;
                    mX = intent.getIntExtra("x", 0);
                    mY = intent.getIntExtra("y", 0);
                    mHandler.removeCallbacks(autoClick);
                    autoClick.run();
                } else if (action.equals(STOP_CLICK_POKEMON)) {
                    Log.d(TAG, "Stop Click pokemon");
                    int click_limit = sharedPref.getInt("auto_hunt_click_times", 5);
                    icount = click_limit;
                } else if (action.equals(BACK_CLICK_POKEMON)){
                    Log.d(TAG, "Back pokemon");
                    mHandler.postDelayed(rGoBack, 2000);
                }
                else if (action.equals(CLICK_POKEMON)) {
                    is_click_pokemon = true;
                    icount = 0;
                    mX = intent.getIntExtra("x", 0);
                    mY = intent.getIntExtra("y", 0);
                    mHandler.removeCallbacks(autoClick);
                    autoClick.run();
                } else if (action.equals(CATCH_POKEMON)) {
                    is_catch_pokemon = true;
                    catchX = intent.getIntExtra("x", 0);
                    catchY = intent.getIntExtra("y", 0);
                    catchToX = intent.getIntExtra("to_x", 0);
                    catchToY = intent.getIntExtra("to_y", 0);
                    mHandler.postDelayed(goCatchPokemon, 500);
                } else if (action.equals(LOADMAP_CLICK)) {
                    int screen_width = sharedPref.getInt("screen_width", 0);
                    int screen_height = sharedPref.getInt("screen_height", 0);
                    Log.e("AutoClick", "Loadmap: Screen " + screen_width + "x" + screen_height);

                    LoadMapStep = 1;
                    autoLoadMapClick.run();
                } else if (action.equals(BACK)) {
                    goBack();
                }
                else if (action.equals(ZOOM_IN_CLICK)) {
                    int x = intent.getIntExtra("x", 0);
                    int top_y = intent.getIntExtra("top_y", 0);
                    int bottom_y = intent.getIntExtra("bottom_y", 0);
                    int center_y = intent.getIntExtra("center_y", 0);
                    // Gesture dispatch requires API level 24, so on older devices these actions
                    // are silently ignored and no completion broadcast is sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                       ZoomIn(x, top_y, bottom_y, center_y);
                    }
                }
                else if (action.equals(RESTART_HAL)) {

                    mRestartHALX  = intent.getIntExtra("x", 0);
                    mRestartHALY = intent.getIntExtra("y", 0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                       restartHAL1(mRestartHALX, mRestartHALY);
                    }
                }
                else if (action.equals(RESTART_POLYGON)) {

                    mRestartPOLYGONXL  = intent.getIntExtra("xL", 0);
                    mRestartPOLYGONYL = intent.getIntExtra("yL", 0);

                    mRestartPOLYGONX1  = intent.getIntExtra("x1", 0);
                    mRestartPOLYGONY1 = intent.getIntExtra("y1", 0);

                    mRestartPOLYGONX2  = intent.getIntExtra("x2", 0);
                    mRestartPOLYGONY2 = intent.getIntExtra("y2", 0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        restartPolygonLogin(mRestartPOLYGONXL, mRestartPOLYGONYL);
                    }
                }
                else if (action.equals(BACK_POKEMON)) {
                    Log.d(TAG, "Back pokemon");
                    int click_limit = sharedPref.getInt("auto_hunt_click_times", 5);
                    icount = click_limit;

                    mHandler.postDelayed(rGoBack, 2000);
                }

                else if (action.equals(STOP)) {

                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds two simultaneous strokes on the vertical line x, one moving down from top_y and one
     * moving up from bottom_y, both ending at center_y. ZOOM_IN_COMPLETE is broadcast only on
     * completion; a cancelled gesture sends nothing.
     */
    private void ZoomIn(int x, int top_y, int bottom_y, int center_y) {
        Log.d(TAG, "ZoomIn: " + x + "," + top_y + " -> " + bottom_y + "," +center_y);
        GestureDescription.Builder builder =
                new GestureDescription.Builder();
        Path top = new Path();
        Path bottom = new Path();
        top.moveTo(x, top_y);
        top.lineTo(x, center_y);

        bottom.moveTo(x, bottom_y);
        bottom.lineTo(x, center_y);
        // Each stroke begins 100 ms after dispatch and lasts 200 ms, so the two contacts move
        // together.
        GestureDescription.StrokeDescription stroke_top = new GestureDescription.StrokeDescription(top, 100, 200);
        GestureDescription.StrokeDescription stroke_bottom = new GestureDescription.StrokeDescription(bottom, 100, 200);
        builder.addStroke(stroke_top);
        builder.addStroke(stroke_bottom);

        GestureDescription gesture = builder.build();
        dispatchGesture(gesture, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                Log.d(TAG, "ZoomInCompleted");
                Intent msgrcv = new Intent(ZOOM_IN_COMPLETE);
                context.sendBroadcast(msgrcv);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
            }
        }, null);
    }

    /**
     * Swipes in a straight line from (x, y) to (to_x, to_y). Only a completed gesture broadcasts
     * CATCH_POKEMON_COMPLETE, so a caller waiting on it hears nothing after a cancel.
     */
    private void catchPokemon(int x, int y, int to_x, int to_y) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(to_x, to_y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        // Swipe duration in milliseconds comes from preferences, default 200; a larger value gives
        // a slower drag over the same distance.
        int auto_hunt_catch_hal_duration = sharedPref.getInt("auto_hunt_catch_hal_duration", 200);
        Log.e(TAG, "catch: " + x + "," + y + " -> " + to_x + "," + to_y + " Duration: " + auto_hunt_catch_hal_duration);
        GestureDescription.StrokeDescription clickstroke = new GestureDescription.StrokeDescription(path, 50, auto_hunt_catch_hal_duration);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                Intent msgrcv = new Intent(CATCH_POKEMON_COMPLETE);
                context.sendBroadcast(msgrcv);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
            }
        }, null);
    }

    /**
     * First press of a two-press chain at the same point. This stroke starts 3000 ms after
     * dispatch and lasts 2 ms, so it is a short tap after a wait. Completion hands on to
     * restartHAL2, and a cancel ends the chain with PokeListRestartHALComplete.
     */
    private void restartHAL1(int x, int y) {

        Log.e("RESTARHAL", "core 1: " + x + "," + y);

        Path path = new Path();
        path.moveTo(x, y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 3000, 2);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);

                restartHAL2(x, y);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartHALComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);
    }

    /**
     * Second press, tapped 5000 ms after dispatch. Both outcomes send PokeListRestartHALComplete,
     * so the caller always hears that the chain ended once this step is reached.
     */
    private void restartHAL2(int x, int y) {

        Log.e("RESTARHAL", "core 2: " + x + "," + y);

        Path path = new Path();
        path.moveTo(x, y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 5000, 2);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartHALComplete");
                context.sendBroadcast(msgrcv);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                Log.e("AutoClick", "Didn't touch anything.");

                super.onCancelled(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartHALComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);
    }

    /**
     * First of three chained taps, on the login point after a 5000 ms wait. Completion moves on to
     * the first stored point; a cancel at any step ends the chain with
     * PokeListRestartPolygonComplete.
     */
    private void restartPolygonLogin(int x, int y) {

        Log.e("RESTARTPolygon" , "Login: " + x + "," + y);

        Path path = new Path();
        path.moveTo(x, y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 5000, 2);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);

                // Reads the field rather than a parameter, so the point is whatever the latest
                // RESTART_POLYGON intent stored.
                restartPolygon1(mRestartPOLYGONX1, mRestartPOLYGONY1);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartPolygonComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);
    }

    /**
     * Second tap of the chain, again after 5000 ms; on completion it passes the third stored point
     * to restartPolygon2.
     */
    private void restartPolygon1(int x, int y) {

        Log.e("RESTARTPolygon" , "core 1: " + x + "," + y);

        Path path = new Path();
        path.moveTo(x, y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 5000, 2);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);

                restartPolygon2(mRestartPOLYGONX2, mRestartPOLYGONY2);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartPolygonComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);
    }

    /**
     * Last tap of the chain, after a 3000 ms wait; completion and cancel both broadcast
     * PokeListRestartPolygonComplete.
     */
    private void restartPolygon2(int x, int y) {

        Log.e("RESTARPolygon", "core 2: " + x + "," + y);

        Path path = new Path();
        path.moveTo(x, y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 3000, 2);
        builder.addStroke(clickstroke);
        GestureDescription gestureDescription = builder.build();

        dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartPolygonComplete");
                context.sendBroadcast(msgrcv);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                Log.e("AutoClick", "Didn't touch anything.");

                super.onCancelled(gestureDescription);
                Intent msgrcv = new Intent("PokeListRestartPolygonComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);
    }

    /**
     * Uses the system Back action instead of a gesture, so it needs no API level 24 check.
     */
    private void goBack() {
        Log.d(TAG, "Back pokemon 2");
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    /**
     * The lint suppression holds because the only callers are autoClick and IntervalRunnable,
     * which check the SDK level first.
     */
    @SuppressLint("NewApi")
    private void Tapping(int x, int y) {
        Path path = new Path();
        path.moveTo(x, y);
        Log.e("AutoClick", x + "," + y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        // Zero start delay and 2 ms duration produce an immediate short tap.
        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 0, 2);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        Log.e("AutoClick", "built.");

        boolean isDispatch = dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                Log.e("AutoClick", "touch success. " + x + "," + y);
                super.onCompleted(gestureDescription);
                // Each completed tap schedules the next autoClick two seconds later, even after
                // the limit is hit; that final run finds icount at the limit and taps nothing.
                // With the default limit of 5, the loop taps five times two seconds apart.
                mHandler.postDelayed(autoClick, 2000);
                Log.e("AutoClick", "Just a test.");
                // Because icount is incremented before the tap, the completion of the limit-th tap
                // sees icount equal to the limit and reports the loop finished.
                int click_limit = sharedPref.getInt("auto_hunt_click_times", 5);
                if (icount >= click_limit){
                    is_click_pokemon = false;
                    Log.e("AutoClick", "PokeListClickComplete");
                    Intent msgrcv = new Intent("PokeListClickComplete");
                    context.sendBroadcast(msgrcv);
                }
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                Log.e("AutoClick", "Didn't touch anything.");

                super.onCancelled(gestureDescription);
                Intent msgrcv = new Intent("PokeListClickComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);

        Log.e("AutoClick", "The result is " + isDispatch);
    }

    /**
     * One tap of the load-map sequence; which step follows is decided in the completion callback
     * from LoadMapStep, which autoLoadMapClick has already advanced.
     */
    private void LoadMapClick(int x, int y) {
        Path path = new Path();
        path.moveTo(x, y);

        // Forces icount to the limit so that any tap loop still running stops at its next
        // autoClick.
        int click_limit = sharedPref.getInt("auto_hunt_click_times", 5);
        icount = click_limit;

        Log.e("AutoClick", "LoadMap " + LoadMapStep + " " + x + "," + y);

        GestureDescription.Builder builder = new GestureDescription.Builder();

        // The press begins 1000 ms after dispatch and lasts 1 ms.
        GestureDescription.StrokeDescription clickstroke =
                new GestureDescription.StrokeDescription(path, 1000, 1);
        builder.addStroke(clickstroke);

        GestureDescription gestureDescription = builder.build();

        Log.e("AutoClick", "LoadMap " + LoadMapStep + " built.");

        boolean isDispatch = dispatchGesture(gestureDescription, new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                Log.e("AutoClick", "LoadMap " +  LoadMapStep + ": touch success. " + x + "," + y);
                super.onCompleted(gestureDescription);

                Log.e("AutoClick", "LoadMap " +  LoadMapStep + ": Just a test.");

                // LoadMapStep is already the next step here: after the point-1 tap it is 2, so
                // point 2 follows in 1 s; after the point-2 tap it is 3, so point 1 is tapped
                // again after 9 s; after that tap it is 0 and the sequence reports completion.
                if (LoadMapStep == 2)
                {
                    mLoadMapHandler.postDelayed(autoLoadMapClick, 1000);
                }
                else if (LoadMapStep == 3)
                {
                    mLoadMapHandler.postDelayed(autoLoadMapClick, 9000);
                }
                else if (LoadMapStep == 0)
                {
                    // Resetting step 0 to itself has no effect on the value.
                    LoadMapStep = 0;
                    Intent msgrcv = new Intent("PokeListLoadMapClickComplete");
                    context.sendBroadcast(msgrcv);
                }
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                Log.e("AutoClick", "LoadMap: Didn't touch anything.");

                super.onCancelled(gestureDescription);
                // A cancel at any step abandons the sequence and still reports completion, leaving
                // LoadMapStep at 0.
                LoadMapStep = 0;
                Intent msgrcv = new Intent("PokeListLoadMapClickComplete");
                context.sendBroadcast(msgrcv);
            }
        }, null);

        Log.e("AutoClick", "The result is " + isDispatch);
    }

    /**
     * Taps the point at once and shows a toast with the coordinates; completion and cancel are
     * only logged, and older SDKs do nothing.
     */
    private void playTap(int x, int y) {
        Path swipePath = new Path();
        swipePath.moveTo(x, y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GestureDescription.Builder gestureBuilder = new GestureDescription.Builder();
            gestureBuilder.addStroke(new GestureDescription.StrokeDescription(swipePath, 0, 1));
            Toast.makeText(getBaseContext(), "Started " + x + ", " + y, Toast.LENGTH_SHORT).show();
            dispatchGesture(gestureBuilder.build(), new GestureResultCallback() {
                @Override
                public void onCompleted(GestureDescription gestureDescription) {
                    Log.d("AutoClick", "Gesture Completed");
                    super.onCompleted(gestureDescription);
                }

                @Override
                public void onCancelled(GestureDescription gestureDescription) {
                    super.onCancelled(gestureDescription);
                    Log.d("AutoClick", "Cancelled");
                }
            }, null);

        }
    }

    /**
     * Dispatches a single press that begins startTimeMs after dispatch and lasts durationMs, with
     * no callback; the dispatch result is printed and otherwise discarded.
     */
    public void autoClicks(int startTimeMs, int durationMs, int x, int y) {
        boolean isCalled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e("AutoClick", "Click " + x + "," + y);
            isCalled = dispatchGesture(gestureDescription(startTimeMs, durationMs, x, y), null, null);
        }
        System.out.println(isCalled);
    }

    /**
     * Wraps a single-point stroke in a gesture; below API level 24 it returns null instead of
     * building one.
     */
    public GestureDescription gestureDescription(int startTimeMs, int durationMs, int x, int y) {
        Path path = new Path();
        path.moveTo(x, y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return createGestureDescription(new GestureDescription.StrokeDescription(path, startTimeMs, durationMs));
        else
            return null;
    }

    /**
     * Adds every supplied stroke to one gesture so that they are performed together; it returns
     * null below API level 24.
     */
    public GestureDescription createGestureDescription(GestureDescription.StrokeDescription... strokes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GestureDescription.Builder builder = new GestureDescription.Builder();
            for (GestureDescription.StrokeDescription stroke : strokes) {
                builder.addStroke(stroke);
            }
            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * One step of the tap loop: it increments icount before tapping, and the tap's completion
     * callback schedules the next step. With the limit at 0 or below, nothing is tapped.
     */
    private Runnable autoClick = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int click_limit = sharedPref.getInt("auto_hunt_click_times", 5);
                if (icount < click_limit) {
                    icount++;
                    Tapping(mX, mY);
                }
            }
        }
    };

    /**
     * Posted with a delay by the BACK_CLICK_POKEMON and BACK_POKEMON actions.
     */
    private Runnable rGoBack = new Runnable() {
        @Override
        public void run() {
            goBack();
        }
    };

    /**
     * Reads the catch fields when it runs, so a second CATCH_POKEMON within the 500 ms delay
     * changes the swipe of the one already pending.
     */
    private Runnable goCatchPokemon = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                catchPokemon(catchX, catchY, catchToX, catchToY);
            }
        }
    };

    // Steps: 1 taps point 1, 2 taps point 2, 3 taps point 1 again, 0 means done
    private Runnable autoLoadMapClick = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Each branch advances LoadMapStep before tapping, so the LoadMapClick callback
                // sees the next step; at step 0 nothing is tapped. Preference points default to
                // (0, 0).
                if (LoadMapStep == 1)
                {
                    int load_map_x1 = sharedPref.getInt("load_map_x1", 0);
                    int load_map_y1 = sharedPref.getInt("load_map_y1", 0);
                    LoadMapStep = 2;
                    LoadMapClick(load_map_x1, load_map_y1);
                }
                else if (LoadMapStep == 2) {
                    int load_map_x2 = sharedPref.getInt("load_map_x2", 0);
                    int load_map_y2 = sharedPref.getInt("load_map_y2", 0);
                    LoadMapStep = 3;
                    LoadMapClick(load_map_x2, load_map_y2);
                }
                else if (LoadMapStep == 3){
                    int load_map_x1 = sharedPref.getInt("load_map_x1", 0);
                    int load_map_y1 = sharedPref.getInt("load_map_y1", 0);
                    LoadMapStep = 0;
                    LoadMapClick(load_map_x1, load_map_y1);
                }
            }
        }
    };

    /**
     * Same limit check as autoClick, but it increments icount after starting the tap; the
     * completion check in Tapping runs later, so it still sees the incremented value.
     */
    private class IntervalRunnable implements Runnable {

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int click_limit = sharedPref.getInt("auto_hunt_click_times", 5);
                if (icount < click_limit) {
                    Tapping(mX, mY);
                    icount++;
                }
            }
        }
    }

    /**
     * Intent action and extra keys for the toast broadcast built in onAccessibilityEvent.
     */
    public static final class Constants {
        public static final String ACTION_CATCH_NOTIFICATION = "PokeList.CATCH_NOTIFICATION";
        public static final String ACTION_CATCH_TOAST = "PokeList.CATCH_TOAST";
        public static final String EXTRA_MESSAGE = "message";
        public static final String EXTRA_PACKAGE = "package";
    }
}
