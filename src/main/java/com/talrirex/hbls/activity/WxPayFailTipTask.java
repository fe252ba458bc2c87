/*
 * Runnable that shows a long toast recommending Alipay if WeChat Pay fails; the constructor
 * argument is not stored.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;

class WxPayFailTipTask implements Runnable {

    WxPayFailTipTask(ActivateCodeController activateCodeController) {
    }

    @Override
    public void run() {
        APP.getInstance().showToastLong("若微信支付失败\n推荐用支付宝！");
    }
}
