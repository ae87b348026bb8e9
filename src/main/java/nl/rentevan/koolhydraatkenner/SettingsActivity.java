/*
 * Shows the preference screen inflated from R.xml.preferences; its check boxes write
 * "pref_groteeter" and "pref_snelelnieuweetmoment" to the default shared preferences.
 */
package nl.rentevan.koolhydraatkenner;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The two check boxes that FoodInfoActivity reads from the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
