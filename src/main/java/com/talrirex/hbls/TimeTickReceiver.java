/*
 * Handles the once-a-minute time-tick broadcast registered by APP. It rechecks the trial window,
 * detects local midnight to refresh APP's config, and switches sound settings at the configured
 * mute start and end hours. The previous tick's local hour is kept in lastHour, and each hour
 * check compares it with the current hour, so these actions fire only on the first tick of a new
 * hour.
 */
package com.talrirex.hbls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrirex.hbls.activity.SettingActivity;
import com.talrirex.hbls.helper.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class TimeTickReceiver extends BroadcastReceiver {
    final APP app;
    /**
     * Starts at 0. With a mute start hour of 1, a first tick during hour 1 therefore already
     * matches.
     */
    private long lastHour;

    TimeTickReceiver(APP app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // Rechecked only while the trial is active. The trial-over prompt is shown once, at
            // the tick where it expires, and only if the first payment is missing.
            if (app.isWithinTrial) {
                app.updateTrialState();
                if (!app.isWithinTrial && ! app.isFirstReady()) {
                    app.settings.showTrialOver();
                }
            }
            long t = System.currentTimeMillis();
            long offset = TimeZone.getDefault().getOffset(t);
            // 当前小时（本地时区）
            t = ((t + offset) / 1000 / 3600) % 24;
            Logger.log("TIME_TICK", "beforeHour=" + lastHour + " currentHour=" + t);
            // Needs the previous tick in hour 23 and this one in hour 0. If the device misses
            // ticks across midnight, the refresh does not happen.
            if (23 == lastHour && 0 == t) {
                // 过12点了触发，设置新的应用状态
                app.showToastLong("恭喜发财" + "  大吉大利" + "\n" + new SimpleDateFormat("yyyy.MM.dd").format(new Date()));

                app.settings.skipNextApplyFlag = true;
                app.refreshConfig();
            }
            // 定时静音
            if (lastHour != t && app.settings.isSoundCloseAutoEnable()) {
                int soundCloseTime1 = app.settings.getSoundCloseTime1();
                int soundCloseTime2 = app.settings.getSoundCloseTime2();

                // (x + 23) % 24 is the hour before x; a start hour of 0 gives 23. If the hour
                // jumps by more than one between ticks, the switch is skipped.
                if (lastHour == (soundCloseTime1 + 23) % 24 && t == soundCloseTime1) {
                    app.settings.setSoundHbComingEnable(false);
                    app.settings.setSoundHbGrabbedEnable(false);
                    app.showToastLong("抢红包静音" + " " + soundCloseTime1 + "点~" + soundCloseTime2 + "点" + "\n" + "已开启");
                    SettingActivity settingActivity = SettingActivity.getInstance();
                    if (settingActivity != null) {
                        settingActivity.refreshSoundSwitches();
                    }
                } else if (lastHour == (soundCloseTime2 + 23) % 24 && t == soundCloseTime2) {
                    app.settings.setSoundHbComingEnable(true);
                    app.settings.setSoundHbGrabbedEnable(true);
                    app.showToastLong("抢红包静音" + "\n" + "已取消");
                    SettingActivity settingActivity = SettingActivity.getInstance();
                    if (settingActivity != null) {
                        settingActivity.refreshSoundSwitches();
                    }
                }
            }
            // Saved after the checks so the next tick compares against this hour.
            lastHour = t;
        } else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
        }
    }
}
