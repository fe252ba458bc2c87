/*
 * Analytics calls that send nothing: each method writes its arguments as one line to Logger under
 * the Analytics tag. These lines appear only while Logger's debug flag is on.
 */
package com.talrirex.hbls.helper;

import android.content.Context;

/**
 * 统计服务的替身：只通过Logger记录，不发送任何数据
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Held in memory only; setAppKey stores it and logs it.
     */
    static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
        Logger.log(TAG, "appKey:" + key);
    }

    /**
     * The context must not be null, because its class name goes into the log line.
     */
    public static void onResume(Context context) {
        Logger.log(TAG, "onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.log(TAG, "onPause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Logger.log(TAG, "event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Logger.log(TAG, "event:" + eventId + " label:" + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        Logger.log(TAG, "event:" + eventId + " label:" + label + " acc:" + acc);
    }
}
