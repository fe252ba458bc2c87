// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the Alipay client SDK, not published on
// a public registry). Billing stand-in: no payment can be made through it, so every order answers
// unpaid ("4000", the SDK's order-failed status). Only a test's own call to setPaidForTest(true)
// makes it answer paid ("9000" with the result JSON the SDK returns for the order).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayTask
{
    private static volatile boolean paidForTest;
    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity)
    {
        this.activity = activity;
    }

    /** For tests only: makes the following payments answer paid. */
    public static void setPaidForTest(boolean paid)
    {
        paidForTest = paid;
    }

    /** For tests only: the last order string handed to payV2. */
    public static String getLastOrderInfo()
    {
        return lastOrderInfo;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading)
    {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        if (!paidForTest)
        {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
            return result;
        }
        try
        {
            Uri order = Uri.parse("?" + orderInfo);
            JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", order.getQueryParameter("app_id"));
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("trade_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            response.put("total_amount", biz.optString("total_amount"));
            response.put("charset", "utf-8");
            response.put("timestamp", order.getQueryParameter("timestamp"));
            JSONObject json = new JSONObject();
            json.put("alipay_trade_app_pay_response", response);
            json.put("sign_type", "RSA2");
            result.put("resultStatus", "9000");
            result.put("result", json.toString());
            result.put("memo", "");
        }
        catch (Exception e)
        {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
        }
        return result;
    }
}
