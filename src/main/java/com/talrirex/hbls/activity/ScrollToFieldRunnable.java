/*
 * Runnable that scrolls the help page so item4Title ends 10 pixels below the visible top; getTop()
 * only means something once the views are laid out.
 */
package com.talrirex.hbls.activity;

import android.widget.ScrollView;

import com.talrirex.hbls.R;

/**
 * 将帮助页面滚动至 item4Title 处
 */
class ScrollToFieldRunnable implements Runnable {

    final HelpActivity activity;

    ScrollToFieldRunnable(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ScrollView sv = activity.findViewById(R.id.sv);
        sv.scrollTo(0, activity.item4Title.getTop() - 10);
    }
}
