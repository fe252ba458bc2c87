/*
 * Handles the result of placing a reward payment order. It closes the progress dialog; when the
 * order is placed it registers a fresh receiver for the final payment result, and when it fails it
 * shows a toast. The amount is not recorded here but by the receiver when the result arrives.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import app.pay.PayCallback;

import com.talrirex.hbls.APP;

class WxPayOrderResultListener implements PayCallback {
    final RewardPayTask host;

    WxPayOrderResultListener(RewardPayTask rewardPayTask) {
        host = rewardPayTask;
    }

    @Override
    public void onPayResult(int code, String msg) {
        Dialog dialog =  host.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (1 == code) {
            // The old receiver is unregistered before the new one replaces it, so only one result
            // receiver is registered.
            host.owner.unregisterWxpayReceiver();
            host.owner.wxpayReceiver = new WxPayRewardResultReceiver(this);
            host.owner.registerWxpayReceiver();
        } else if (2 == code){
            APP.getInstance().showToastLong("wxpay订单失败");
        }
    }
}
