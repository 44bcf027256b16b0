package com.lantelor.pokelist.joystick;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

public interface Joystick {

    /**
     * Checks to see if the Mock App is installed on the device.
     *
     * @param context the context to use
     * @return {@code true} if the app was found
     */
    boolean detect(final Context context);

    /**
     * Sends out an intent to teleport with the new location to the supported app.
     *
     * @param context  the context to use
     * @param location the location to teleport to
     */
    boolean teleport(final Context context, final Location location);

    /**
     * Creates a new teleport intent for the selected app without starting the intent.
     *
     * @param context  the context to use
     * @param location the location to send to the app
     * @return a teleport intent
     */
    @SuppressWarnings("SameParameterValue")
    Intent createTeleportIntent(final Context context, final Location location);

    /**
     * A constant value from {@link SupportedJoysticks} that represents this joystick.
     *
     * @return a constant value from {@link SupportedJoysticks} that represents this joystick
     */
    int type();
}
