/*
 * A single shared instance holds the forced-update dates for the WeChat and QQ builds as 8-digit
 * ints. parse rebuilds both from each update note.
 */
package com.talrirex.hbls.update;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 强制升级日期：取自升级说明"~"之前的红色提示部分，
 * 第1个8位数字为微信版强制升级日期，第2个为QQ版，例如：
 * "微信版20160224、QQ版20160301以前的版本须升级~\n1、修复..."
 * 当前版本日期早于强制升级日期时，升级对话框不能忽略，不能关闭
 */
public class ForceUpdateConfig {
    private static final ForceUpdateConfig instance = new ForceUpdateConfig();

    int dateW;//微信
    int dateQ;//QQ

    public static ForceUpdateConfig getInstance() {
        return instance;
    }

    //每次查询更新后按升级说明重新设置，没有时为0
    static void parse(final String updateInfo) {
        int dateW = 0, dateQ = 0;
        if (updateInfo != null) {
            int startIndex = updateInfo.indexOf("~");
            // A ~ at index 0, or as the last character, counts as absent, so both dates stay 0.
            if (startIndex > 0 && startIndex < updateInfo.length() - 1) {
                // Only the text before the first ~ is searched. In the example, 20160224 becomes
                // dateW and 20160301 becomes dateQ.
                Matcher matcher = Pattern.compile("[0-9]{8}").matcher(updateInfo.substring(0, startIndex));
                if (matcher.find()) {
                    dateW = Integer.parseInt(matcher.group());
                    if (matcher.find()) {
                        dateQ = Integer.parseInt(matcher.group());
                    }
                }
            }
        }
        // Both fields are overwritten on every call, so a note without dates clears the earlier
        // ones.
        instance.dateW = dateW;
        instance.dateQ = dateQ;
    }
}
