/*
 * Handles the three buttons of the dialog shown when an earlier payment's result is unknown, with
 * all clicks throttled to one per five seconds. Query checks the network and then asks PayManager
 * about the order on the Alipay or WeChat Pay side, chosen by the first letter of payChannel.
 * Feedback opens FeedbackActivity, and cancel only counts clicks. The second feedback click, or
 * the second cancel click, clears the saved order number and dismisses the dialog.
 */
package com.talrirex.hbls.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import app.pay.PayManager;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Logger;

class QueryDialogClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;
    final View queryButton;
    final Activity hostActivity;
    /**
     * A leading "a" routes a query to Alipay and "w" to WeChat Pay. Any other value makes a query
     * stop after its analytics event.
     */
    final String payChannel;
    final QhbPrefs payHelper;
    final Dialog resultDialog;
    final View feedbackView;
    final View cancelView;
    /**
     * Starts at 0, so the first click always passes the throttle, because the current time is far
     * more than five seconds past the epoch.
     */
    private long lastClickTime;
    private int cancelCount;
    int unusedCount;
    /**
     * Feedback and cancel are counted separately, so one click of each does not close the dialog.
     */
    private int feedbackCount;

    QueryDialogClickListener(SettingActivity settingActivity, View queryButton, Activity hostActivity, String payChannel, QhbPrefs payHelper,
                             Dialog resultDialog, View feedbackView, View cancelView) {
        this.settingActivity = settingActivity;
        this.queryButton = queryButton;
        this.hostActivity = hostActivity;
        this.payChannel = payChannel;
        this.payHelper = payHelper;
        this.resultDialog = resultDialog;
        this.feedbackView = feedbackView;
        this.cancelView = cancelView;
        lastClickTime = 0;
        cancelCount = 0;
        unusedCount = 0;
        feedbackCount = 0;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastClickTime;
        // One throttle is shared by all three buttons. Example: a click 2300 ms after the last
        // accepted click gives 2300/1000 = 2 and the toast "等3秒后再点". At exactly 5000 ms it still
        // blocks and shows 0.
        if (intervalTime <= 5 * 1000) {
            APP.getInstance().showToastLong("等" + (5 - intervalTime / 1000) + "秒后再点");
            return;
        }
        // Recorded before the network check, so a query refused for lack of network still starts a
        // new five-second wait; rejected clicks do not extend it.
        lastClickTime = currentTime;

        if (v == queryButton) {
            Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...queryClick");
            if (!AppUtils.isNetworkAvailable(hostActivity, true)) {
                Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog..network.UnConnected");
                return;
            }

            Analytics.onEvent(settingActivity, "querypay_dialog_query");

            if (payChannel.startsWith("a")) {
                Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...queryAlipayOrder");
                // The stored account is compared with each app id resource in turn, and the
                // matching id and key are passed on. With no match both stay null and the query is
                // still sent.
                String selectAppId = QhbPrefs.getInstance().getAlipayWxpayAccount();
                String appId = null;
                String pri = null;
                if (TextUtils.equals(selectAppId, settingActivity.getString(R.string.hbls_alipay_appid))) {
                    appId = settingActivity.getString(R.string.hbls_alipay_appid);
                    pri = settingActivity.getString(R.string.hbls_alipay_rsa2_pri);
                } else if (TextUtils.equals(selectAppId, settingActivity.getString(R.string.wdqhb_alipay_appid))) {
                    appId = settingActivity.getString(R.string.wdqhb_alipay_appid);
                    pri = settingActivity.getString(R.string.wdqhb_alipay_rsa2_pri);
                } else if (TextUtils.equals(selectAppId, settingActivity.getString(R.string.kkqhb_alipay_appid))) {
                    appId = settingActivity.getString(R.string.kkqhb_alipay_appid);
                    pri = settingActivity.getString(R.string.kkqhb_alipay_rsa2_pri);
                } else if (TextUtils.equals(selectAppId, settingActivity.getString(R.string.zzqhb_alipay_appid))) {
                    appId = settingActivity.getString(R.string.zzqhb_alipay_appid);
                    pri = settingActivity.getString(R.string.zzqhb_alipay_rsa2_pri);
                }
                PayManager.queryAlipay(appId, null, payChannel, pri, new AlipayQueryCallback(this));
            } else if (payChannel.startsWith("w")) {
                Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...queryWxpayOrder");
                PayManager.queryWxpay(null, payChannel, new WxpayQueryCallback(this));
            }
        } else if (v == feedbackView) {
            Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...feedbackClick");
            hostActivity.startActivity(FeedbackActivity.newIntent(hostActivity));
            feedbackCount++;
            // The check is equality with 2, so only the second feedback click clears the order and
            // dismisses; the first only opens feedback.
            if (2 == feedbackCount) {
                payHelper.setLastActivateOutTradeNo(null);
                resultDialog.dismiss();
            }
            Analytics.onEvent(settingActivity, "querypay_dialog_feedback");
        } else if (v == cancelView) {
            Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...cancelClick");
            cancelCount++;
            // Likewise for cancel: the first click only counts and logs the event.
            if (2 == cancelCount) {
                payHelper.setLastActivateOutTradeNo(null);
                resultDialog.dismiss();
            }
            Analytics.onEvent(settingActivity, "querypay_dialog_cancel");
        }
    }
}
