package com.lantelor.pokelist.joystick;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constant values for all the supported joystick apps. Any of these constants can be used when calling {@link
 * JoystickFactory#getJoystick(android.content.Context, int)} to obtain the matching joystick.
 */
@SuppressWarnings("unused")
@IntDef({
    SupportedJoysticks.DETECT,
    SupportedJoysticks.COPY_TO_CLIPBOARD,
    SupportedJoysticks.APP_NINJAS_GPS_JOYSTICK,
    SupportedJoysticks.INCORPORATE_APPS_FAKE_GPS,
    SupportedJoysticks.POLYGON_SHARP
})
@Retention(RetentionPolicy.SOURCE)
public @interface SupportedJoysticks {

    int DETECT = 0;

    int COPY_TO_CLIPBOARD = 1;

    int APP_NINJAS_GPS_JOYSTICK = 2;

    int INCORPORATE_APPS_FAKE_GPS = 3;

    int POLYGON_SHARP = 4;
}
