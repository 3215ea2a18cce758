/*
 * Static preference key and a change flag shared with the settings screen.
 */
package com.blogspot.selmevio.msaccessguide.settings;

public final class MySettings {

    public static boolean KEY_AUTO_THEME_SETTING_CHANGE = false;
    public static String KEY_AUTO_THEME_ENABLED = "autoThemeEnabled";

}
