/*
 * Shows one web page in a WebView, taking its title and address from static fields of
 * MainActivityList, and keeps a saved desktop-or-mobile view setting. onCreate reads that setting
 * and loads either the remote page or a bundled warning page, depending on connectivity.
 * OpenWebView then applies the settings, installs the page and browser clients, exposes a
 * JavaScript bridge and loads the address; the desktop toggle saves the new setting and calls
 * OpenWebView again with the current page. The refresh item and the refreshing flag tie the menu
 * to the client callbacks that show and hide an action-bar spinner. A screenshot runs through
 * getBitmapFromView, saveBitmapInQ and scanGallery, and ends in a toast and a notification; on
 * older systems it may first pause for a permission request that resumes in
 * onRequestPermissionsResult.
 */
package com.blogspot.selmevio.msaccessguide;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

public class WebviewActivity extends AppCompatActivity {
    /**
     * Milliseconds between the first and second back press, set and read only in onBackPressed.
     */
    private long diff;
    public boolean desktopMode;//whether the desktop view mode is selected
    /**
     * Name of the private preferences file that holds the view-mode flag under the DesktopView
     * key.
     */
    public final String MyPREFERENCE = "MyPrefs";
    public String DesktopView = "DesktopView"; //as key value pair
    /**
     * Opened in onCreate before OpenWebView runs; OpenWebView and the desktop toggle both read it,
     * so neither may run before onCreate assigns it.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Replaced by a fresh editor on every desktop toggle.
     */
    public SharedPreferences.Editor editor;

    WebView myBrowser;
    MyJavaScriptInterface myJavaScriptInterface;
    /**
     * Time of the current back press; compared with lastShownTime, the time of the press that
     * opened the current double-press window.
     */
    Date currentTime;
    Date lastShownTime;

    ProgressBar progressBar;
    /**
     * Assigned in onCreateOptionsMenu. The client callbacks touch it only while refreshing is 1,
     * which only the refresh item sets, so it is non-null there.
     */
    private MenuItem refresh;

    /**
     * These initializers copy the static fields when the activity object is built, so
     * MainActivityList must set them before starting this activity.
     */
    String myName = MainActivityList.sendName;//get passed values from main to second activity.
    String myurl = MainActivityList.sendURL;

    String saveFileName;//unique name set at each save to avoid duplication of same name image in phone
    /**
     * Title passed to CreateNotification for each saved screenshot.
     */
    String notificationTitleName = "Narega Services-";

