package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.permission.PermissionCallback;

import app.pay.PayManager;

/**
 * Pays the chosen reward once the storage permission is granted, by Alipay or WeChat as the
 * reward dialog selected. The result listeners close the dialog and show the success or fail
 * dialog.
 */
class RewardPayTask implements PermissionCallback {
    final RewardDialog owner;
    final float amount;
    final String description;
    final Dialog dialog;

    RewardPayTask(RewardDialog owner, float amount, String description, Dialog dialog) {
        this.owner = owner;
        this.amount = amount;
        this.description = description;
        this.dialog = dialog;
    }

    @Override
    public void onComplete() {
        boolean useAlipay = owner.alipaySelected;
        // payTradeTitlePrefix needs at least two characters, or substring throws. The first two
        // tag Alipay, and the rest tag WeChat.
        String payAliasType = useAlipay ?
                AppConfig.payTradeTitlePrefix.substring(0, 2) :
                AppConfig.payTradeTitlePrefix.substring(2);
        // Title form: alias, "_", amount via formatDecimal, "赏_", description, "_", rewardFrom, ":
        // ", app id.
        String tradeTitle = payAliasType + "_" + QhbPrefs.formatDecimal(amount) + "赏_" + description
                + "_" + owner.rewardFrom + ": " + APP.getInstance().getAppId();
        if (useAlipay) {
            // The same title is passed twice. The order number kind is 1 for Alipay and 2 for
            // WeChat.
            PayManager.payByAlipay(owner.activity, tradeTitle, tradeTitle, amount,
                    PayManager.buildOrderNo(1, 0), new AlipayRewardResultListener(this));
        } else {
            PayManager.payByWxpay(owner.activity, tradeTitle, tradeTitle, amount,
                    PayManager.buildOrderNo(2, 0), new WxPayOrderResultListener(this));
        }
    }
}
