/*
 * Reacts to taps on the SettingActivity title: when the tap count reaches 3 and the activity is
 * not finishing, it calls activationGuard.onStepThree. Other counts and the total tap time are
 * ignored.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.helper.EventCallback;

class TitleTouchListener implements EventCallback {

    final SettingActivity activity;

    TitleTouchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTapCount(int step) {
        if (3 == step) {
            if (activity.isFinishing()) {
                return;
            }
            activity.activationGuard.onStepThree();
        }
    }

    @Override
    public void onTapTime(long totalTime) {

    }
}
