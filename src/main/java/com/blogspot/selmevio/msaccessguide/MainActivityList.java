/*
 * Builds the topic list from three parallel resource arrays and shows it through ListAdapter. On a
 * tap it hands the chosen row's name and link to WebviewActivity through two static fields, then
 * starts that screen. The options menu opens the About and Settings screens. onResume recreates
 * the screen once when the settings screen has raised the shared auto theme flag.
 */
package com.blogspot.selmevio.msaccessguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.selmevio.msaccessguide.settings.MySettings;
import com.blogspot.selmevio.msaccessguide.settings.SettingsActivity;

import java.util.ArrayList;

/**
 * Launcher screen: lists the guide topics from arrays.xml and opens the tapped one in
 * WebviewActivity.
 */
public class MainActivityList extends AppCompatActivity {

    // Read by WebviewActivity when it is constructed, so they are set before it starts.
    public static String sendName, sendURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);

        String[] names = getResources().getStringArray(R.array.topic_names);
        String[] links = getResources().getStringArray(R.array.topic_links);
        int[] ads = getResources().getIntArray(R.array.topic_ads);
        ArrayList<ListModal> listModalArrayList = new ArrayList<>();
        // Only names sets the row count, so links and ads need at least as many entries or
        // indexing throws; any extra entries they hold are ignored.
        for (int i = 0; i < names.length; i++) {
            listModalArrayList.add(new ListModal(names[i], links[i], ads[i]));
        }

        ListAdapter listAdapter = new ListAdapter(this, listModalArrayList);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Both statics are written before startActivity so they hold this row when the next
            // screen reads them, and each later tap overwrites them.
            sendName = listAdapter.getItem(position).getStateName();
            sendURL = listAdapter.getItem(position).getLinkUrl();
            startActivity(new Intent(MainActivityList.this, WebviewActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by SettingsFragment after an auto theme toggle: rebuild so the new theme shows.
        if (MySettings.KEY_AUTO_THEME_SETTING_CHANGE) {
            // The flag is cleared before recreate so the rebuilt activity's own onResume does not
            // recreate it again in a loop.
            MySettings.KEY_AUTO_THEME_SETTING_CHANGE = false;
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (itemId == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Any other item, such as the home or up button, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
