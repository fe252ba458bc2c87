/*
 * Handles the boolean result of a payment status query in one of two modes, chosen by the
 * constructor. In the automatic mode a SettingActivity and trade number are given and the holder
 * is null; in the dialog mode a QueryDialogClickListener is given. In both modes success records
 * the payment as type 2 and clears the stored trade number. On failure the automatic mode opens
 * the query result dialog for the same trade number, while the dialog mode counts failures on the
 * holder and gives up at the second. Each path logs its own analytics event.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;
import app.wxpay.QueryCallback;

class WxpayQueryCallback implements QueryCallback {

    final QueryDialogClickListener holder;
    final SettingActivity activity;
    final String outTradeNo;

    WxpayQueryCallback(QueryDialogClickListener holder) {
        this.holder = holder;
        this.activity = null;
        this.outTradeNo = null;
    }

    WxpayQueryCallback(SettingActivity activity, String out_TradeNo) {
        this.holder = null;
        this.activity = activity;
        outTradeNo = out_TradeNo;
    }

    @Override
    public void onQueryResult(boolean result) {

        APP app = APP.getInstance();
        // A null holder means the second constructor was used, so activity and outTradeNo are set.
        if (null == holder) {
            if (result) {
                Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...Wxpay: SUCCESS");
                QhbPrefs prefs = QhbPrefs.getInstance();
                app.recordPayment(prefs.getLastActivateVipType(), 2);
                prefs.setLastActivateOutTradeNo(null);
                app.showToastLong("付款成功 已激活");
                Analytics.onEvent(activity, "querypay_auto_wxpay_ok");
            } else {
                Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...Wxpay: FAIL");
                app.showToastLong("付款失败 未激活");
                // The failed automatic query keeps the stored trade number and passes its own copy
                // on to showQueryResultDialog.
                activity.showQueryResultDialog(outTradeNo);
                Analytics.onEvent(activity, "querypay_auto_wxpay_fail");
            }
            return;
        }
        if (result) {
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult.showDialog...Wxpay: SUCCESS");
            // On success the last vip type is recorded as paid by type 2 and the trade number is
            // cleared, so it is not queried again.
            app.recordPayment(holder.payHelper.getLastActivateVipType(), 2);
            holder.payHelper.setLastActivateOutTradeNo(null);
            app.showToastLong("付款成功 已激活");
            holder.resultDialog.dismiss();
            Analytics.onEvent(holder.settingActivity, "querypay_dialog_wxpay_ok");
        } else {
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult.showDialog...Wxpay: FAIL");
            app.showToastLong("付款失败 未激活");
            // Failures are counted on the holder. Starting at 0, the first failure makes it 1 and
            // leaves the dialog open. The second makes it 2, clears the trade number and dismisses
            // the dialog. A third would make it 3, which matches nothing.
            holder.unusedCount++;
            if (2 == holder.unusedCount) {
                holder.payHelper.setLastActivateOutTradeNo(null);
                holder.resultDialog.dismiss();
            }
            Analytics.onEvent(holder.settingActivity, "querypay_dialog_wxpay_fail");
        }
    }
}
