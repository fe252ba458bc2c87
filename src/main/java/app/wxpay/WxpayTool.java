/*
 * Runs an in-app WeChat Pay purchase and provides the helpers its background tasks share. pay()
 * validates the PayOrder and checks that WeChat is installed before starting a PrepayTask; that
 * task calls back into genProductArgs, parseXml and genPayReq. queryOrder starts an OrderQueryTask
 * that uses createNonceStr, genSign, toXml and parseXml. Request maps are TreeMaps, so signing and
 * XML output see the keys in sorted order. The class has no fields, so one instance can serve
 * several tasks at once.
 */
package app.wxpay;

import android.app.Activity;
import android.util.Xml;

import com.talrirex.hbls.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

import app.pay.PayCallback;
import app.pay.PayOrder;
import com.talrirex.hbls.helper.Logger;

//微信支付工具
public class WxpayTool
{
    final String createNonceStr()
    {
        // Hex string from Digest.hexDigest of a random integer from 0 to 9999.
        return Digest.hexDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
    }

    private long getTimeStamp()
    {
        // Seconds since the epoch, used as the PayReq timestamp.
        return System.currentTimeMillis() / 1000;
    }

    public static WxpayTool create()
    {
        return new WxpayTool();
    }

    //发起微信支付
    public void pay(Activity activity, PayOrder payInfo, PayCallback callback)
    {
        //检查
        if ((payInfo == null) || (activity == null) || (callback == null))
        {
            Logger.error("WxpayTool", "xzh.pay.wxpay.payInfo...parameter is null");
            // A failure can be reported only when both exist, because the message is a string
            // resource read through the activity.
            if ((callback != null) && (activity != null))
            {
                callback.onPayResult(2, activity.getString(R.string.pay_fail));
            }
            return;
        }

        //检查数据
        try
        {
            // Float.parseFloat throws on a null or non-numeric fee, which the catch below reports.
            // A fee that parses to 0 or less is rejected here.
            if ((payInfo.getWxAppId() == null)
                    || (payInfo.getWxMchId() == null)
                    || (payInfo.getNotifyUrl() == null)
                    || (payInfo.getWxOutTradeNo() == null)
                    || (Float.parseFloat(payInfo.getWxTotalFee()) <= 0)
                    || (payInfo.getWxBody() == null))
            {
                Logger.error("WxpayTool", "xzh.pay.wxpay.payInfo member is invalid");
                callback.onPayResult(2, activity.getString(R.string.pay_fail));
                return;
            }
        }
        catch (Exception e)
        {
            Logger.error("WxpayTool", "xzh.pay.wxpay.payInfo wx_total_fee is invalid");
            callback.onPayResult(2, activity.getString(R.string.pay_fail));
            return;
        }

        //检查是否安装微信
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, payInfo.getWxAppId());
        // The same IWXAPI, created with the order's app id, is handed to PrepayTask, which sends
        // the PayReq through it.
        if (!wxApi.isWXAppInstalled())
        {
            Logger.error("WxpayTool", "xzh.pay.wxpay.wx is not installed");
            callback.onPayResult(2, activity.getString(R.string.need_install_wx));
            return;
        }

