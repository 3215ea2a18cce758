/*
 * Receives download requests from a WebView and passes them to the system DownloadManager with a
 * file name derived from the URL, content disposition and mime type. A toast then confirms the
 * download. Below Android 10 without write permission it only asks for the permission and returns,
 * so nothing is enqueued and the download must be started again.
 */
package com.blogspot.selmevio.msaccessguide;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Hands downloads started in the WebView to the system DownloadManager, saving them in the public
 * Downloads folder.
 */
public class MyDownloadListener implements DownloadListener {

    /**
     * Used for the permission check and request, the system service lookup and the toast.
     */
    private Activity activity;

    public MyDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Below Android 10 the public Downloads folder needs the write permission. Request code
        // 200 is answered by WebviewActivity.onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && !new GetPermission().checkPermissionForWriteExternalStorage(activity)) {
            new GetPermission().requestPermissionForWriteExternalStorage(activity, 200);
            return;
        }

        // For example, a content disposition of attachment; filename="guide.pdf" yields guide.pdf,
        // which becomes both the title and the saved name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        // Sends the WebView's own user agent, so the server sees the same client that showed the
        // page.
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands at Downloads/<fileName> in shared storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // After enqueue the transfer runs in the system service, and the notification shows until
        // the download is done.
        downloadManager.enqueue(request);
        Toast.makeText(activity, "Downloading " + fileName, Toast.LENGTH_LONG).show();
    }
}
