/*
 * Receives, on the main thread, the Alipay trade status that AlipayQueryTask found.
 */
package app.pay.sdk.alipay;

//支付宝订单查询回调，tradeStatus为交易状态，查询失败为null
public interface QueryCallback
{
    void onTradeResult(String tradeStatus);
}
