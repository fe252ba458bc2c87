/*
 * Counts rapid clicks on a view. For each click it reports the running count, and the time since
 * the streak began, to an EventCallback.
 */
package com.talrirex.hbls.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * 连击计数：间隔不超过 TAP_INTERVAL 的点击连续计数，每次点击报告一次次数；停顿后重新计数
 */
public class TapCounter implements View.OnClickListener {

    static final long TAP_INTERVAL = 600;

    private final EventCallback callback;
    private int count;
    private long firstTapTime;
    private long lastTapTime;

    TapCounter(EventCallback callback) {
        this.callback = callback;
    }

    public static void attach(View view, EventCallback callback) {
        view.setOnClickListener(new TapCounter(callback));
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // A gap longer than TAP_INTERVAL starts a new streak. Example: taps at 0, 500 and 1000
        // give counts 1, 2 and 3, and the third reports 1000. A tap at 1700 gives 1 again.
        if (count == 0 || now - lastTapTime > TAP_INTERVAL) {
            count = 0;
            firstTapTime = now;
        }
        lastTapTime = now;
        count++;
        callback.onTapCount(count);
        callback.onTapTime(now - firstTapTime);
    }
}
