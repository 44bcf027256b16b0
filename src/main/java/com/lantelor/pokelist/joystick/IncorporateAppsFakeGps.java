/*
 * Intent-based joystick whose teleport requests use the action in TELEPORT_SERVICE_NAME and whose
 * type is INCORPORATE_APPS_FAKE_GPS.
 */
package com.lantelor.pokelist.joystick;

@SuppressWarnings("unused")
public class IncorporateAppsFakeGps extends AbstractJoystick {

    private static final String TELEPORT_SERVICE_NAME = "com.incorporateapps.fakegps_route.ENGAGE";

    @Override
    public String getTeleportActionName() {
        return TELEPORT_SERVICE_NAME;
    }

    @Override
    public int type() {
        return SupportedJoysticks.INCORPORATE_APPS_FAKE_GPS;
    }
}
