/*
 * Handles the result of a reward payment started by RewardPayTask. It closes the task's progress
 * dialog, then either shows the success dialog and adds the paid amount to both stored totals and
 * logs an analytics event, or shows the failure dialog with the task's description and amount.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import app.pay.PayCallback;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Analytics;

class AlipayRewardResultListener implements PayCallback {
    final RewardPayTask host;

    AlipayRewardResultListener(RewardPayTask rewardPayTask) {
        host = rewardPayTask;
    }

    @Override
    public void onPayResult(int code, String msg) {
        // The dialog may be null or already closed, so it is only dismissed when shown.
        Dialog rewardProgressDialog = host.dialog;
        if (null != rewardProgressDialog && rewardProgressDialog.isShowing()) {
            host.dialog.dismiss();
        }
        // Only code 1 counts as paid; every other code goes to the failure dialog.
        if (1 == code) {
            host.owner.showSuccessDialog();
            QhbPrefs.getInstance().addPaymentTotal(host.amount);
            QhbPrefs.getInstance().addPaymentReward(host.amount);
            Analytics.onEvent(host.owner.activity, "reward_alipay_ok", host.owner.rewardFrom);
        } else {
            host.owner.showFailDialog(host.description, host.amount);
        }
    }
}
