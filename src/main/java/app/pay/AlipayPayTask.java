/*
 * Runs an Alipay app payment off the main thread and reports the outcome to a PayCallback on the
 * main thread. doInBackground hands the signed order string to the Alipay SDK's PayTask.payV2,
 * which blocks until the payment ends. onPostExecute reads resultStatus and memo from the returned
 * map and turns the status into code 1, 2 or 3.
 */
package app.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.talrirex.hbls.helper.Logger;

import java.util.Map;

//支付宝支付任务：后台调起支付宝，主线程通知结果
class AlipayPayTask extends AsyncTask<Void, Void, Map<String, String>>
{
    private final Activity activity;
    private final String orderInfo;
    private final PayCallback callback;

    AlipayPayTask(Activity activity, String orderInfo, PayCallback callback)
    {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> doInBackground(Void... params)
    {
        return new PayTask(activity).payV2(orderInfo, true);
    }

    @Override
    protected void onPostExecute(Map<String, String> result)
    {
        // A null result map gives a null status, which matches neither branch below, so it is
        // reported as failure (2) with a null memo.
        String resultStatus = result == null ? null : result.get("resultStatus");
        String memo = result == null ? null : result.get("memo");
        Logger.debug("", "xzh.pay.alipay...resultStatus=" + resultStatus + " memo=" + memo);

        //9000:成功 8000:处理中 6004:结果未知 其他:失败
        if ("9000".equals(resultStatus))
        {
            callback.onPayResult(1, memo);
        }
        else if ("8000".equals(resultStatus) || "6004".equals(resultStatus))
        {
            callback.onPayResult(3, memo);
        }
        else
        {
            callback.onPayResult(2, memo);
        }
    }
}
