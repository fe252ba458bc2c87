/*
 * Asks the Alipay gateway for an order's trade status off the main thread, then passes that
 * status, or null on any failure, to the QueryCallback on the main thread. doInBackground builds
 * the biz content from whichever order numbers are set. It has PayManager.buildAlipayRequest sign
 * it for alipay.trade.query, posts it to PayManager.ALIPAY_GATEWAY and reads trade_status from the
 * response.
 */
package app.pay;

import android.os.AsyncTask;

import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.net.HttpPostUtils;

import org.json.JSONObject;

import app.pay.sdk.alipay.QueryCallback;

//支付宝订单查询任务(alipay.trade.query)
class AlipayQueryTask extends AsyncTask<Void, Void, String>
{
    private final String appId;
    private final String tradeNo;
    private final String outTradeNo;
    private final String privateKey;
    private final QueryCallback callback;

    AlipayQueryTask(String appId, String tradeNo, String outTradeNo, String privateKey, QueryCallback callback)
    {
        this.appId = appId;
        this.tradeNo = tradeNo;
        this.outTradeNo = outTradeNo;
        this.privateKey = privateKey;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            JSONObject bizContent = new JSONObject();
            // Either order number may be null; a null one is left out of the biz content rather
            // than sent empty.
            if (outTradeNo != null)
            {
                bizContent.put("out_trade_no", outTradeNo);
            }
            if (tradeNo != null)
            {
                bizContent.put("trade_no", tradeNo);
            }
            String request = PayManager.buildAlipayRequest(appId, privateKey, "alipay.trade.query", bizContent);
            if (request == null)
            {
                return null;
            }
            String response = HttpPostUtils.post(PayManager.ALIPAY_GATEWAY, request);
            if (response == null)
            {
                Logger.error("PayManager", "xzh.pay.alipay.queryAlipayOrder...response is null");
                return null;
            }
            Logger.debug("", "xzh.queryAlipayOrder...response:" + response);
            // A response without alipay_trade_query_response throws here, and the catch below
            // turns that into null.
            JSONObject queryResponse = new JSONObject(response).getJSONObject("alipay_trade_query_response");
            // Any code other than 10000 counts as a failed query and is reported as null.
            if (!"10000".equals(queryResponse.optString("code")))
            {
                return null;
            }
            // A response with no trade_status also yields null.
            return queryResponse.optString("trade_status", null);
        }
        catch (Exception e)
        {
            Logger.error("PayManager", "xzh.pay.alipay.queryAlipayOrder fail, ex = " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String tradeStatus)
    {
        callback.onTradeResult(tradeStatus);
    }
}
