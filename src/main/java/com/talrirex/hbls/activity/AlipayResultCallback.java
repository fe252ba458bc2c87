/*
 * Turns the result code of a payment into app state and a long toast. Code 1 records the payment
 * under the pay type of the PayStartCallback that started it and clears the stored trade number.
 * Code 2 clears the number only, code 3 leaves it stored, and any other code does nothing.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Logger;
import app.pay.PayCallback;

class AlipayResultCallback implements PayCallback {

    final PayStartCallback holder;

    AlipayResultCallback(PayStartCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onPayResult(int result, String resultMsg) {

        if (1 == result) {
            APP.getInstance().recordPayment(holder.payType, 1);
            QhbPrefs.getInstance().setLastActivateOutTradeNo(null);
            APP.getInstance().showToastLong("付款成功 已激活");
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult...ActivateControl.Alipay:PAY_SUCCESS");
        } else if (2 == result) {
            QhbPrefs.getInstance().setLastActivateOutTradeNo(null);
            APP.getInstance().showToastLong("付款失败 未激活");
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult...ActivateControl.Alipay:PAY_FAIL");
        } else if (3 == result) {
            // Unlike codes 1 and 2, the unknown case keeps the last trade number stored in
            // QhbPrefs.
            APP.getInstance().showToastLong("付款结果未知 未激活\n待查询");
            Logger.log("", "dbg.queryAlipayWxpayUnKnowPayResult...ActivateControl.Alipay:PAY_UNKNOW");
        }
    }
}
