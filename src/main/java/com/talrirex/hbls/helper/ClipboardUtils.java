/*
 * Supplies built-in default strings: newline-separated thank-you lines for each amount tier, and
 * the character sets for the keyword black and white lists.
 */
package com.talrirex.hbls.helper;

/**
 * 默认文字：各金额档的答谢语（每行一条），关键字黑名单、白名单的默认字
 */
public class ClipboardUtils {

    /**
     * @param tier 1 小额，2 中等，3 大额
     */
    public static String getDefaultThankTextList(int tier) {
        if (3 == tier) {
            return "谢谢老板！老板大气\n土豪，我们做朋友吧\n老板发财，老板万岁";
        } else if (2 == tier) {
            return "谢谢老板\n谢谢红包，恭喜发财\n手气不错，谢谢";
        }
        // Any tier other than 2 or 3, tier 1 included, gets the small-amount lines.
        return "谢谢\n谢谢红包\n手慢了，谢谢老板";
    }

    /**
     * 留言、口令中有其中一个字就不抢
     */
    public static String getDefaultBlackKeys() {
        return "挂测专属勿别";
    }

    /**
     * 留言、口令中有其中一个字就抢
     */
    public static String getDefaultWhiteKeys() {
        return "恭喜发财大吉利";
    }
}
