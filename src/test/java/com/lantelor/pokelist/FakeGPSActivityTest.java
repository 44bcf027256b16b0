/*
 * Robolectric builds the activity and changes two spinners. The test then idles the main looper so
 * the selection listeners run, and checks the values in the preferences that TestSupport.prefs
 * returns. A second instance built afterwards must show the same positions, which proves the
 * screen reads its choices back from the preferences.
 */
package com.lantelor.pokelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fake-GPS settings screen writes each choice at once. */
@RunWith(RobolectricTestRunner.class)
public class FakeGPSActivityTest {
    @Test
    public void choicesAreSavedAndShownAgain() {
        FakeGPSActivity activity = Robolectric.buildActivity(FakeGPSActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.selectFlyType)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.selectFakeType)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper. Until it is idled, nothing
        // has been written.
        shadowOf(Looper.getMainLooper()).idle();

        // The two spinners store different kinds of value: fly type is saved as its label text,
        // fake type as its position number.
        assertEquals("Only Copy", TestSupport.prefs().getString("fly_method", null));
        assertEquals(1, TestSupport.prefs().getInt("fake_gps_type", -1));

        // A fresh instance has only the preferences to go on, so these positions come from the
        // stored values.
        FakeGPSActivity again = Robolectric.buildActivity(FakeGPSActivity.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.selectFlyType)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.selectFakeType)).getSelectedItemPosition());
    }
}
