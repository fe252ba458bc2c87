package com.talrirex.hbls.activity;

import com.talrirex.hbls.QhbPrefs;

/**
 * Queries a pending Alipay ("a…") or WeChat ("w…") order. The stored count tells how far the
 * query went: 0 (set when the payment started) queries automatically, 1 (automatic query done)
 * and 2 (manual dialog shown) show the manual query dialog.
 */
class PendingPayQueryRunnable implements Runnable {
    final SettingActivity activity;
    final QhbPrefs config;
    final String outTradeNo;

    PendingPayQueryRunnable(SettingActivity activity, QhbPrefs config, String outTradeNo) {
        this.activity = activity;
        this.config = config;
        this.outTradeNo = outTradeNo;
    }

    @Override
    public void run() {
        // If the activity has started finishing by the time this runs, nothing is queried.
        if (activity.isFinishing()) {
            return;
        }
        // Only count 0 queries automatically. Any other count goes to the manual dialog.
        if (0 == config.getQueryAlipayWxpayResultCount()) {
            activity.autoQueryPay(outTradeNo);
        } else {
            activity.showQueryResultDialog(outTradeNo);
        }
    }
}
