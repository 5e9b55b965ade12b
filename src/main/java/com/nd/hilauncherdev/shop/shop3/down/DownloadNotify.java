/*
 * Posts, updates and cancels download notifications through the system NotificationManager, keyed
 * by a caller-supplied id so that one download's progress, completion, failure or cancellation all
 * use the same notification slot. Progress and completion notifications use custom RemoteViews
 * layouts, while the failure one sets its title and text through the notification extras. Each
 * posting method records its id in the shared static queue, and cancelling removes it.
 */
package com.nd.hilauncherdev.shop.shop3.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.shop.Global;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 负责下载通知的逻辑
 */
public class DownloadNotify {

    /**
     * Ids of every notification this class posts, each once. Only downloadCancelledNotification
     * removes one.
     */
    public static ConcurrentLinkedQueue<Integer> notificationList = new ConcurrentLinkedQueue<Integer>();

    /**
     * Shows a finished download that opens pIntent and disappears when tapped (FLAG_AUTO_CANCEL);
     * the done icon is set both in the layout and as the status bar icon.
     */
    public static void downloadCompletedNotification(Context context,
            int notifyId, String pTitle, String pContent,
            PendingIntent pIntent) {
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first clears whatever was posted under this id, such as the progress
        // notification from downloadRunningNotification, before the completion one takes its
        // place.
        nManager.cancel(notifyId);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.theme_shop_v2_v1_download_complete_notify);
        rv.setImageViewResource(R.id.notify_image,
                android.R.drawable.stat_sys_download_done);
        rv.setTextViewText(R.id.notify_title, pTitle);
        rv.setTextViewText(R.id.notify_content, pContent);

        Notification notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.contentView = rv;
        notification.contentIntent = pIntent;
        nManager.notify(notifyId, notification);

        if (!notificationList.contains(notifyId))
            notificationList.add(notifyId);
    }

    /**
     * Same as the other overload except that the caller chooses the flags; passing 0 keeps the
     * notification after a tap, while FLAG_AUTO_CANCEL behaves like the other overload.
     */
    public static void downloadCompletedNotification(Context context,
            int notifyId, String title, String message,
            PendingIntent pendingIntent, int notificationFlag) {
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(notifyId);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.theme_shop_v2_v1_download_complete_notify);
        rv.setImageViewResource(R.id.notify_image,
                android.R.drawable.stat_sys_download_done);
        rv.setTextViewText(R.id.notify_title, title);
        rv.setTextViewText(R.id.notify_content, message);

        Notification notification = new Notification();
        notification.flags = notificationFlag;
        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.contentView = rv;
        notification.contentIntent = pendingIntent;
        nManager.notify(notifyId, notification);

        if (!notificationList.contains(notifyId))
            notificationList.add(notifyId);
    }

    public static void downloadFailedNotification(Context context,
            int notifyId, String pTitle, PendingIntent pIntent) {
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Built with the icon, ticker text and post time constructor; the shared fail tip string
        // serves as both ticker and body text, with pTitle as the title. No cancel comes before
        // notify here, so it simply replaces any notification with this id.
        Notification notif = new Notification(
                android.R.drawable.stat_notify_error,
                Global.R(R.string.theme_download_fail_tip),
                System.currentTimeMillis());
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        notif.extras.putCharSequence(Notification.EXTRA_TITLE, pTitle);
        notif.extras.putCharSequence(Notification.EXTRA_TEXT, Global.R(R.string.theme_download_fail_tip));
        notif.contentIntent = pIntent;
        nManager.notify(notifyId, notif);

        if (!notificationList.contains(notifyId))
            notificationList.add(notifyId);
    }

    public static void downloadCancelledNotification(Context context,
            int notifyId) {
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(notifyId);
        // An id that was never added leaves the queue unchanged.
        notificationList.remove(Integer.valueOf(notifyId));
    }

    /**
     * Draws a determinate bar out of 100 with the percentage as text, e.g. progress 42 shows "42%"
     * and a bar at 42 of 100. Without FLAG_AUTO_CANCEL it stays when tapped, and repeated calls
     * with the same id update it in place.
     */
    public static void downloadRunningNotification(Context context,
            int notifyId, String title, String message, PendingIntent content,
            int progress) {
        try {
            NotificationManager nManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.theme_shop_v2_theme_widget_download_notify);
            rv.setImageViewResource(R.id.widget_image,
                    android.R.drawable.stat_sys_download);
            rv.setTextViewText(R.id.percent, progress + "%");
            rv.setTextViewText(R.id.widget_name, title);
            rv.setProgressBar(R.id.progress, 100, progress, false);
            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download;
            notification.contentView = rv;
            notification.contentIntent = content;
            nManager.notify(notifyId, notification);
            if (!notificationList.contains(notifyId))
                notificationList.add(notifyId);
        } catch (Exception e) {
            // Failures while building or posting are only printed, so a progress update does not
            // throw into the caller.
            e.printStackTrace();
        }

    }
}
