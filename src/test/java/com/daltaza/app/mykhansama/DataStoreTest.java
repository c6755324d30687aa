/*
 * Checks DataStore's list preferences: saving a second list under the same key replaces the first
 * rather than adding to it, and reading a key never written gives an empty list, not null.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Test
    public void arrayPrefsReadBackTheLastListSavedAndEmptyForAKeyNeverSaved() {
        DataStore dataStore = DataStore.getInstance();
        Context context = RuntimeEnvironment.getApplication();

        // The three-id list is written first, so reading back only "5" proves the later save
        // replaced it.
        dataStore.setArrayPrefs("favourite_array", new ArrayList<>(Arrays.asList("3", "5", "8")), context);
        dataStore.setArrayPrefs("favourite_array", new ArrayList<>(Arrays.asList("5")), context);

        assertEquals(Arrays.asList("5"), dataStore.getArrayPrefs("favourite_array", context));
        assertTrue(dataStore.getArrayPrefs("never_saved", context).isEmpty());
    }
}
