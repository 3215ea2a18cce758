/*
 * Keeps a single process-wide reference to the most recent notification builder so it can be
 * reached without passing it around.
 */
package com.blogspot.selmevio.msaccessguide;

import androidx.core.app.NotificationCompat;

public final class GlobalNotificationBuilder {

    /**
     * Null until CreateNotification.createNotification first runs; each later call overwrites it.
     */
    private static NotificationCompat.Builder sGlobalNotificationCompatBuilder;

    private GlobalNotificationBuilder() {
    }

    public static void setNotificationCompatBuilderInstance(NotificationCompat.Builder builder) {
        sGlobalNotificationCompatBuilder = builder;
    }

    public static NotificationCompat.Builder getNotificationCompatBuilderInstance() {
        return sGlobalNotificationCompatBuilder;
    }

}
