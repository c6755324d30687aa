/*
 * Checks that the notification toggle starts on with no stored value, that each tap stores 0 or 1
 * under the "notification" key of the "notification" preferences, and that a new SettingsActivity
 * reads the stored value back.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void notificationToggleStoresOneOrZeroAndSurvivesReopening() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ToggleButton toggle = settings.findViewById(R.id.notificationToggle);
        assertTrue(toggle.isChecked());
        SharedPreferences prefs = settings.getSharedPreferences("notification", Context.MODE_PRIVATE);

        toggle.performClick();
        // A default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, prefs.getInt("notification", -1));
        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(false, ((ToggleButton) reopened.findViewById(R.id.notificationToggle)).isChecked());

        toggle.performClick();
        assertEquals(1, prefs.getInt("notification", -1));
    }
}
