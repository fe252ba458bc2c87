package app.pay;

//支付结果回调 1:成功 2:失败 3:结果未知
public interface PayCallback
{
    /**
     * code is 1, 2 or 3. msg may be null, for example when Alipay returns no memo.
     */
    void onPayResult(int code, String msg);
}
