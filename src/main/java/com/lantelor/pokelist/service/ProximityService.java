/*
 * Keeps a proximity sensor listener and a proximity screen-off wake lock for as long as the
 * service lives. When the "proximity_sensor" setting is on and "stop_service" is off, each sensor
 * reading holds the lock while something is near, which lets the system turn the screen off, and
 * releases it when the reading is far. onDestroy releases the lock and unregisters the listener.
 */
package com.lantelor.pokelist.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class ProximityService extends Service implements SensorEventListener {

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private PowerManager.WakeLock mWakeLock;
    private String TAG = "PokeListProximityService";
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor sharedPrefeditor;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is refused by returning null.
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this;
        sharedPref = getSharedPreferences("PokeList", Context.MODE_PRIVATE);
        sharedPrefeditor = sharedPref.edit();

        // Any failure here is only printed, leaving mSensor or mWakeLock null; onSensorChanged and
        // onDestroy check for null before use.
        try {
            mSensorManager =  (SensorManager) getSystemService(SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here keeps a held lock from outliving the service and leaving the screen-off
        // behaviour active.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        boolean stop_service = sharedPref.getBoolean("stop_service",false);
        if (!stop_service) {
            Log.d(TAG, "onSensorChanged " + sensorEvent.sensor.getType());
            if (sensorEvent != null && sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (mSensor != null && mWakeLock != null) {
                    boolean proximity_sensor = sharedPref.getBoolean("proximity_sensor",false);
                    // With this setting off, readings are ignored and the lock stays in whatever
                    // state it was last left.
                    if (proximity_sensor) {
                        // Far means the reading reached the sensor's maximum range and is
                        // non-zero. With a maximum range of 5.0, a reading of 5.0 is far and 0.0
                        // is near; if a sensor reported a maximum range of 0, every reading would
                        // count as near.
                        if (sensorEvent.values[0] >= mSensor.getMaximumRange() && sensorEvent.values[0] != 0.0F) {
                            // Far
                            if (mWakeLock.isHeld()) {
                                mWakeLock.release();
                            }
                        } else {
                            // Near
                            if (!mWakeLock.isHeld()) {
                                mWakeLock.acquire();
                            }
                        }
                    }
                }
            }
        }
    }
}
