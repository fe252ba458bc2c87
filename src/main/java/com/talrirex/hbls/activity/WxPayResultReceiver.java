/*
 * Receives the WeChat Pay result broadcast and acts on its "wx_pay_result" extra. 0 records the
 * payment and clears the saved order number. -1 and -2 also clear it, as a failure. Any other
 * value keeps the number so the order can be queried later. Both non-success branches schedule a
 * dialog refresh, and every path unregisters the receiver, so it handles a single result.
 */
package com.talrirex.hbls.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Logger;

class WxPayResultReceiver extends BroadcastReceiver {

    final WxPayOrderCallback callback;

    WxPayResultReceiver(WxPayOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 100, which falls into the unknown-result branch.
        int wxPayResult = intent.getIntExtra("wx_pay_result", 100);
        if (0 == wxPayResult) {
            // payType comes from the PayStartCallback that started this order.
            APP.getInstance().recordPayment(callback.host.payType, 2);
            QhbPrefs.getInstance().setLastActivateOutTradeNo(null);
            APP.getInstance().showToastLong("付款成功 已激活");
            Logger.log("", "xzh.wxpay...onReceive...wxPayResult: SUCCESS");
        } else if (-1 != wxPayResult && -2 != wxPayResult) {
            APP.getInstance().showToastLong("付款结果未知 未激活\n待查询");
            Logger.log("", "xzh.wxpay...onReceive...wxPayResult: UNKNOW");
            callback.host.owner.owner.scheduleDialogRefresh();
        } else {
            QhbPrefs.getInstance().setLastActivateOutTradeNo(null);
            APP.getInstance().showToastLong("付款失败 未激活");
            Logger.log("", "xzh.wxpay...onReceive...wxPayResult: FAIL");
            callback.host.owner.owner.scheduleDialogRefresh();
        }
        callback.host.owner.owner.unregisterWxReceiver();
    }
}
