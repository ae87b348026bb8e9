/*
 * Checks that the two check boxes of the settings screen write true to the keys FoodInfoActivity
 * reads, in list order: position 0 is "pref_groteeter" and position 1 is
 * "pref_snelelnieuweetmoment". It needs no database, so it runs without LauncherTestBase.
 */
package nl.rentevan.koolhydraatkenner;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void storesBothCheckBoxesWhereFoodInfoReadsThem() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(settings);
        ListView list = settings.getListView();
        // Both keys are unset at start and read as the default false.
        assertFalse(sharedPref.getBoolean("pref_groteeter", false));
        // A click toggles the check box, which writes the preference at once.
        shadowOf(list).performItemClick(0);
        assertTrue(sharedPref.getBoolean("pref_groteeter", false));
        assertFalse(sharedPref.getBoolean("pref_snelelnieuweetmoment", false));
        shadowOf(list).performItemClick(1);
        assertTrue(sharedPref.getBoolean("pref_snelelnieuweetmoment", false));
    }
}
