/*
 * Delegates to HttpPostUtils and changes only the content type, to XML.
 */
package com.talrirex.hbls.net;

/**
 * 微信支付接口的 XML POST：返回应答正文，失败时为 null
 */
public class HttpsUtils {

    public static String post(String url, String body) {
        return HttpPostUtils.post(url, body, "text/xml; charset=utf-8");
    }
}
