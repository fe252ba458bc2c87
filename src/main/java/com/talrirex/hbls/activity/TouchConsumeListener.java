/*
 * Touch listener for HelpActivity views; its constructor keeps nothing from the activity it
 * receives.
 */
package com.talrirex.hbls.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    TouchConsumeListener(HelpActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消耗所有触摸事件，不向下传递
        return true;
    }
}
