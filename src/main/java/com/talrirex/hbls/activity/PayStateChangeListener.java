/*
 * Reacts to payment state changes by refreshing SettingActivity's views. A call skips scheduling
 * scroll step 5 only while enabled is false, and always leaves it true, so every later call
 * schedules that step.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.RefreshListener;

class PayStateChangeListener implements RefreshListener {


    final SettingActivity activity;

    PayStateChangeListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.refreshViews();
        if (activity.enabled) {
            activity.scheduleGoSetting(5);
        }
        activity.enabled = true;
    }
}
