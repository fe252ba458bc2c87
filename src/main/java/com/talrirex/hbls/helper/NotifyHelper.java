/*
 * Maintains one status notification showing whether grabbing is running; tapping it opens
 * QhbActivity. On API 26 and later, createChannel must run before the first notify, and
 * Initializer calls it at startup. Each call to refreshNotification reads the running flag from
 * QhbPrefs and posts under NOTIFICATION_ID, which replaces the previous notification.
 */
package com.talrirex.hbls.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.activity.QhbActivity;

/**
 * 常驻通知：显示抢红包是否在运行，点击回到主界面
 */
public class NotifyHelper {

    static final String CHANNEL_ID = "qhb_state";
    /**
     * A fixed ID, so each refresh replaces the notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;

    /**
     * API 26+ 发通知前须有通知渠道
     */
    static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance. Creating a channel that already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "抢红包状态", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * @param context 为 null 时用 APP
     */
    public static void refreshNotification(Context context) {
        if (context == null) {
            context = APP.getInstance();
        }
        boolean running = QhbPrefs.getInstance().isQhbRunning();
        // The builder without a channel is used only below API 26.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        Intent intent = new Intent(context, QhbActivity.class);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(running ? "抢红包 运行中" : "抢红包 已停止")
                .setOngoing(running)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