    /**
     * 1 from a refresh tap until the next page finishes or fails, otherwise 0.
     */
    int refreshing = 0;
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private long exitTime = 1500;
    /**
     * Stays between 0 and 2: each press adds one, it is capped at 2, and it drops back to 1 when
     * the window has expired.
     */
    private int countbackpress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_second);
        // The activity is locked to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(myName);
        }

        //to get desktop view from shared preference variable DesktopView, by default keeps views in desktop view(true)
        sharedPreferences = getSharedPreferences(MyPREFERENCE, MODE_PRIVATE);
        // When the key is absent, desktop view is used.
        desktopMode = sharedPreferences.getBoolean(DesktopView, true); //true is the default mode value

        myBrowser = findViewById(R.id.my_webView);
        progressBar = findViewById(R.id.progressBar);
        // Downloads started by pages go to MyDownloadListener, which holds this activity.
        myBrowser.setDownloadListener(new MyDownloadListener(this));

        // Connectivity is checked only at creation; when offline, the bundled warning page loads
        // instead of the requested address.
        if (networkInfo()) {
            OpenWebView(myurl);
        } else {
            OpenWebView("file:///android_asset/warning/index.html");
        }
    }

    /**
     * Can be called more than once, as the desktop toggle does: each call re-reads the saved mode,
     * rewrites the user agent and viewport settings, replaces both clients and the bridge object,
     * and loads myLoad.
     */
    public void OpenWebView(String myLoad) {

        desktopMode = sharedPreferences.getBoolean(DesktopView, true); //true is the default mode
        // JavaScript must stay on for the viewport scripts in onLoadResource and for the
        // AndroidFunction bridge to work.
        myBrowser.getSettings().setJavaScriptEnabled(true);
        myBrowser.getSettings().setSupportZoom(true);
        myBrowser.getSettings().setBuiltInZoomControls(true);
        myBrowser.getSettings().setDisplayZoomControls(true);
        myBrowser.getSettings().setDomStorageEnabled(true);

        if (desktopMode) {
            // The reversed words replace the mobile markers so sites serve their desktop layout.
            // The mobile branch below maps the same reversed words back, so switching modes restores
            // the original string. Replacing a word that is absent leaves the string unchanged.
            myBrowser.getSettings().setUserAgentString(myBrowser.getSettings().getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA"));//desktop view
            // Overview mode plus a wide viewport lets the page lay out wider than the screen and
            // then zoom out to fit it.
            myBrowser.getSettings().setLoadWithOverviewMode(true);
            myBrowser.getSettings().setUseWideViewPort(true);
            myBrowser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        } else {
            myBrowser.getSettings().setUserAgentString(myBrowser.getSettings().getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android"));//mobile view
            // Both wide-layout settings are turned off, so pages lay out at device width again.
            myBrowser.getSettings().setLoadWithOverviewMode(false);
            myBrowser.getSettings().setUseWideViewPort(false);
            myBrowser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        }

        // Pages loaded in this WebView can call AndroidFunction.exitTheApp() through this object.
        myJavaScriptInterface = new MyJavaScriptInterface(this);
        myBrowser.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");

        progressBar.setVisibility(View.VISIBLE);
        // Gray marks the first load; onPageStarted turns the bar red for each page that starts.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        myBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    return false;
                }
                Toast.makeText(WebviewActivity.this, "No activity found", Toast.LENGTH_LONG).show();
                return true;
            }
            //for lower version
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    return false;
                }
                Toast.makeText(WebviewActivity.this, "No activity found", Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (desktopMode) {
                    view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=' + (document.documentElement.clientWidth / 1024));", null);
                } else {
                    view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=device-width, initial-scale=1.0');", null);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the bar again after an earlier onPageFinished or onReceivedError hid it.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

                // Only loads started by the refresh item swap its icon for the spinner layout;
                // loads from links leave it alone.
                if (refreshing == 1) {
                    refresh.setActionView(R.layout.actionbar_indeterminate_progress);
                    refresh.expandActionView();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                if (refreshing == 1) {
                    refresh.collapseActionView();
                    refresh.setActionView(null);
                    refreshing = 0;
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                if (refreshing == 1) {
                    refresh.collapseActionView();
                    refresh.setActionView(null);
                    refreshing = 0;
                }
                warningpage();
            }
        });

        myBrowser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the page's alert text in a native dialog and confirms the result at once,
                // so the page's script goes on without waiting for OK. Returning true marks the
                // alert as handled, so the WebView shows no dialog of its own.
                if (view != null && message != null && result != null) {
                    try {
                        new AlertDialog.Builder(WebviewActivity.this)
                                .setMessage(message)
                                .setPositiveButton("OK", null)
                                .show();
                        result.confirm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        myBrowser.loadUrl(myLoad);
    }

    /**
     * Loads the bundled not-found page in place of whatever failed.
     */
    public void warningpage() {
        myBrowser.loadUrl("file:///android_asset/warning/notFound.html");
    }

    /**
     * Two presses within exitTime close the activity; any other press only steps back in the page
     * history. For example, a first press at t=0 sets lastShownTime to 0 and goes back. A second
     * press at t=1000 gives diff 1000 <= 1500 and finishes the activity. If the second press comes
     * at t=2000 instead, diff is 2000, so the count resets to 1, the window restarts at 2000 and
     * the WebView goes back.
     */
    public void onBackPressed() {

        countbackpress++;

        if (countbackpress == 1) {
            lastShownTime = Calendar.getInstance().getTime();
        } else if (countbackpress >= 2) {
            countbackpress = 2;
        }

        // check if it's been exitTime(ms) since the last time we were here
        if ((lastShownTime != null) && (countbackpress == 2)) {
            currentTime = Calendar.getInstance().getTime();
            diff = currentTime.getTime() - lastShownTime.getTime();
            if (diff <= exitTime) {
                super.onBackPressed();
                return;
            } else {
                countbackpress = 1;
                lastShownTime = Calendar.getInstance().getTime();
            }
        }

        // this is our standard back-press code; leaving is left to the two-press check above
        if (networkInfo()) {
            if (myBrowser.canGoBack()) {
                myBrowser.goBack();
            } else {
                myBrowser.clearCache(true);
                myBrowser.clearHistory();
            }
        } else {
            myBrowser.clearCache(true);
            myBrowser.clearHistory();
        }
    }

    public boolean networkInfo() {
        // Returns false when the service is unavailable or there is no active network. It returns
        // true for a network that is connected or still connecting.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();//if any network is connected/connecting
    }

    public void netoffline() {
        // Tells the user there is no connection; OK only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("No Internet Connection.\nPlease Connect to Internet.")
                .setNegativeButton("OK", null)
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_second, menu);
        // The checkbox shows the mode read in onCreate, and the refresh item is kept for the
        // spinner swaps during loads.
        MenuItem checkable = menu.findItem(R.id.action_desktopView);
        checkable.setChecked(desktopMode);
        refresh = menu.findItem(R.id.action_refresh);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh) {
            // Setting the flag before reload lets onPageStarted show the spinner for this load.
            refreshing = 1;
            myBrowser.reload();
            return true;
        } else if (itemId == R.id.action_screenshot) {//to take screen shot
            // Through Android 9 the public Pictures folder needs write permission. Without it, the
            // request uses code 100, and onRequestPermissionsResult repeats these capture steps if
            // it is granted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { //android version 9 and below requires explicit permission to be given.
                if (new GetPermission().checkPermissionForWriteExternalStorage(WebviewActivity.this)) {

                    //use only if android version is above 5.0( because zoom include method works above 5.0)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // A factor below 1 zooms the page out, so more of it falls inside the view
                        // that is captured next.
                        myBrowser.zoomBy(0.1f);
                    }

                    //web page capture code for android 9 and below
                    Uri uri = saveBitmapInQ(WebviewActivity.this, myBrowser);
                    if (uri != null) {
                        Toast.makeText(WebviewActivity.this, "Image saved Succesfully.", Toast.LENGTH_SHORT).show();
                        new CreateNotification().callCreateNotify(WebviewActivity.this, uri, notificationTitleName); //show a notification for the saved image
                    } else {
                        Toast.makeText(WebviewActivity.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new GetPermission().requestPermissionForWriteExternalStorage(WebviewActivity.this, 100);
                }

            } else { //for android greater than 9 no need to get external storage permission
                //use only if android version is above  5.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Same zoom-out and capture as the older-system branch. saveBitmapInQ writes
                    // through MediaStore here, so no storage permission is asked for.
                    myBrowser.zoomBy(0.1f);
                }

                //web page capture code for android 10 and above
                Uri uri = saveBitmapInQ(WebviewActivity.this, myBrowser);
                if (uri != null) {
                    Toast.makeText(WebviewActivity.this, "Image saved Succesfully.", Toast.LENGTH_SHORT).show();
                    new CreateNotification().callCreateNotify(WebviewActivity.this, uri, notificationTitleName);//show a notification for the saved image

                } else {
                    Toast.makeText(WebviewActivity.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
                }
            }

            return true;

            //to get desktop view code
        } else if (itemId == R.id.action_desktopView) {
            // The checkbox still holds the old state here, so the branch flips it, saves the new
            // mode and reloads.
            if (item.isChecked()) {
                item.setChecked(false);
                editor = sharedPreferences.edit();//instantiate editor and save desktopmodes default variable to false
                editor.putBoolean(DesktopView, false);
                // apply updates the in-memory preferences at once, so the OpenWebView call just
                // below already reads the new value.
                editor.apply(); // apply our changes to the sharedPreference
                // Reloads the page's original address under the settings for the new mode.
                OpenWebView(myBrowser.getOriginalUrl());
            } else {
                item.setChecked(true);
                editor = sharedPreferences.edit();//instantiate editor and save desktopmodes default variable to true
                editor.putBoolean(DesktopView, true);
                editor.apply(); // apply our changes to the sharedPreference
                OpenWebView(myBrowser.getOriginalUrl());
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Converts a view to a bitmap image
    public Bitmap getBitmapFromView(View view) {

        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);

        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // JPEG has no alpha channel, so the background or a white fill makes sure every pixel the
        // view leaves undrawn is opaque.
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);

        // draw the view on the canvas
        view.draw(canvas);

        //return the bitmap
        return returnedBitmap;
    }


    /**
     * Renders the view to a bitmap and writes it as JPEG. On Android 10 and above it goes into a
     * new MediaStore image row under Pictures; earlier, it becomes a file in the public Pictures
     * folder. It returns the content URI, a file URI or a FileProvider URI. If the output cannot
     * be opened or written, it shows a toast and returns null.
     */
    public Uri saveBitmapInQ(Context context, View view) {

        Bitmap bitmap = getBitmapFromView(view);
        // The millisecond timestamp gives a new name for any two saves at least 1 ms apart, and
        // the name is kept in a field.
        saveFileName = "Narega Services - " + System.currentTimeMillis() + ".jpg";
        OutputStream outputStream = null;
        File fileImage = null;
        Uri imageContentUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // A relative path puts the image in the shared Pictures collection without any
            // file-system path.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            imageContentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                outputStream = contentResolver.openOutputStream(imageContentUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            // Direct file access to the public Pictures directory, which is why write permission
            // is checked on these versions.
            String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            fileImage = new File(imagePath, saveFileName);
            try {
                outputStream = new FileOutputStream(fileImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }

        }

        if (outputStream != null) {
            try {
                // JPEG at the highest quality, to match the .jpg name and image/jpeg type. Any
                // failure returns null, which callers report with a toast.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        // The media scanner runs asynchronously. On Android 10 and above the MediaStore URI is
        // returned without waiting for the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scanGallery(context, imageContentUri.getPath());
            return imageContentUri;
        } else {
            scanGallery(context, fileImage.getAbsolutePath());
        }

        // Up to Android 6 a plain file URI is returned. From Android 7, handing a file URI to
        // another app raises FileUriExposedException, so a FileProvider URI is built instead; the
        // manifest must declare a provider with the package name plus ".fileprovider" as its
        // authority.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(fileImage);
        } else {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileImage);
        }
    }

    /**
     * Asks the media scanner to index the path so gallery apps list the image. A null MIME type
     * lets the scanner infer it from the extension, and the completion callback does nothing.
     */
    public void scanGallery(Context cntx, String path) {
        MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] results) {
        // Empty results, as when the request is cancelled, count as a denial and give the "not
        // granted" toast whatever the request code.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 100 comes from the screenshot branch, so the same zoom, save, toast and
            // notification steps run again now that writing is allowed.
            if (requestcode == 100) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    myBrowser.zoomBy(0.1f);
                }
                Uri uri = saveBitmapInQ(WebviewActivity.this, myBrowser);
                if (uri != null) {
                    Toast.makeText(WebviewActivity.this, "Image saved Succesfully.", Toast.LENGTH_SHORT).show();
                    new CreateNotification().callCreateNotify(WebviewActivity.this, uri, notificationTitleName);
                } else {
                    Toast.makeText(WebviewActivity.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
                }

            } else if (requestcode == 200) {
                Toast.makeText(WebviewActivity.this, "Permission granted.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(WebviewActivity.this, "Permission not granted.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // JavaScript interface for exiting the app
    public static class MyJavaScriptInterface {
        /**
         * Kept from construction but not read by exitTheApp.
         */
        Context context;

        MyJavaScriptInterface(Context context) {
            this.context = context;
        }

        //for using it in html page give AndroidFunction.exitTheApp() in javascript.
        @JavascriptInterface
        public void exitTheApp() {
            // Ends the app's own process at once, skipping the normal activity shutdown;
            // System.exit ends the VM if the kill has not done so first.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
