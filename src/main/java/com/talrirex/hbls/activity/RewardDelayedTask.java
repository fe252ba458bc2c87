package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;

/**
 * Posted 2 s after a failed WeChat reward payment.
 */
class RewardDelayedTask implements Runnable {
    final RewardDialog owner;

    RewardDelayedTask(RewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only shows a hint. No payment state is touched.
        APP.getInstance().showToastLong("若微信支付失败\n推荐用支付宝！");
    }
}
