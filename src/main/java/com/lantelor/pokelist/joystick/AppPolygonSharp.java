/*
 * Intent-based joystick whose teleport requests use the action in TELEPORT_SERVICE_NAME and whose
 * type is POLYGON_SHARP.
 */
package com.lantelor.pokelist.joystick;

@SuppressWarnings("unused")
public class AppPolygonSharp extends AbstractJoystick {

    private static final String TELEPORT_SERVICE_NAME = "com.evermorelabs.polygonsharp.TELEPORT";

    @Override
    public String getTeleportActionName() {
        return TELEPORT_SERVICE_NAME;
    }

    @Override
    public int type() {
        return SupportedJoysticks.POLYGON_SHARP;
    }
}
