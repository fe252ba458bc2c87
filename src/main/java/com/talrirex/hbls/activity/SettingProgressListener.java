package com.talrirex.hbls.activity;

import com.talrirex.hbls.helper.ProgressListener;

class SettingProgressListener implements ProgressListener {

    final SettingActivity activity;

    SettingProgressListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep(int step) {
        if (3 == step) {
            if (activity.isFinishing()) {
                return;
            }
            activity.activationGuard.onStepThree();
        }
    }

    @Override
    public void onTick(long totalTime) {

    }
}
