package com.talrirex.hbls.activity;

import android.text.TextUtils;

import app.pay.sdk.alipay.QueryCallback;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;

class AlipayQueryCallback implements QueryCallback {
    final QueryDialogClickListener holder;
    final SettingActivity activity;
    final String outTradeNo;

    AlipayQueryCallback(QueryDialogClickListener h) {
        holder = h;
        activity = null;
        outTradeNo = null;
    }

    AlipayQueryCallback(SettingActivity activity, String out_TradeNo) {
        holder = null;
        this.activity = activity;
        outTradeNo = out_TradeNo;
    }

    @Override
    public void onTradeResult(String tradeResult) {
        APP app = APP.getInstance();
        if (null == holder) {
            if (TextUtils.equals(tradeResult, "TRADE_SUCCESS")) {
                Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...Alipay: SUCCESS");
                QhbPrefs prefs = QhbPrefs.getInstance();
                app.recordPayment(prefs.getLastActivateVipType(), 1);
                prefs.setLastActivateOutTradeNo(null);
                app.showToastLong("付款成功 已激活");
                Analytics.onEvent(activity, "querypay_auto_alipay_ok");
            } else {
                Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...Alipay: FAIL");
                app.showToastLong("付款失败 未激活");
                activity.showQueryResultDialog(outTradeNo);
                Analytics.onEvent(activity, "querypay_auto_alipay_fail");
            }
            return;
        }

        if (TextUtils.equals(tradeResult, "TRADE_SUCCESS")) {
            Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...Alipay: SUCCESS");
            QhbPrefs prefs = holder.payHelper;
            app.recordPayment(prefs.getLastActivateVipType(), 1);
            prefs.setLastActivateOutTradeNo(null);
            app.showToastLong("付款成功 已激活");
            holder.resultDialog.dismiss();
            Analytics.onEvent(holder.settingActivity, "querypay_dialog_alipay_ok");
        } else {
            Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.showDialog...Alipay: FAIL");
            app.showToastLong("付款失败 未激活");

            holder.unusedCount = holder.unusedCount + 1;
            if (2 == holder.unusedCount) {
                holder.payHelper.setLastActivateOutTradeNo(null);
                holder.resultDialog.dismiss();
            }
            Analytics.onEvent(holder.settingActivity, "querypay_dialog_alipay_fail");
        }

    }
}
