/*
 * Robolectric tests that reach the About and Settings screens through the list screen's options
 * menu, as a user would. The About test follows each button to the intent wrapped in its chooser
 * and checks that the website button starts nothing. The settings test toggles the auto theme
 * switch, then checks the stored preference, the night mode picked by the hour, and that the list
 * screen clears the shared flag when it resumes.
 */
package com.blogspot.selmevio.msaccessguide;

import static com.blogspot.selmevio.msaccessguide.MainActivityListTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.blogspot.selmevio.msaccessguide.settings.MySettings;
import com.blogspot.selmevio.msaccessguide.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AboutAndSettingsTest {

    /** Selects a list screen menu item and returns the intent of the screen it starts. */
    private static Intent selectFromListMenu(MainActivityList list, int itemId) {
        RoboMenu menu = new RoboMenu(list);
        // Inflates the real menu into a fake so findItem returns items with the app's ids.
        list.onCreateOptionsMenu(menu);
        // A true result shows the list screen handled the item itself instead of passing it to the
        // superclass.
        assertTrue(list.onOptionsItemSelected(menu.findItem(itemId)));
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // started.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Clicks an About button and returns the intent offered in the chooser it opens. */
    private static Intent click(Activity about, int buttonId) {
        about.findViewById(buttonId).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent under EXTRA_INTENT, and that inner intent is what gets
        // checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutButtonsOpenChoosers() {
        Intent started = selectFromListMenu(launch(), R.id.action_about);
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // The About screen is built from the exact intent the list started, so the menu wiring is
        // tested as well.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        String appName = about.getString(R.string.app_name);
        // For this app's package the expected tail is details?id= followed by the package name;
        // both the rate link and the share text must carry it.
        String storeLink = "details?id=" + about.getPackageName();

        Intent more = click(about, R.id.about_more_apps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("store/search?q="));
        Intent rate = click(about, R.id.about_rate_it);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith(storeLink));
        Intent share = click(about, R.id.about_shareit);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(appName));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(storeLink));
        Intent mail = click(about, R.id.about_mailus);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(appName));

        about.findViewById(R.id.about_website).performClick();
        // A null means the website click queued no activity on this screen.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void autoThemeSwitchSetsNightModeByHourAndListClearsFlag() {
        // The controller is kept so the list can later be stopped and brought back through its
        // real lifecycle.
        ActivityController<MainActivityList> listController =
                Robolectric.buildActivity(MainActivityList.class).setup();
        Intent started = selectFromListMenu(listController.get(), R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Stopping the list lets restart().resume() further down run onResume as it would on
        // return from settings.
        listController.pause().stop();
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        SwitchPreferenceCompat autoTheme = fragment.findPreference(MySettings.KEY_AUTO_THEME_ENABLED);
        // A fresh preference store starts with the switch off.
        assertFalse(autoTheme.isChecked());

        autoTheme.performClick();
        // Hours 7 through 18 inclusive count as day and give MODE_NIGHT_NO; for example, hour 18
        // gives NO while hours 19 and 6 give YES.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(MySettings.KEY_AUTO_THEME_ENABLED, false));
        assertEquals(hour >= 7 && hour <= 18 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.getDefaultNightMode());
        // The settings screen leaves this flag raised for the list screen to act on.
        assertTrue(MySettings.KEY_AUTO_THEME_SETTING_CHANGE);

        autoTheme.performClick();
        // Turning the switch off returns to MODE_NIGHT_NO whatever the hour.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // onResume consumes the flag, clearing it and recreating the list.
        listController.restart().resume();
        assertFalse(MySettings.KEY_AUTO_THEME_SETTING_CHANGE);
    }
}
