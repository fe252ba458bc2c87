/*
 * Receives TapCounter's reports. Both methods are called once per click, count first.
 */
package com.talrirex.hbls.helper;

/**
 * 连续点击的回调：每次点击报告当前连击次数和从第一次点击起的总时长
 */
public interface EventCallback {
    void onTapCount(int count);

    void onTapTime(long totalTime);
}
