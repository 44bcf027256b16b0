/*
 * Joystick that sends no intent: teleport puts "latitude, longitude" on the clipboard under the
 * label "Coordinates" and shows a short toast, always returning true.
 */
package com.lantelor.pokelist.joystick;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import java.util.Locale;

@SuppressWarnings("unused")
public class CopyToClipboardJoystick extends AbstractJoystick {

    @Override
    public String getTeleportActionName() {
        // No intent action exists for this joystick; its teleport override never reads this value.
        return null;
    }

    @Override
    public int type() {
        return SupportedJoysticks.COPY_TO_CLIPBOARD;
    }

    @Override
    public boolean teleport(final Context context, final Location location) {
        // The application context is used to get the clipboard service, while the toast below uses
        // the context passed in.
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        // Each double is formatted with %s, so latitude 51.5 and longitude -0.12 become the text
        // "51.5, -0.12".
        ClipData clip = ClipData.newPlainText("Coordinates", String.format(
            Locale.getDefault(), "%s, %s", location.getLatitude(), location.getLongitude()));
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, "Copied coordinates to clipboard", Toast.LENGTH_SHORT).show();

        return true;
    }
}
