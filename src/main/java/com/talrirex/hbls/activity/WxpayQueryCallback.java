package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;
import app.wxpay.QueryCallback;

class WxpayQueryCallback implements QueryCallback {

    final QueryDialogClickListener holder;

    WxpayQueryCallback(QueryDialogClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onQueryResult(boolean result) {

        APP app = APP.getInstance();
        if (result) {
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult.showDialog...Wxpay: SUCCESS");
            // On success the trade number is recorded with type 2 and then cleared, so it is not
            // queried again.
            app.recordPayment(holder.payHelper.getTradeNo(), 2);
            holder.payHelper.setTradeNo(null);
            app.showToastLong("付款成功 已激活");
            holder.resultDialog.dismiss();
            Analytics.onEvent(holder.settingActivity, "querypay_dialog_wxpay_ok");
        } else {
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult.showDialog...Wxpay: FAIL");
            app.showToastLong("付款失败 未激活");
            // The second failure clears the trade number and closes the dialog. Because the check
            // is == 2, later failures do not repeat this.
            holder.unusedCount++;
            if (2 == holder.unusedCount) {
                holder.payHelper.setTradeNo(null);
                holder.resultDialog.dismiss();
            }
            Analytics.onEvent(holder.settingActivity, "querypay_dialog_wxpay_fail");
        }
    }
}
