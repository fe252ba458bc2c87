/*
 * Runnable for SettingActivity that moves its scroll view according to the step given to the
 * constructor. Steps 1, 3 and 5 pick a position from the app's readiness flags, and step 3 also
 * tells activationGuard which step was shown. Step 4 scrolls to the bottom, and steps 6 and 7
 * scroll to the WeChat or QQ enable row. Any other step does nothing.
 */
package com.talrirex.hbls.activity;

import android.view.View;

import com.talrirex.hbls.R;

class SettingScrollTask implements Runnable {

    final SettingActivity settingActivity;
    final int step;

    SettingScrollTask(SettingActivity settingActivity, int step) {
        this.settingActivity = settingActivity;
        this.step = step;
    }

    @Override
    public void run() {
        if (1 == step) {
            // Scrolls to the top when no review prompt is due and the first step is not ready, and
            // to the second section when the first is ready but the second is not; otherwise it
            // does not scroll.
            if (!settingActivity.app.shouldPromptReview() && !settingActivity.app.isFirstReady()) {
                settingActivity.scrollToTop();
            } else if (settingActivity.app.isFirstReady() && !settingActivity.app.isSecondReady()) {
                settingActivity.scrollToSecond();
            }
        } else if (3 == step) {
            if (!settingActivity.app.shouldPromptReview() && !settingActivity.app.isFirstReady()) {
                settingActivity.scrollToTop();
                settingActivity.activationGuard.onFirstStepShown();
            } else if (settingActivity.app.isFirstReady() && !settingActivity.app.isSecondReady()) {
                settingActivity.scrollToSecond();
                settingActivity.activationGuard.onSecondStepShown();
            }
        } else if (4 == step) {
            settingActivity.scrollView.fullScroll(View.FOCUS_DOWN);
        } else if (5 == step) {
            // The second flag is checked first, so when both are ready this goes to the second
            // section.
            if (settingActivity.app.isSecondReady()) {
                settingActivity.scrollToSecond();
            } else if (settingActivity.app.isFirstReady()) {
                settingActivity.scrollToTop();
            }
        } else if (6 == step) {
            View qhbMainEnableRl = settingActivity.findViewById(R.id.setting_qhb_main_wx_enable_rl);
            // The row's top minus 10 pixels leaves a small margin above it. The row must already
            // be laid out for getTop to give its real position.
            settingActivity.scrollView.scrollTo(0, qhbMainEnableRl.getTop() - 10);
        } else if (7 == step) {
            View qhbMainEnableRl = settingActivity.findViewById(R.id.setting_qhb_main_qq_enable_rl);
            settingActivity.scrollView.scrollTo(0, qhbMainEnableRl.getTop() - 10);
        }
    }
}
