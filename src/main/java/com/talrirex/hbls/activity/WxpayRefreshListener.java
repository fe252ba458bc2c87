package com.talrirex.hbls.activity;

import com.talrirex.hbls.RefreshListener;

/**
 * Registered with APP while the main screen lives; a pay or activation change refreshes the VIP
 * label and the views that depend on it.
 */
class WxpayRefreshListener implements RefreshListener {
    final QhbActivity activity;

    WxpayRefreshListener(QhbActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls refreshVipState on every change notice; no change is filtered out here.
     */
    @Override
    public void onChanged() {
        activity.refreshVipState();
    }
}
