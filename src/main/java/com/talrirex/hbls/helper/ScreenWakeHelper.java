/*
 * Registers at most one screen on/off receiver, on the application context. When the screen turns
 * off while QhbPrefs reports grabbing as running, onReceive takes a partial wake lock so the CPU
 * keeps working. The screen-on broadcast or unregisterScreenReceiver releases it. The static
 * wakeLock is shared by the receiver and the unregister path.
 */
package com.talrirex.hbls.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;

/**
 * 亮屏/灭屏广播：灭屏时若抢红包在运行，持有唤醒锁让抢红包继续工作；亮屏时释放
 */
public class ScreenWakeHelper extends BroadcastReceiver {

    private static ScreenWakeHelper receiver;
    private static Context receiverContext;
    static PowerManager.WakeLock wakeLock;

    public static void registerScreenReceiver() {
        // A second call does nothing while a receiver is registered.
        if (receiver != null) return;
        receiver = new ScreenWakeHelper();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Kept so that unregistering uses the same context that registered.
        receiverContext = APP.getInstance();
        receiverContext.registerReceiver(receiver, intentFilter);
    }

    public static void unregisterScreenReceiver() {
        if (receiver != null) {
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
        }
        releaseWakeLock();
    }

    private static void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ScreenWakeHelper", "" + intent.getAction());
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The null check stops repeated screen-off events from creating a second lock.
            if (QhbPrefs.getInstance().isQhbRunning() && wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A partial lock keeps the CPU on while the screen is off. It is taken without a
                // timeout, so it is held until screen-on or unregister.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hbls:qhb");
                wakeLock.acquire();
            }
        } else {
            // Given the filter, this branch handles ACTION_SCREEN_ON.
            releaseWakeLock();
        }
    }
}
