/*
 * Receives the payment result that WeChat returns to this app and rebroadcasts it as an intent for
 * the rest of the app. It shows only a transparent view and passes the launching intent, and any
 * later one through onNewIntent, to the WeChat API handler. Only pay responses are forwarded, with
 * the WeChat error code as an int extra under WX_PAY_RESULT on action ACTION_WX_PAY_RESULT.
 */
package app.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.helper.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信支付的回调界面
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    public static final String ACTION_WX_PAY_RESULT = "action_wx_pay_result";
    public static final String WX_PAY_RESULT = "wx_pay_result";

    private final String TAG = "BaseWXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //透明的contentView
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);

        api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent keeps getIntent() current when the existing instance is reused instead of
        // recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        Logger.debug(TAG, "xzh.wxpay..errCode=" + resp.errCode + " errStr=" + resp.errStr);

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            int errorCode = resp.errCode;
            Intent intent = new Intent(ACTION_WX_PAY_RESULT);
            intent.putExtra(WX_PAY_RESULT, errorCode);
            sendBroadcast(intent);
        }

        // finish runs after every response, pay or not, so the transparent activity does not
        // linger.
        finish();
    }
}
