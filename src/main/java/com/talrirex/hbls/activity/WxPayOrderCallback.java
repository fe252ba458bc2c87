/*
 * Reacts to the WeChat Pay order request. Result 1 swaps a fresh WxPayResultReceiver into the
 * ActivateCodeController, unregistering the old one first. Result 2 shows an order failure toast,
 * and other results are ignored.
 */
package com.talrirex.hbls.activity;

import app.pay.PayCallback;
import com.talrirex.hbls.APP;

class WxPayOrderCallback implements PayCallback {

    final PayStartCallback host;

    WxPayOrderCallback(PayStartCallback host) {
        this.host = host;
    }

    @Override
    public void onPayResult(int result, String orderNo) {
        if (1 == result) {
            // Unregistering before the replacement keeps at most one result receiver registered at
            // a time.
            host.owner.owner.unregisterWxReceiver();
            host.owner.owner.wxResultReceiver = new WxPayResultReceiver(this);
            host.owner.owner.registerWxReceiver();
        } else if (2 == result) {
            APP.getInstance().showToastLong("wxpay订单失败");
        }
    }
}
