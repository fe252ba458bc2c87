/*
 * Three unrelated helpers: a network clock read from the Date header of an HTTP HEAD response, a
 * search for the nth occurrence of a substring, and removal of repeated characters from a string.
 */
package com.talrirex.hbls.helper;

import java.net.HttpURLConnection;
import java.net.URL;

public class MiscUtils {

    private static final String TIME_URL = "http://www.baidu.com/";

    /**
     * 网络时间：取网站应答头 Date 的毫秒值；无网络或无 Date 头时为 0
     */
    public static long getInternetTimestamp() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(TIME_URL).openConnection();
            // HEAD fetches only the headers, which is all getDate needs. Each timeout is 5
            // seconds.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            // getDate returns 0 when the response has no Date header.
            return conn.getDate();
        } catch (Exception e) {
            Logger.error("MiscUtils", "getInternetTimestamp:" + e.getMessage());
            // Any failure, timeouts included, also yields 0, so callers cannot tell a network
            // failure from a missing header.
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return str 中第 n 次出现 sub 的位置，不足 n 次时为 -1
     */
    public static int findMatchIndex(String str, String sub, int n) {
        int index = -1;
        for (int i = 0; i < n; i++) {
            // Each search starts one past the previous match, so overlapping matches count.
            // Example: "aaa" with sub "aa" and n 2 gives 1. An n of 0 or less gives -1.
            index = str.indexOf(sub, index + 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    /**
     * 去掉重复的字，每个字只留第一次出现的
     */
    public static String removeDuplicateChars(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each check scans the output built so far. Example: "hello" becomes "helo".
            if (sb.indexOf(String.valueOf(c)) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
