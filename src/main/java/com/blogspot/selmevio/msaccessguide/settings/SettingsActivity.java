/*
 * Shows SettingsFragment as the whole content of the screen, with no layout file of its own.
 */
package com.blogspot.selmevio.msaccessguide.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts SettingsFragment, reached from the list screen's menu.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace rather than add, so any fragment already in the content view is swapped out
        // instead of stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
