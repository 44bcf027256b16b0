package com.lantelor.pokelist.joystick;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JoystickFactory {

    private static final String TELEPORT_SERVICE_NAME = "theappninjas.gpsjoystick.TELEPORT";

    private static final List<Joystick> JOYSTICKS;

    private static Joystick cachedJoystick = null;

    static {
        JOYSTICKS = Arrays.asList(
            new CopyToClipboardJoystick(),
            new AppNinjasFakeGps(),
            new IncorporateAppsFakeGps(),
            new AppPolygonSharp()
        );
    }

    public static List<Joystick> getDetectedJoysticks(final Context context) {
        ArrayList<Joystick> detected = new ArrayList<>();
        for (Joystick joystick : JOYSTICKS) {
            if (joystick.detect(context)) {
                detected.add(joystick);
            }
        }
        return detected;
    }

    /**
     * Gets the joystick of the specific type passed to the factory. You can also pass in the {@link
     * SupportedJoysticks#DETECT} to get the first detected joystick on the user's device. If no joystick of the type is
     * found, this method returns {@code null}.
     *
     * @param context the context to use
     * @param type    the type of joystick to return
     * @return an instance of the joystick with the given type, or {@code null} if the joystick was not found
     */
    public static Joystick getJoystick(final Context context, @SupportedJoysticks final int type) {
        if (type == SupportedJoysticks.DETECT) {
            if (cachedJoystick != null) {
                return cachedJoystick;
            }

            List<Joystick> detectedJoysticks = getDetectedJoysticks(context);
            if (!detectedJoysticks.isEmpty()) {
                cachedJoystick = detectedJoysticks.get(0);
                return cachedJoystick;
            }
        }

        // find the single joystick with the given type, or return null
        for (Joystick joystick : JOYSTICKS) {
            if (joystick.type() == type) {
                return joystick;
            }
        }
        return null;
    }
}
