/*
 * Robolectric tests for the topic page reached through openRow. They cover the desktop view
 * toggle, screenshot capture, permission results, the refresh spinner, link and error handling,
 * JavaScript alerts, back navigation and the GetPermission helpers. Each test opens a fresh page
 * and calls its menu, WebViewClient, WebChromeClient and back handlers directly. Results are read
 * from Robolectric shadows of the WebView, content resolver, notification manager, dialogs and
 * toasts. laidOut gives the WebView a size, since here no engine lays it out.
 */
package com.blogspot.selmevio.msaccessguide;

import static com.blogspot.selmevio.msaccessguide.MainActivityListTest.launch;
import static com.blogspot.selmevio.msaccessguide.MainActivityListTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Held as Application so shadowOf can grant permissions on it in the permission test.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    private static RoboMenu menuOf(WebviewActivity page) {
        RoboMenu menu = new RoboMenu(page);
        // Inflates the page's real menu so the activity's changes to checked state and action
        // views can be read back from the items.
        page.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Robolectric's WebView has no engine, and the engine is what sizes it on layout; this is the
     * call that a real engine makes then.
     */
    private static WebviewActivity laidOut(WebviewActivity page) {
        // A 320 by 480 frame gives the view a nonzero size to capture in the screenshot tests.
        page.myBrowser.new PrivateAccess().super_setFrame(0, 0, 320, 480);
        return page;
    }

    @Test
    public void desktopViewTogglesModeAndReloads() {
        WebviewActivity page = openRow(0);
        WebView webView = page.myBrowser;
        String url = shadowOf(webView).getLastLoadedUrl();
        MenuItem desktopView = menuOf(page).findItem(R.id.action_desktopView);
        // Desktop view starts checked, matching the true default read back from "DesktopView".
        assertTrue(desktopView.isChecked());
        // A known starting agent is set so the exact strings each toggle produces can be compared,
        // including the return to this one at the end.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; diordnA 15) eliboM Safari");

        page.onOptionsItemSelected(desktopView);
        assertFalse(desktopView.isChecked());
        // The new state is persisted as "DesktopView" in "MyPrefs", so it outlasts the activity.
        assertFalse(page.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("DesktopView", true));
        assertEquals("Mozilla/5.0 (Linux; Android 15) Mobile Safari", webView.getSettings().getUserAgentString());
        assertFalse(webView.getSettings().getUseWideViewPort());
        // Toggling reloads the same page, so the last loaded URL is unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // On each resource load the client injects a viewport meta through JavaScript:
        // width=device-width in mobile mode and width=1024px in desktop mode.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, url);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("width=device-width"));

        page.onOptionsItemSelected(desktopView);
        assertTrue(desktopView.isChecked());
        assertEquals("Mozilla/5.0 (Linux; diordnA 15) eliboM Safari", webView.getSettings().getUserAgentString());
        assertTrue(webView.getSettings().getUseWideViewPort());
        shadowOf(webView).getWebViewClient().onLoadResource(webView, url);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("width=1024px"));
    }

    @Test
    public void screenshotSavesImageOpensViewerAndNotifies() throws Exception {
        // Registers an activity that accepts image VIEW intents, so the viewer intent the
        // screenshot starts has a target.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW, "image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, images);
        WebviewActivity page = laidOut(openRow(0));

        page.onOptionsItemSelected(menuOf(page).findItem(R.id.action_screenshot));

        // The toast must match this text exactly, spelling included.
        assertTrue(ShadowToast.showedToast("Image saved Succesfully."));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The first MediaStore insert's display name must be the file name the page recorded.
        assertEquals(page.saveFileName, shadowOf(context.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith(page.notificationTitleName));
        // Tapping the notification opens the same image URI as the viewer started just before.
        assertEquals(view.getData(), shadowOf(notification.contentIntent).getSavedIntent().getData());
        assertNotNull(GlobalNotificationBuilder.getNotificationCompatBuilderInstance());

        String first = page.saveFileName;
        page.onOptionsItemSelected(menuOf(page).findItem(R.id.action_screenshot));
        // A second capture inserts under a different name, so the first image is not overwritten.
        assertNotEquals(first, shadowOf(context.getContentResolver()).getInsertStatements().get(1)
                .getContentValues().getAsString("_display_name"));
    }

    @Test
    public void permissionResultsRepeatCaptureOrToast() {
        WebviewActivity page = laidOut(openRow(0));
        int granted = PackageManager.PERMISSION_GRANTED;
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Request code 100 with a grant repeats the capture, which makes one insert. Code 200 only
        // toasts. A denial for 100 toasts and leaves the insert count at 1.
        page.onRequestPermissionsResult(100, write, new int[]{granted});
        assertTrue(ShadowToast.showedToast("Image saved Succesfully."));
        assertEquals(1, shadowOf(context.getContentResolver()).getInsertStatements().size());
        page.onRequestPermissionsResult(200, write, new int[]{granted});
        assertEquals("Permission granted.", ShadowToast.getTextOfLatestToast());
        page.onRequestPermissionsResult(100, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(context.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void refreshShowsSpinnerUntilPageEnds() {
        WebviewActivity page = openRow(0);
        WebView webView = page.myBrowser;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        MenuItem refresh = menuOf(page).findItem(R.id.action_refresh);

        // Refresh calls reload exactly once.
        page.onOptionsItemSelected(refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, "https://developer.example/", null);
        // Between page start and finish the refresh item carries an action view as a spinner, and
        // finishing removes it.
        assertNotNull(refresh.getActionView());
        client.onPageFinished(webView, "https://developer.example/");
        assertNull(refresh.getActionView());

        page.onOptionsItemSelected(refresh);
        client.onPageStarted(webView, "https://developer.example/", null);
        // An error also removes the spinner, so a failed load does not leave it spinning.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://developer.example/");
        assertNull(refresh.getActionView());
    }

    @Test
    public void pageLinksErrorsAlertsAndExitInterface() {
        WebviewActivity page = openRow(0);
        WebView webView = page.myBrowser;
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        // An http link returns false and is loaded inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://developer.example/next.html")));
        assertEquals("https://developer.example/next.html", shadow.getLastLoadedUrl());
        // A mailto link is claimed by returning true and sent to an outside activity. With none
        // installed, a toast shows and the current page stays.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:someone@mail.example")));
        assertEquals("No activity found", ShadowToast.getTextOfLatestToast());
        assertEquals("https://developer.example/next.html", shadow.getLastLoadedUrl());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "not found", "https://developer.example/x");
        // A host lookup error swaps in the bundled notFound page.
        assertEquals("file:///android_asset/warning/notFound.html", shadow.getLastLoadedUrl());

        boolean[] confirmed = {false};
        // The lambda records whether the alert was confirmed; getResult is true only after
        // confirm.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // Returning true means the page itself handles the alert: it confirms the result and shows
        // the message in a dialog.
        assertTrue(shadow.getWebChromeClient().onJsAlert(webView, "https://developer.example/", "Saved", result));
        assertTrue(confirmed[0]);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Saved", message.getText().toString());

        // Page scripts reach the interface under the name "AndroidFunction".
        assertTrue(shadow.getJavascriptInterface("AndroidFunction") instanceof WebviewActivity.MyJavaScriptInterface);
    }

    @Test
    public void backGoesBackInHistoryThenLeaves() {
        WebviewActivity page = openRow(0);
        // With history available, back goes back a page instead of leaving, and the second press
        // finishes the activity.
        shadowOf(page.myBrowser).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.myBrowser).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        WebviewActivity fresh = openRow(1);
        int[] leaves = {0};
        // The callback counts presses that reach the dispatcher, which is how leaving is seen here
        // without finishing.
        fresh.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                leaves[0]++;
            }
        });
        // On a fresh page the first press clears history and is consumed, and only the second
        // press reaches the dispatcher.
        fresh.onBackPressed();
        assertTrue(shadowOf(fresh.myBrowser).wasClearHistoryCalled());
        assertEquals(0, leaves[0]);
        fresh.onBackPressed();
        assertEquals(1, leaves[0]);
    }

    @Test
    public void permissionHelpersCheckAndRequest() {
        MainActivityList activity = launch();
        GetPermission permission = new GetPermission();
        // With nothing granted, every check is false; after the grants below, every check is true.
        assertFalse(permission.checkPermissionForPhoneCall(activity));
        assertFalse(permission.checkPermissionForContact(activity));
        assertFalse(permission.checkPermissionForWriteExternalStorage(activity));
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(permission.checkPermissionForPhoneCall(activity));
        assertTrue(permission.checkPermissionForContact(activity));
        assertTrue(permission.checkPermissionForWriteExternalStorage(activity));

        // Each request helper is checked right after its call, because only the last request is
        // kept.
        permission.requestPermissionForPhoneCall(activity, 1);
        assertRequested(activity, Manifest.permission.CALL_PHONE, 1);
        permission.requestPermissionForContact(activity, 2);
        assertRequested(activity, Manifest.permission.READ_CONTACTS, 2);
        permission.requestPermissionForReadExternalStorage(activity, 3);
        assertRequested(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 3);
        permission.requestPermissionForWriteExternalStorage(activity, 4);
        assertRequested(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    private static void assertRequested(MainActivityList activity, String name, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(name, request.requestedPermissions[0]);
        assertEquals(requestCode, request.requestCode);
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET with a user gesture and no redirect, enough for
        // shouldOverrideUrlLoading to read the URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
