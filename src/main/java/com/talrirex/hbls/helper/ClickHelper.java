/*
 * Wraps another click listener so that a click is dropped when it comes within CLICK_INTERVAL
 * milliseconds of the last click that was passed on. setOnClickListener installs a new wrapper
 * each time, so each view keeps its own timing.
 */
package com.talrirex.hbls.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：上次点击后 CLICK_INTERVAL 内的再次点击被忽略
 */
public class ClickHelper implements View.OnClickListener {

    static final long CLICK_INTERVAL = 1000;

    private final View.OnClickListener listener;
    private long lastClickTime;

    ClickHelper(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new ClickHelper(listener));
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Zero means no click has passed yet. Example: a click passes at 5000, one at 5800 is
        // ignored, and one at 6000 passes. Ignored clicks do not move the window.
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
