/*
 * Opens a saved image in a viewer app and posts a tapable notification that reopens it.
 * callCreateNotify stores the context and a channel id taken from the app name, launches the
 * ACTION_VIEW intent, then wraps that same intent in a PendingIntent and passes it to
 * createNotification. createNotification reads the channelId field, so it relies on
 * callCreateNotify having run first; it also stores its builder in GlobalNotificationBuilder.
 */
package com.blogspot.selmevio.msaccessguide;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateNotification {

    /**
     * Shared between the two methods: set from the app name in callCreateNotify and read in
     * createNotification as both channel id and builder channel, null until the first
     * callCreateNotify.
     */
    private String channelId;
    private Context mContext;

    /*
     ************************************ get current Date *******************************
     */
    public String getCurrentDate(){
        // Day.month.year-hour.minute.second; hh is the 12-hour field with no am/pm marker, so
        // morning and evening times read alike.
        SimpleDateFormat currentDate = new SimpleDateFormat("dd.MM.yyyy-hh.mm.ss", Locale.getDefault());
        Date todayDate = new Date();
        return currentDate.format(todayDate);
    }


    /*
     ************************************ open the image and show a notification *******************************
     */
    public void callCreateNotify(Context context, Uri uri,String filename){
        mContext = context;
        // Using the app name keeps one channel for every notification this class posts.
        channelId = mContext.getResources().getString(R.string.app_name);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");

            // Without this grant the viewer app could not read a content URI owned by this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // resolveActivity returning null means no installed app handles image views, so a
                // toast is shown instead of launching; the catch covers a launch that still fails.
                if (intent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(intent);
                else
                    Toast.makeText(mContext, "No App Available.", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(mContext, "No App Available to view.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // The request code comes from the current time as hhmmss, e.g. 9:05:07 gives "090507",
            // parsed to 90507; it repeats every twelve hours.
            PendingIntent contentIntent = PendingIntent.getActivity(context,  Integer.parseInt(new SimpleDateFormat("hhmmss", Locale.getDefault()).format(new Date())), intent,0);

            // The notification id is formatted again in a separate call, so it matches the request
            // code only if the second has not ticked over; the title is the filename with the
            // timestamp appended.
            createNotification(mContext, Integer.parseInt(new SimpleDateFormat("hhmmss", Locale.getDefault()).format(new Date())), filename+getCurrentDate(), "Save Successfully. Tap to open.",contentIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                if (intent.resolveActivity(mContext.getPackageManager()) != null){
                    mContext.startActivity(intent);

                } else

                    Toast.makeText(mContext, "No App Available.", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(mContext, "No App Available to view.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Same PendingIntent as the older-version branch: the viewer intent is reused so
            // tapping the notification opens the image again.
            PendingIntent contentIntent = PendingIntent.getActivity(context,  Integer.parseInt(new SimpleDateFormat("hhmmss", Locale.getDefault()).format(new Date())), intent,0);

            createNotification(mContext, Integer.parseInt(new SimpleDateFormat("hhmmss", Locale.getDefault()).format(new Date())), filename+getCurrentDate(), "Save Successfully. Tap to open.",contentIntent);
        }
    }

    /*
     ************************************ Create Notification *******************************
     */
    public void createNotification(Context context, int NOTIFICATION_ID, String notificationTitle, String notificationMessage,PendingIntent contentIntent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating a channel whose id already exists leaves the
        // existing one in place, so repeat calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId,"Readable",NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        // Published globally so other code can fetch this latest builder after the notification is
        // posted.
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(mBuilder);
        // Auto-cancel removes the notification once tapped; the color tints the small icon on
        // versions that apply it.
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setColor(ContextCompat.getColor(context,R.color.colorPrimaryDay) )
                .setAutoCancel(true);

        // notify with an id already shown replaces that notification rather than adding a second
        // one.
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }
}
