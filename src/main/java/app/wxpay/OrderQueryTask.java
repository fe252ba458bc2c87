/*
 * Checks a WeChat Pay order's status with the orderquery endpoint, off the UI thread, and reports
 * one pass/fail boolean to a QueryCallback. doInBackground builds a signed parameter map with the
 * shared WxpayTool, posts it as XML and parses the reply. onPostExecute then passes the boolean to
 * notifyResult on the UI thread. The result is true only when return_code, result_code and
 * trade_state all equal SUCCESS; a null response, any other value or a thrown exception gives
 * false.
 */
package app.wxpay;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrirex.hbls.net.HttpsUtils;
import com.talrirex.hbls.helper.Logger;

import java.util.Map;
import java.util.TreeMap;

//查询订单任务
class OrderQueryTask extends AsyncTask<Void, Void, Boolean>
{
    final WxpayTool tool;
    final String appId;
    final String mchId;
    final String transactionId;
    final String outTradeNo;
    /**
     * Merchant API key used only to compute the signature; genSign appends it after the map
     * entries, and it is never added to the map itself.
     */
    final String key;
    final QueryCallback callback;

    OrderQueryTask(WxpayTool tool, String appId, String mchId, String transactionId,
                   String outTradeNo, String key, QueryCallback callback)
    {
        this.tool = tool;
        this.appId = appId;
        this.mchId = mchId;
        this.transactionId = transactionId;
        this.outTradeNo = outTradeNo;
        this.key = key;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return queryOrder();
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        notifyResult(success);
    }

    //查询
    protected Boolean queryOrder()
    {
        try
        {
            // TreeMap keeps the keys in ascending order, which both genSign and toXml iterate in.
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("appid", appId);
            map.put("mch_id", mchId);
            map.put("nonce_str", tool.createNonceStr());
            // Only one identifier is sent, and transactionId wins when it is non-empty; if both
            // are empty, the request carries only appid, mch_id and nonce_str.
            if (!TextUtils.isEmpty(transactionId))
            {
                map.put("transaction_id", transactionId);
            }
            else if (!TextUtils.isEmpty(outTradeNo))
            {
                map.put("out_trade_no", outTradeNo);
            }
            // sign must be added last, because genSign covers exactly the entries present at this
            // point.
            map.put("sign", tool.genSign(map, key));

            String entity = tool.toXml(map);
            String url = "https://api.mch.weixin.qq.com/pay/orderquery";
            String response = HttpsUtils.post(url, entity);
            if (response == null)
            {
                Logger.error("WxpayTool", "xzh.pay.wxpay.httpPost.queryWxpayOrder.responseBuf is null");
                return false;
            }

            Logger.debug("", "xzh.queryWxpayOrder...responseStr:" + response);
            Map resultMap = tool.parseXml(response);
            // If parseXml returned null, the get call throws and the catch below turns it into
            // false.
            if (!"SUCCESS".equals(resultMap.get("return_code"))
                    || !"SUCCESS".equals(resultMap.get("result_code"))
                    || !"SUCCESS".equals((String)resultMap.get("trade_state")))
            {
                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            Logger.error("WxpayTool", "xzh.pay.wxpay...queryWxpayOrder fail, ex = " + e.getMessage());
            return false;
        }
    }

    //通知查询结果
    protected void notifyResult(Boolean success)
    {
        callback.onQueryResult(success);
    }
}
