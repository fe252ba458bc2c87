/*
 * Starts a payment once the storage permission request completes. It dismisses the pay-choice
 * dialog and builds an order title from payment totals and red-packet statistics read from
 * QhbPrefs. It then saves the new order number, resets the result query counter and calls
 * PayManager for Alipay or WeChat Pay. The result comes back in AlipayResultCallback or
 * WxPayOrderCallback, which reach the ActivateCodeController through owner.owner.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import app.pay.PayManager;
import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.helper.MiscUtils;
import com.talrirex.hbls.permission.PermissionCallback;

class PayStartCallback implements PermissionCallback {

    final PermissionDialogListener owner;
    final Dialog dialog;
    /**
     * payType 1 and 2 choose the level label and the analytics event; any other value gets an
     * empty label and no event.
     */
    final boolean useAlipay;
    final float fee;
    final int payType;

    PayStartCallback(PermissionDialogListener owner, Dialog dialog, int payType, boolean useAlipay, float fee) {
        this.owner = owner;
        this.dialog = dialog;
        this.payType = payType;
        this.useAlipay = useAlipay;
        this.fee = fee;
    }

    @Override
    public void onComplete() {
        dialog.dismiss();

        String paymentTotalStr = QhbPrefs.formatDecimal(QhbPrefs.getInstance().getPaymentTotal());
        String paymentRewardStr = QhbPrefs.formatDecimal(QhbPrefs.getInstance().getPaymentReward());
        int qhbCountNc = QhbPrefs.getInstance().getHbAmountAllNc();
        String qhbMoneyAllStrNc = QhbPrefs.formatDecimal(QhbPrefs.getInstance().getHbMoneyAllNc());
        int wxQhbCount = QhbPrefs.getInstance().getWxHbAmountAll();
        String wxQhbMoney = QhbPrefs.formatDecimal(QhbPrefs.getInstance().getWxHbMoneyAll());
        int qqQhbCount = QhbPrefs.getInstance().getQqHbAmountAll();
        String qqQhbMoney = QhbPrefs.formatDecimal(QhbPrefs.getInstance().getQqHbMoneyAll());
        String typeStr = 1 == payType ? "普通" : 2 == payType ? "高级" : "";

        // The prefix is split at index 2: Alipay uses the first two characters and WeChat Pay the
        // rest. A prefix shorter than two characters makes substring throw here.
        final String payAliasType = useAlipay ?
                AppConfig.payTradeTitlePrefix.substring(0, 2) :
                AppConfig.payTradeTitlePrefix.substring(2);
        // The fields are joined with nine underscores: alias, total, reward, fee plus level label,
        // all-count, all-money, WeChat count, WeChat money, QQ count and QQ money. The app id
        // follows after ": ".
        String sellerTradeTitle = payAliasType + "_" + paymentTotalStr
                + "_" + paymentRewardStr + "_" + QhbPrefs.formatDecimal(fee) + typeStr + "_"
                + qhbCountNc + "_" + qhbMoneyAllStrNc + "_"
                + wxQhbCount + "_" + wxQhbMoney + "_"
                + qqQhbCount + "_" + qqQhbMoney + ": "
                + APP.getInstance().getAppId();
        if (useAlipay) {
            final String outTradeNo = PayManager.buildOrderNo(1, payType);
            // The type, fee and order number are stored before the pay call, so the order is on
            // record whatever the call later reports.
            QhbPrefs.getInstance().saveLastActivateInfo(payType, fee, outTradeNo);
            // Query counter restarts at 0 for each new order.
            QhbPrefs.getInstance().setQueryAlipayWxpayResultCount(0);
            Logger.log("", "xzh.queryAlipayWxpayUnKnowPayResult...ActivateControl.startAlipay.start");
            // The start time is recorded on the Alipay path only.
            SettingActivity.lastPayTimeMillis = System.currentTimeMillis();
            PayManager.payByAlipay(owner.owner.activity, sellerTradeTitle, sellerTradeTitle, fee, outTradeNo, new AlipayResultCallback(this));
            if (1 == payType) {
                Analytics.onEvent(owner.owner.activity, "first_alipay_start");
            } else if (2 == payType) {
                Analytics.onEvent(owner.owner.activity, "second_alipay_start");
            }
        } else {
            // WeChat Pay gets a shorter description: the text up to the index
            // MiscUtils.findMatchIndex returns for "_" and 6, followed by everything from the
            // first colon onward, i.e. ": " and the app id. The full title is still passed as the
            // second argument.
            String shortTitle = sellerTradeTitle.substring(0, MiscUtils.findMatchIndex(sellerTradeTitle, "_", 6));
            shortTitle += sellerTradeTitle.substring(sellerTradeTitle.indexOf(':'));
            final String outTradeNo = PayManager.buildOrderNo(2, payType);
            QhbPrefs.getInstance().saveLastActivateInfo(payType, fee, outTradeNo);
            QhbPrefs.getInstance().setQueryAlipayWxpayResultCount(0);
            PayManager.payByWxpay(owner.owner.activity, shortTitle, sellerTradeTitle, fee, outTradeNo, new WxPayOrderCallback(this));
            if (1 == payType) {
                Analytics.onEvent(owner.owner.activity, "first_wxpay_start");
            } else if (2 == payType) {
                Analytics.onEvent(owner.owner.activity, "second_wxpay_start");
            }
        }
    }
}
