package com.talrirex.hbls.activity;

import app.pay.sdk.wxpay.QueryCallback;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;

class WxpayQueryCallback implements QueryCallback {
	final SettingActivity activity;
	final String outTradeNo;

	WxpayQueryCallback(SettingActivity activity, String out_TradeNo) {
		this.activity = activity;
		outTradeNo = out_TradeNo;
	}

	@Override
	public void onQueryResult(boolean isSuccess) {
		APP app = APP.getInstance();
		if (isSuccess) {
			Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...Wxpay: SUCCESS");
			QhbPrefs prefs = QhbPrefs.getInstance();
			app.recordPayment(prefs.getLastActivateVipType(), 2);
			prefs.setLastActivateOutTradeNo(null);
			app.showToastLong("付款成功 已激活");
			Analytics.onEvent(activity, "querypay_auto_wxpay_ok");
		} else {
			Logger.debug("", "xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...Wxpay: FAIL");
			app.showToastLong("付款失败 未激活");
			activity.autoQueryPay(outTradeNo);
			Analytics.onEvent(activity, "querypay_auto_wxpay_fail");
		}
	}
}
