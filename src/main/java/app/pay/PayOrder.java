/*
 * Holds the fields of one WeChat Pay order, set once in the constructor and read back through
 * getters. PayManager.payByWxpay builds it from the configured account and passes it to WxpayTool.
 */
package app.pay;

//微信支付订单
public class PayOrder
{
    private final String wxAppId;
    private final String wxMchId;
    private final String wxApiKey;
    private final String notifyUrl;
    private final String wxOutTradeNo;
    /**
     * Text as PayManager passes it, String.valueOf of a float, for example "6.5" rather than
     * "6.50".
     */
    private final String wxTotalFee;
    private final String wxBody;
    private final String wxAttach;

    public PayOrder(String wxAppId, String wxMchId, String wxApiKey, String notifyUrl,
                    String wxOutTradeNo, String wxTotalFee, String wxBody, String wxAttach)
    {
        this.wxAppId = wxAppId;
        this.wxMchId = wxMchId;
        this.wxApiKey = wxApiKey;
        this.notifyUrl = notifyUrl;
        this.wxOutTradeNo = wxOutTradeNo;
        this.wxTotalFee = wxTotalFee;
        this.wxBody = wxBody;
        this.wxAttach = wxAttach;
    }

    public String getWxAppId()
    {
        return wxAppId;
    }

    public String getWxMchId()
    {
        return wxMchId;
    }

    public String getWxApiKey()
    {
        return wxApiKey;
    }

    public String getNotifyUrl()
    {
        return notifyUrl;
    }

    public String getWxOutTradeNo()
    {
        return wxOutTradeNo;
    }

    //金额 单位元
    public String getWxTotalFee()
    {
        return wxTotalFee;
    }

    public String getWxBody()
    {
        return wxBody;
    }

    public String getWxAttach()
    {
        return wxAttach;
    }
}
