/*
 * Shows the settings screen from an XML preference resource and listens for changes to the
 * auto-theme preference only while the fragment is resumed. On such a change it sets the app's
 * default night mode from the current hour and raises the static change flag in MySettings.
 */
package com.blogspot.selmevio.msaccessguide.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.blogspot.selmevio.msaccessguide.R;

import java.util.Calendar;

public class SettingsFragment extends PreferenceFragmentCompat {

    private SharedPreferences mSharedPref;

    private Context mContext;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        mContext = getActivity();
        setPreferencesFromResource(R.xml.setting_preferences, rootKey);
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so theme changes react only while the screen is
        // visible; mSharedPref is already set by onCreatePreferences.
        mSharedPref.registerOnSharedPreferenceChangeListener(mSettingsListener);
    }
    @Override
    public void onPause() {
        super.onPause();
        mSharedPref.unregisterOnSharedPreferenceChangeListener(mSettingsListener);
    }

    // Applies a day/night theme based on the current hour when auto theme is toggled
    private final SharedPreferences.OnSharedPreferenceChangeListener mSettingsListener = (sharedPreferences, prefKey) -> {

        if (prefKey.equals(MySettings.KEY_AUTO_THEME_ENABLED)) {

            if (sharedPreferences.getBoolean(MySettings.KEY_AUTO_THEME_ENABLED, false)) {

                int hour = getCurrentHourTime();
                // Day covers hours 7 through 18, so at hour 6 or 19 the night theme is chosen.
                if ((hour > 6) && (hour < 19))
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

            } else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            // Raised both when auto theme is turned on and when it is turned off, and never reset
            // here.
            MySettings.KEY_AUTO_THEME_SETTING_CHANGE = true;
        }

    };

    /**
     * Returns the hour in the range 0 to 23, in the device's default time zone.
     */
    public int getCurrentHourTime() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }

}
