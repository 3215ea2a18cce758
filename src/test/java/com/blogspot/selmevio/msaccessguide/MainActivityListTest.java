/*
 * Robolectric tests for the launcher list and the path from a tapped row into a topic page. They
 * also provide launch and openRow, which the other test classes reuse. launch goes through the
 * manifest's launcher entry. openRow taps a row and builds WebviewActivity from the intent that
 * tap started, so the static name and link are set exactly as in the app. The tests cover row
 * styling, the page a tap opens, the offline warning page and download enqueueing.
 */
package com.blogspot.selmevio.msaccessguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityListTest {

    /**
     * The application context supplies the resource arrays and the system services that the
     * assertions read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the activity that the manifest names as launcher, as the device's launcher does. */
    static MainActivityList launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The resolved intent comes from the manifest's MAIN/LAUNCHER entry, so the next assertion
        // fails if another activity becomes the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivityList.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityList.class, launcher).setup().get();
    }

    /** Opens a topic page the way a tap on the list does. */
    static WebviewActivity openRow(int position) {
        MainActivityList list = launch();
        // performItemClick fires the list's listener, which sets the statics and starts the page.
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(position);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the page through create, start and resume, so it has loaded its URL before
        // being returned.
        return Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
    }

    /** README's start command: the launcher shows the action bar and one styled row per topic. */
    @Test
    public void launcherListsTopicsWithAdsRowsHighlighted() {
        MainActivityList activity = launch();
        assertTrue(activity.getSupportActionBar().isShowing());

        ListView listView = activity.findViewById(R.id.listView);
        String[] names = context.getResources().getStringArray(R.array.topic_names);
        int[] ads = context.getResources().getIntArray(R.array.topic_ads);
        assertEquals(names.length, listView.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter build a fresh row for every position.
            TextView row = listView.getAdapter().getView(i, null, listView).findViewById(R.id.text_title);
            assertEquals(names[i], row.getText().toString());
            // Only an ads value of exactly 1 gets the bold ads colour; 0 or any other value gets
            // plain black.
            boolean flagged = ads[i] == 1;
            assertEquals(context.getColor(flagged ? R.color.adsColor : R.color.black), row.getCurrentTextColor());
            assertEquals(flagged ? Typeface.BOLD : Typeface.NORMAL, row.getTypeface().getStyle());
        }
    }

    @Test
    public void tappingATopicOpensItsPage() {
        // Row 2 needs at least three topics; the page title and loaded URL must both come from
        // index 2 of the arrays.
        WebviewActivity page = openRow(2);
        assertEquals(context.getResources().getStringArray(R.array.topic_names)[2], page.getSupportActionBar().getTitle());
        assertEquals(context.getResources().getStringArray(R.array.topic_links)[2],
                shadowOf(page.myBrowser).getLastLoadedUrl());
    }

    @Test
    public void offlineTopicShowsBundledWarningPage() throws Exception {
        // With no active network info the page treats the device as offline and loads the bundled
        // warning instead of the topic link.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebviewActivity page = openRow(0);
        assertEquals("file:///android_asset/warning/index.html", shadowOf(page.myBrowser).getLastLoadedUrl());
        // Opening the asset throws if the warning page is missing from the build.
        context.getAssets().open("warning/index.html").close();
    }

    @Test
    public void downloadInPageIsEnqueued() {
        WebviewActivity page = openRow(0);
        // The listener the page registered is called directly. The content disposition names
        // guide.pdf, and contentLength is not read by the listener.
        shadowOf(page.myBrowser).getDownloadListener().onDownloadStart("https://developer.example/files/guide.pdf",
                "agent", "attachment; filename=\"guide.pdf\"", "application/pdf", 10);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // One queued request shows the listener got past the permission check to enqueue instead
        // of returning early.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://developer.example/files/guide.pdf", request.getUri().toString());
        // The saved path ends with the file name taken from the content disposition.
        assertTrue(request.getDestination().toString().endsWith("/Download/guide.pdf"));
        assertEquals("application/pdf", request.getMimeType());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("guide.pdf"));
    }
}
