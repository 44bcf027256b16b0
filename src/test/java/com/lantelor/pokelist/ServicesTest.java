package com.lantelor.pokelist;

import static com.lantelor.pokelist.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import com.lantelor.pokelist.service.AutoHuntClickService;
import com.lantelor.pokelist.service.AutoHuntService;
import com.lantelor.pokelist.service.ProximityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The background services, fed what the system would feed them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).collect(Collectors.toList());
    }

    private static boolean active(AutoHuntService service, String key) {
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) return true;
        }
        return false;
    }

    private static int nextId;

    /** Posts a notification to the service as the system would; returns whether it stays. */
    private static boolean post(AutoHuntService service, String pack, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "hunt")
                .setContentTitle(title).setContentText(text).setTicker("ticker").build();
        ShadowNotificationListenerService shadow = shadowOf(service);
        String key = shadow.addActiveNotification(pack, nextId++, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) service.onNotificationPosted(sbn);
        }
        return active(service, key);
    }

    @Test
    public void autoHuntForwardsWatchedNotificationsAndDismissesTheOrdinary() {
        prefs().edit().putBoolean("auto_hunt_start", true).commit();
        AutoHuntService service = Robolectric.buildService(AutoHuntService.class).create().get();

        assertFalse(post(service, "com.pokemod.espresso", "Pidgey 45%", "nearby"));
        Intent forwarded = broadcasts("PokeListMsg").get(0);
        assertEquals("com.pokemod.espresso", forwarded.getStringExtra("package"));
        assertEquals("ticker", forwarded.getStringExtra("ticker"));
        assertEquals("Pidgey 45%", forwarded.getStringExtra("title"));
        assertEquals("nearby", forwarded.getStringExtra("text"));
        assertEquals(app.getPackageName(), forwarded.getPackage());

        assertTrue(post(service, "com.pokemod.app.public", "\u2728 Shundo Pikachu", "nearby"));
        assertTrue(post(service, "com.evermorelabs.polygonsharp", "Ditto", "nearby"));
        // A shiny that is not 100 IV is dismissed while 100 IV hunting is on.
        assertFalse(post(service, "com.pokemod.app.public", "Shiny Rattata", "nearby"));
        assertEquals(4, broadcasts("PokeListMsg").size());

        assertTrue(post(service, "com.other.app", "Shundo", "nearby"));
        assertTrue(post(service, "com.pokemod.espresso", "Pidgey", ""));
        assertEquals(4, broadcasts("PokeListMsg").size());

        prefs().edit().putBoolean("auto_hunt_start", false).commit();
        post(service, "com.pokemod.espresso", "Pidgey", "nearby");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(4, broadcasts("PokeListMsg").size());
    }

    private static Intent command(String action) {
        return new Intent().putExtra(AutoHuntClickService.ACTION, action);
    }

    /** Completes the gesture dispatched as number index and returns where it touched first. */
    private static RectF complete(ShadowAccessibilityService shadow, int index) {
        ShadowAccessibilityService.GestureDispatch dispatch = shadow.getGesturesDispatched().get(index);
        dispatch.callback().onCompleted(dispatch.description());
        RectF bounds = new RectF();
        dispatch.description().getStroke(0).getPath().computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void autoHuntClickPerformsItsCommands() throws Exception {
        prefs().edit().putInt("auto_hunt_click_times", 2).putInt("load_map_x1", 10).putInt("load_map_y1", 20)
                .putInt("load_map_x2", 30).putInt("load_map_y2", 40).commit();
        ServiceController<AutoHuntClickService> controller = Robolectric.buildService(AutoHuntClickService.class).create();
        AutoHuntClickService service = controller.get();
        ShadowAccessibilityService shadow = shadowOf(service);
        shadow.setCanDispatchGestures(true);

        service.onStartCommand(command(AutoHuntClickService.CLICK).putExtra("x", 5).putExtra("y", 6), 0, 1);
        assertEquals(new RectF(5, 6, 5, 6), complete(shadow, 0));
        assertTrue(broadcasts("PokeListClickComplete").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        complete(shadow, 1);
        assertEquals(1, broadcasts("PokeListClickComplete").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, shadow.getGesturesDispatched().size());

        service.onStartCommand(command(AutoHuntClickService.LOADMAP_CLICK), 0, 2);
        assertEquals(new RectF(10, 20, 10, 20), complete(shadow, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new RectF(30, 40, 30, 40), complete(shadow, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(new RectF(10, 20, 10, 20), complete(shadow, 4));
        assertEquals(1, broadcasts("PokeListLoadMapClickComplete").size());

        service.onStartCommand(command(AutoHuntClickService.BACK), 0, 3);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadow.getGlobalActionsPerformed());

        service.onStartCommand(command(AutoHuntClickService.CATCH_POKEMON).putExtra("x", 100).putExtra("y", 900)
                .putExtra("to_x", 100).putExtra("to_y", 300), 0, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(new RectF(100, 300, 100, 900), complete(shadow, 5));
        assertEquals(1, broadcasts(AutoHuntClickService.CATCH_POKEMON_COMPLETE).size());

        AccessibilityEvent toast = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        toast.setPackageName("com.pokemod.app.public");
        toast.getText().add("Caught!");
        service.onAccessibilityEvent(toast);
        Intent forwarded = broadcasts(AutoHuntClickService.Constants.ACTION_CATCH_TOAST).get(0);
        assertEquals("com.pokemod.app.public", forwarded.getStringExtra("package"));
        assertEquals("Caught!", forwarded.getStringExtra("message"));
    }

    @Test
    public void autoHuntClickConfigAllowsGesturesAndNotificationEvents() throws Exception {
        XmlResourceParser parser = app.getResources().getXml(R.xml.auto_hunt_click_service);
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        String android = "http://schemas.android.com/apk/res/android";
        assertTrue(parser.getAttributeBooleanValue(android, "canPerformGestures", false));
        assertTrue((parser.getAttributeIntValue(android, "accessibilityEventTypes", 0)
                & AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) != 0);
    }

    private static SensorEvent reading(Sensor sensor, float value) {
        return new SensorEvent(sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, new float[]{value});
    }

    @Test
    public void proximityHoldsTheWakeLockWhileNear() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensor).setMaximumRange(5f);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        prefs().edit().putBoolean("proximity_sensor", true).commit();
        ServiceController<ProximityService> controller = Robolectric.buildService(ProximityService.class).create();
        ProximityService service = controller.get();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        service.onSensorChanged(reading(sensor, 0f));
        assertTrue(lock.isHeld());
        service.onSensorChanged(reading(sensor, 5f));
        assertFalse(lock.isHeld());

        service.onSensorChanged(reading(sensor, 0f));
        prefs().edit().putBoolean("stop_service", true).commit();
        service.onSensorChanged(reading(sensor, 5f));
        assertTrue(lock.isHeld());

        controller.destroy();
        assertFalse(lock.isHeld());
    }
}
