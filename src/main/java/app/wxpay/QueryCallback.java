/*
 * Reports whether a WeChat order query found the order paid.
 */
package app.wxpay;

//微信订单查询回调
public interface QueryCallback
{
    void onQueryResult(boolean paid);
}
