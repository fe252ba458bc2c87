/*
 * Sends a body by POST with a given content type and returns the response text decoded as UTF-8.
 * Form posts use the urlencoded type, while HttpsUtils reuses the package-private overload for
 * XML. Any exception or any status other than 200 is logged through Logger and yields null, so
 * callers check for null rather than catching.
 */
package com.talrirex.hbls.net;

import com.talrirex.hbls.helper.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单 POST：返回应答正文，失败（网络错误或非200）时为 null
 */
public class HttpPostUtils {

    public static String post(String url, String form) {
        return post(url, form, "application/x-www-form-urlencoded; charset=utf-8");
    }

    static String post(String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Needed before getOutputStream, which carries the request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // The first getResponseCode call waits for the server's reply to the body just
            // written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("HttpPostUtils", "post " + url + " code:" + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buf.write(bytes, 0, n);
            }
            in.close();
            // Bytes are collected first and decoded once, so a multi-byte character split across
            // two 4 KB reads stays intact.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("HttpPostUtils", "post " + url + " fail:" + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
