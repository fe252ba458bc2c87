/*
 * Entry points for paying and querying orders through Alipay and WeChat Pay. Alipay payments and
 * queries both go through buildAlipayRequest, which sorts the common parameters, signs them with
 * sign and URL-encodes them. The resulting string goes to AlipayPayTask or is posted by
 * AlipayQueryTask. WeChat calls pass the configured app id, merchant account and key to WxpayTool.
 * buildOrderNo makes the order numbers these calls take.
 */
package app.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.Logger;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.wxpay.QueryCallback;
import app.wxpay.WxpayTool;

//支付管理：支付宝、微信支付的下单与查询
public class PayManager
{
    static final String ALIPAY_GATEWAY = "https://openapi.alipay.com/gateway.do";

    //应用不接收微信的支付通知，支付结果由订单查询得到
    private static final String WXPAY_NOTIFY_URL = "";

    /**
     * Shared by every caller, so order numbers made in the same millisecond still differ in their
     * last three digits, for up to 1000 calls in a row.
     */
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * 生成订单号
     * @param payWay 1:支付宝 a  2:微信 w  3:激活码 c
     * @param vipType 会员类型
     */
    public static String buildOrderNo(int payWay, int vipType)
    {
        // Any payWay other than 1 or 2 gets the prefix "c".
        String prefix = 1 == payWay ? "a" : 2 == payWay ? "w" : "c";
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        int seq = sequence.incrementAndGet() % 1000;
        // Example: payWay 1, vipType 2 and the 7th call give "a2", then the 17-digit time, then
        // "007".
        return prefix + vipType + time + String.format(Locale.US, "%03d", seq);
    }

    //支付宝支付
    public static void payByAlipay(Activity activity, String subject, String body, float fee,
                                   String outTradeNo, PayCallback callback)
    {
        String appId = AppConfig.getAlipayAppId();
        // Records which Alipay app id this order is paid to, before the order is built.
        QhbPrefs.getInstance().setAlipayWxpayAccount(appId);

        String orderInfo = null;
        try
        {
            JSONObject bizContent = new JSONObject();
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            // Two decimals in US locale, so the decimal point is always a dot; a fee of 6.5
            // becomes "6.50".
            bizContent.put("total_amount", String.format(Locale.US, "%.2f", fee));
            bizContent.put("subject", subject);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", outTradeNo);
            orderInfo = buildAlipayRequest(appId, AppConfig.getAlipayPrivateKey(),
                    "alipay.trade.app.pay", bizContent);
        }
        catch (Exception e)
        {
            Logger.error("PayManager", "xzh.pay.alipay...buildOrder fail, ex = " + e.getMessage());
        }
        // orderInfo stays null when building throws and when buildAlipayRequest returns null
        // (empty app id or key, or a signing failure). Either way the caller gets code 2 at once
        // and no task starts.
        if (orderInfo == null)
        {
            callback.onPayResult(2, activity.getString(R.string.pay_fail));
            return;
        }

        new AlipayPayTask(activity, orderInfo, callback).execute();
    }

    //微信支付
    public static void payByWxpay(Activity activity, String body, String attach, float fee,
                                  String outTradeNo, PayCallback callback)
    {
        PayOrder order = new PayOrder(AppConfig.wxAppId, AppConfig.wxMchAccount, AppConfig.wxApiKey,
                WXPAY_NOTIFY_URL, outTradeNo, String.valueOf(fee), body, attach);
        WxpayTool.create().pay(activity, order, callback);
    }

    //查询支付宝订单
    public static void queryAlipay(String appId, String tradeNo, String outTradeNo,
                                   String privateKey, app.pay.sdk.alipay.QueryCallback callback)
    {
        new AlipayQueryTask(appId, tradeNo, outTradeNo, privateKey, callback).execute();
    }

    //查询微信订单
    public static void queryWxpay(String transactionId, String outTradeNo, QueryCallback callback)
    {
        WxpayTool.create().queryOrder(AppConfig.wxAppId, AppConfig.wxMchAccount, transactionId,
                outTradeNo, AppConfig.wxApiKey, callback);
    }

    /**
     * 生成签名后的支付宝请求参数串(RSA2)，失败返回null
     */
    static String buildAlipayRequest(String appId, String privateKey, String method, JSONObject bizContent)
    {
        // A missing app id or key returns null before any signing; callers treat that as failure.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(privateKey))
        {
            return null;
        }
        try
        {
            // TreeMap keeps the keys in ascending order, and that order is the order in which the
            // signed content is built.
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("app_id", appId);
            map.put("biz_content", bizContent.toString());
            map.put("charset", "utf-8");
            map.put("method", method);
            map.put("sign_type", "RSA2");
            map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            map.put("version", "1.0");

            StringBuilder content = new StringBuilder();
            StringBuilder request = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                if (content.length() > 0)
                {
                    content.append('&');
                    request.append('&');
                }
                // The signed content takes the raw values, while the request carries the same
                // pairs with URL-encoded values.
                content.append(entry.getKey()).append('=').append(entry.getValue());
                request.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            String sign = sign(content.toString(), privateKey);
            // sign is appended after the sorted pairs and is not itself part of the signed
            // content.
            request.append("&sign=").append(URLEncoder.encode(sign, "UTF-8"));
            return request.toString();
        }
        catch (Exception e)
        {
            Logger.error("PayManager", "xzh.pay.alipay...sign fail, ex = " + e.getMessage());
            return null;
        }
    }

    //SHA256withRSA 签名，私钥为PKCS8格式的base64
    static String sign(String content, String privateKey) throws Exception
    {
        // The key is base64 PKCS8 bytes. A malformed key throws here, and buildAlipayRequest
        // catches that and returns null.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line before it is URL-encoded.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
