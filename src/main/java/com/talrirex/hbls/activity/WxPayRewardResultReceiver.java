/*
 * Receives the final reward payment result broadcast and updates the reward screen reached through
 * its order listener. The extra "wx_pay_result" equal to 0 means paid: it shows success, adds the
 * amount to both stored totals and logs an analytics event. Any other value shows the failure
 * dialog and posts the owner's delayed task. It unregisters itself after handling one broadcast.
 */
package com.talrirex.hbls.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;

class WxPayRewardResultReceiver extends BroadcastReceiver {
    final  WxPayOrderResultListener owner;

    WxPayRewardResultReceiver(WxPayOrderResultListener wxPayOrderResultListener) {
        owner = wxPayOrderResultListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 100, so it is treated as a failure.
        int paymentResult = intent.getIntExtra("wx_pay_result", 100);
        if (paymentResult == 0) {
            owner.host.owner.showSuccessDialog();
            QhbPrefs.getInstance().addPaymentTotal(owner.host.amount);
            QhbPrefs.getInstance().addPaymentReward(owner.host.amount);
            Analytics.onEvent(owner.host.owner.activity, "reward_wxpay_ok", owner.host.owner.rewardFrom);
        } else {
            owner.host.owner.showFailDialog(owner.host.description, owner.host.amount);
            owner.host.owner.postDelayedTask();
        }
        Logger.log("", "xzh.wxpay...reward..mWxpayResultRewardReceiver.unRegisterWxpayResultReceiver");
        // Always unregistered, so each placed order is handled by exactly one broadcast.
        owner.host.owner.unregisterWxpayReceiver();
    }
}
