/*
 * Intent-based joystick whose teleport requests use the action in TELEPORT_SERVICE_NAME and whose
 * type is APP_NINJAS_GPS_JOYSTICK.
 */
package com.lantelor.pokelist.joystick;

@SuppressWarnings("unused")
public class AppNinjasFakeGps extends AbstractJoystick {

    private static final String TELEPORT_SERVICE_NAME = "theappninjas.gpsjoystick.TELEPORT";

    @Override
    public String getTeleportActionName() {
        return TELEPORT_SERVICE_NAME;
    }

    @Override
    public int type() {
        return SupportedJoysticks.APP_NINJAS_GPS_JOYSTICK;
    }
}
