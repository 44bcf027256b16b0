/*
 * Base for the intent-driven joysticks: a subclass supplies only an action name and a type
 * constant. detect and createTeleportIntent both build an Intent with that action and pass it
 * through Utils.createExplicitFromImplicitIntent, treating a null result as "not available".
 * teleport calls createTeleportIntent and starts the resulting intent as a service.
 */
package com.lantelor.pokelist.joystick;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.lantelor.pokelist.Utils;

public abstract class AbstractJoystick implements Joystick {

    /**
     * Evaluated on the runtime subclass, so each concrete joystick logs under its own simple class
     * name, for example "AppPolygonSharp".
     */
    protected String tag = getClass().getSimpleName();

    /**
     * @return the intent action that the supported app listens to for teleport requests.
     */
    public abstract String getTeleportActionName();

    @Override
    public boolean detect(final Context context) {
        // create intent with teleport action name
        Intent i = new Intent(getTeleportActionName());
        // The probe intent has the same action as a real teleport but no extras; only whether the
        // helper returns a non-null intent decides the answer.
        Intent explicitIntent = Utils.createExplicitFromImplicitIntent(context, i);
        return explicitIntent != null;
    }

    @Override
    public Intent createTeleportIntent(final Context context, final Location location) {
        Intent i = new Intent(getTeleportActionName());
        // Coordinates are narrowed to float, which holds about seven significant digits, so a
        // value like 123.4567891 arrives as roughly 123.45679; altitude is sent the same way.
        i.putExtra("lat", Double.valueOf(location.getLatitude()).floatValue());
        i.putExtra("lng", Double.valueOf(location.getLongitude()).floatValue());
        i.putExtra("alt", Double.valueOf(location.getAltitude()).floatValue());
        return Utils.createExplicitFromImplicitIntent(context, i);
    }

    @Override
    public boolean teleport(final Context context, final Location location) {
        // get an explicit intent from your implicit intent
        Intent explicitIntent = createTeleportIntent(context, location);
        // With no explicit intent nothing is started, and false tells the caller the teleport was
        // not sent.
        if (explicitIntent == null) {
            Log.w(tag, "Could not create explicit intent. Cannot perform teleport action.");
            return false;
        }

        Log.i(tag, "Teleporting to location. " + location);

        // start the service of the supported app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, the foreground variant is used to start the other app's service;
            // older versions use plain startService.
            context.startForegroundService(explicitIntent);
        } else {
            context.startService(explicitIntent);
        }

        // True only means the service start was requested, not that the receiving app moved the
        // location.
        return true;
    }
}
