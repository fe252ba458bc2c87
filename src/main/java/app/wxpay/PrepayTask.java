/*
 * Places a unified order with WeChat Pay in the background and, on success, opens WeChat's payment
 * screen. onPreExecute shows a blocking progress dialog. doInBackground asks WxpayTool for the
 * signed order XML, posts it to the unifiedorder endpoint, parses the reply and builds a signed
 * PayReq from it. onPostExecute dismisses the dialog, reports code 1 or 2 to the PayCallback and
 * records an analytics event. A reported 1 only means the request reached WeChat; the payment
 * outcome comes separately, as the broadcast sent by WXPayEntryActivity.
 */
package app.wxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.net.HttpsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import app.pay.PayCallback;
import app.pay.PayOrder;

//预订单任务
class PrepayTask extends AsyncTask<Void, Void, Boolean>
{
    final WxpayTool tool;
    private ProgressDialog progressDialog;
    private Activity activity;
    private PayOrder payInfo;
    private IWXAPI api;
    private PayCallback callback;
    /**
     * Set only when the reply has return_code FAIL. Every other failure leaves it null, and string
     * concatenation then renders it as the text null.
     */
    private String errorMsg;

    public PrepayTask(WxpayTool tool, Activity activity, PayOrder payInfo,
                      IWXAPI api, PayCallback callback)
    {
        this.tool = tool;
        this.activity = activity;
        this.payInfo = payInfo;
        this.api = api;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return prepay();
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        notifyPrepayResult(success);
    }

    @Override
    protected void onPreExecute()
    {
        // The last argument false makes the dialog non-cancelable, so it stays up until
        // notifyPrepayResult dismisses it.
        progressDialog = ProgressDialog.show(activity, null, "请稍等...", false, false);
    }

    //预订单
    protected Boolean prepay()
    {
        //生成订单
        String entity = tool.genProductArgs(payInfo);
        String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        String response = HttpsUtils.post(url, entity);
        if (response == null)
        {
            Logger.error("WxpayTool", "xzh.pay.wxpay.httpPost.pay.responseBuf is null");
            return false;
        }

        //拿到返回的prepayId
        Logger.debug("", "xzh.pay.wxpay..responseStr:" + response);
        Map resultMap = tool.parseXml(response);
        // parseXml returns null when the reply cannot be parsed.
        if (resultMap == null)
        {
            return false;
        }
        // Both codes must be SUCCESS before prepay_id and the other reply fields are used to build
        // the PayReq.
        if (!"SUCCESS".equals(resultMap.get("return_code"))
                || !"SUCCESS".equals(resultMap.get("result_code")))
        {
            if ("FAIL".equals(resultMap.get("return_code")))
            {
                errorMsg = (String) resultMap.get("return_msg");
            }
            return false;
        }

        //生成收条
        PayReq payReq = tool.genPayReq(resultMap, payInfo.getWxApiKey());

        //调起微信支付
        api.sendReq(payReq);
        // true means only that the PayReq was handed to sendReq; the value sendReq returns is not
        // checked.
        return true;
    }

    //通知预订单结果
    protected void notifyPrepayResult(Boolean success)
    {
        // The dialog is dismissed on both outcomes, before the callback runs.
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        // Code 1 marks a successful prepay and code 2 a failure with a message. Either way, an
        // analytics event follows with the fee rounded to a whole number, e.g. "12.5" gives 13;
        // pay() has already rejected fees that do not parse.
        if (success)
        {
            Logger.debug("", "xzh.pay.wxpay...微信支付.预订单成功");
            callback.onPayResult(1, null);
        }
        else
        {
            Logger.debug("", "xzh.pay.wxpay...微信支付.预订单失败：" + errorMsg);
            callback.onPayResult(2, activity.getString(R.string.pay_fail) + ":\n" + errorMsg);
        }

        //统计
        Analytics.onEvent(activity, "account_fee_wxpay_start", payInfo.getWxMchId(),
                Math.round(Float.parseFloat(payInfo.getWxTotalFee())));
    }
}