        //发送预订单
        new PrepayTask(this, activity, payInfo, wxApi, callback).execute();
    }

    //生成商品参数xml
    String genProductArgs(PayOrder payInfo)
    {
        StringBuffer xml = new StringBuffer();
        try
        {
            //签名
            xml.append("</xml>");
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("appid", payInfo.getWxAppId());
            map.put("body", payInfo.getWxBody());
            map.put("detail", payInfo.getWxAttach());
            map.put("mch_id", payInfo.getWxMchId());
            map.put("nonce_str", createNonceStr());
            map.put("notify_url", payInfo.getNotifyUrl());
            map.put("out_trade_no", payInfo.getWxOutTradeNo());
            map.put("spbill_create_ip", getLocalIp());
            // Converts the decimal fee string to an integer number of hundredths by multiplying by
            // 100 and truncating toward zero, e.g. "12.5" becomes 1250.
            map.put("total_fee", "" + ((int)(Float.parseFloat(payInfo.getWxTotalFee()) * 100)));
            map.put("trade_type", "APP");
            // Signing comes after every other field has been put, so the signature covers all of
            // them.
            map.put("sign", genSign(map, payInfo.getWxApiKey()));

            return toXml(map);
        }
        catch (Exception e)
        {
            Logger.error("WxpayTool", "xzh.pay.wxpay...genProductArgs fail, ex = " + e.getMessage());
            return null;
        }
    }

    //获取本机IP
    public String getLocalIp()
    {
        // Returns the first non-loopback IPv4 address in interface enumeration order. If there is
        // none, or anything throws, it falls back to 127.0.0.1.
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enIp = networkInterface.getInetAddresses(); enIp.hasMoreElements();)
                {
                    InetAddress inetAddress = enIp.nextElement();
                    if (inetAddress instanceof Inet4Address)
                    {
                        if ( !inetAddress.isLoopbackAddress())
                        {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        return "127.0.0.1";
    }

    //将签名参数转换成xml格式
    String toXml(TreeMap<String, String> map)
    {
        // Keys and values are written as raw text without escaping, in sorted key order, e.g.
        // {appid=a, mch_id=b} becomes <xml><appid>a</appid><mch_id>b</mch_id></xml>.
        StringBuilder xml = new StringBuilder();
        xml.append("<xml>");
        for (String key : map.keySet())
        {
            xml.append("<" + key + ">");
            xml.append(map.get(key));
            xml.append("</" + key + ">");
        }
        xml.append("</xml>");
        Logger.error("orion", "xzh..2=" + xml.toString());

        return xml.toString();
    }

    //解析返回的xml
    public Map parseXml(String xml)
    {
        try
        {
            Map resultMap = new HashMap();

            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(xml));
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String type = xmlParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Flat read: each start tag other than the root xml element maps its name
                        // to its text. nextText moves to the matching end tag and throws if an
                        // element has children, which ends in a null result. A repeated tag keeps
                        // its last value.
                        if (!"xml".equals(type))
                        {
                            resultMap.put(type, xmlParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlParser.next();
            }

            return resultMap;
        }
        catch (Exception e)
        {
            Logger.error("orion", "xzh..9=" + e.toString());
        }
        // null signals a reply that could not be parsed; callers either check for it or let the
        // resulting exception reach their catch.
        return null;
    }

    //生成支付请求信息
    PayReq genPayReq(Map resultMap, String apiKey)
    {
        PayReq payReq = new PayReq();
        // appid, mch_id, prepay_id and nonce_str come from the unifiedorder reply, so each is null
        // if the reply lacked it.
        payReq.appId = (String)resultMap.get("appid");
        payReq.partnerId = (String)resultMap.get("mch_id");
        payReq.prepayId = (String)resultMap.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = (String)resultMap.get("nonce_str");
        payReq.timeStamp = String.valueOf(getTimeStamp());

        //签名
        TreeMap<String, String> map = new TreeMap<String, String>();
        // The client-side signature uses its own key names; TreeMap orders them appid, noncestr,
        // package, partnerid, prepayid, timestamp.
        map.put("appid", payReq.appId);
        map.put("noncestr", payReq.nonceStr);
        map.put("package", payReq.packageValue);
        map.put("partnerid", payReq.partnerId);
        map.put("prepayid", payReq.prepayId);
        map.put("timestamp", payReq.timeStamp);
        payReq.sign = genSign(map, apiKey);

        return payReq;
    }

    //生成签名
    String genSign(TreeMap<String, String> map, String apiKey)
    {
        // Builds k1=v1&k2=v2&...&key=apiKey over the sorted keys, e.g. {a=1, b=2} with key K gives
        // a=1&b=2&key=K, then upper-cases the hex digest of it. Empty values stay in as k=, and
        // null values become the text null.
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet())
        {
            sb.append(key);
            sb.append('=');
            sb.append(map.get(key));
            sb.append('&');
        }
        sb.append("key=");
        sb.append(apiKey);

        //做摘要，所有字符转为大写
        String sign = Digest.hexDigest(sb.toString().getBytes()).toUpperCase();
        Logger.debug("orion", "xzh..." + sign);

        return sign;
    }

    //查询微信支付状态
    public void queryOrder(String appId, String mchId, String transactionId,
                String outTradeNo, String key, QueryCallback callback)
    {
        // The two null arguments fill the unused Void varargs. The result reaches the callback on
        // the UI thread through onPostExecute.
        new OrderQueryTask(this, appId, mchId, transactionId, outTradeNo, key, callback)
                .execute(null, null);
    }
}
