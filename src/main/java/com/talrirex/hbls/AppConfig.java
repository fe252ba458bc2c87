/*
 * Static configuration selected by the channel constant. init copies that channel's string
 * resources into static fields and then lets a non-empty QQ group stored in preferences replace
 * the resource value. The getters pick channel-specific resources through APP.getInstance(), so
 * they work only after APP.onCreate has set the instance. getAlipayAccountLabel compares an id
 * against several channels' app ids to build a short label.
 */
package com.talrirex.hbls;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talrirex.hbls.helper.Logger;

/**
 * The final channel field (currently cmm_zzqhb) picks the branch of every switch in this class, so
 * changing it switches every resource lookup at once.
 */
public class AppConfig {

    // 渠道
    public static final Channel channel = Channel.cmm_zzqhb;

    /**
     * Starts at 75 and is overwritten by APP.refreshConfig with the device-id score.
     */
    public static int expireDays = 75;

    // 是否测试模式
    public static boolean isTestMode = false;
    // 是否离线模式
    public static boolean isOffline = false;
    // 是否开启付费
    public static boolean isPayEnabled = true;
    // 微信版本号
    public static int wxVersionCode = 0;
    // QQ版本号
    public static int qqVersionCode = 0;

    public static int lastState = 0;

    // 统计id
    public static String baiduStatId;
    // 配置项名称
    public static String properties;
    // 5星
    public static int fiveStar;
    // 隐藏目录
    public static String hideDir;
    // 微信
    public static String wxAppId;
    /**
     * wxApiKey and wxMchAccount are assigned only in the xzh_hbls branch, so under any other
     * channel they stay null.
     */
    public static String wxApiKey;
    public static String wxMchAccount;

    // QQ群号
    public static String feedbackQqGroup;
    // EMAIL
    public static String feedbackEmail;
    // 分成比率
    public static int profitSharing;
    // 支付标题前缀
    public static String payTradeTitlePrefix;

    /**
     * Integer.parseInt has no catch here, so a non-numeric profit-sharing or five-star resource
     * throws a NumberFormatException out of init and into APP.onCreate.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        switch (channel) {
            case xzh_hbls:
                // profitSharing and fiveStar are stored as resource strings and must parse as
                // decimal integers.
                profitSharing = Integer.parseInt(resources.getString(R.string.hbls_profit_sharing));
                // 百度统计
                baiduStatId = resources.getString(R.string.hbls_baidu_mobile_stat_id);
                // 5星
                fiveStar = Integer.parseInt(resources.getString(R.string.hbls_five_star));
                hideDir = resources.getString(R.string.hbls_hide_dir);
                properties = resources.getString(R.string.hbls_properties);

                wxAppId = resources.getString(R.string.hbls_wx_app_id);
                wxApiKey = resources.getString(R.string.hbls_wxpay_api_key);
                wxMchAccount = resources.getString(R.string.hbls_wxpay_mch_account);

                // QQ群
                feedbackQqGroup = resources.getString(R.string.hbls_feedback_qq_group);
                // EMAIL
                feedbackEmail = resources.getString(R.string.hbls_feedback_email);
                payTradeTitlePrefix = resources.getString(R.string.hbls_pay_trade_title_pre);

                resources.getString(R.string.hbls_qq_app_id);
                break;
            case xzh_ddqhb:
                profitSharing = Integer.parseInt(resources.getString(R.string.ddqhb_profit_sharing));
                // 百度统计
                baiduStatId = resources.getString(R.string.ddqhb_baidu_mobile_stat_id);
                // 5星
                fiveStar = Integer.parseInt(resources.getString(R.string.ddqhb_five_star));
                hideDir = resources.getString(R.string.ddqhb_hide_dir);
                properties = resources.getString(R.string.ddqhb_properties);

                // This branch and the later ones set wxAppId but no WeChat pay key or merchant
                // account.
                wxAppId = resources.getString(R.string.ddqhb_wx_app_id);

                // QQ群
                feedbackQqGroup = resources.getString(R.string.ddqhb_feedback_qq_group);
                // EMAIL
                feedbackEmail = resources.getString(R.string.ddqhb_feedback_email);
                payTradeTitlePrefix = resources.getString(R.string.ddqhb_pay_trade_title_pre);

                resources.getString(R.string.ddqhb_qq_app_id);
                break;
            case xzc_wdqhb:
                profitSharing = Integer.parseInt(resources.getString(R.string.wdqhb_profit_sharing));
                // 百度统计
                baiduStatId = resources.getString(R.string.wdqhb_baidu_mobile_stat_id);
                // 5星
                fiveStar = Integer.parseInt(resources.getString(R.string.wdqhb_five_star));
                hideDir = resources.getString(R.string.wdqhb_hide_dir);
                properties = resources.getString(R.string.wdqhb_properties);

                wxAppId = resources.getString(R.string.wdqhb_wx_app_id);

                // QQ群
                feedbackQqGroup = resources.getString(R.string.wdqhb_feedback_qq_group);
                // EMAIL
                feedbackEmail = resources.getString(R.string.wdqhb_feedback_email);
                payTradeTitlePrefix = resources.getString(R.string.wdqhb_pay_trade_title_pre);

                resources.getString(R.string.wdqhb_qq_app_id);
                break;
            case wf_kkqhb:
                profitSharing = Integer.parseInt(resources.getString(R.string.kkqhb_profit_sharing));
                // 百度统计
                baiduStatId = resources.getString(R.string.kkqhb_baidu_mobile_stat_id);
                // 5星
                fiveStar = Integer.parseInt(resources.getString(R.string.kkqhb_five_star));
                hideDir = resources.getString(R.string.kkqhb_hide_dir);
                properties = resources.getString(R.string.kkqhb_properties);

                wxAppId = resources.getString(R.string.kkqhb_wx_app_id);

                // QQ群
                feedbackQqGroup = resources.getString(R.string.kkqhb_feedback_qq_group);
                // EMAIL
                feedbackEmail = resources.getString(R.string.kkqhb_feedback_email);
                payTradeTitlePrefix = resources.getString(R.string.kkqhb_pay_trade_title_pre);

                resources.getString(R.string.kkqhb_qq_app_id);
                break;
            case cmm_zzqhb:
                profitSharing = Integer.parseInt(resources.getString(R.string.zzqhb_profit_sharing));
                // 百度统计
                baiduStatId = resources.getString(R.string.zzqhb_baidu_mobile_stat_id);
                // 5星
                fiveStar = Integer.parseInt(resources.getString(R.string.zzqhb_five_star));
                hideDir = resources.getString(R.string.zzqhb_hide_dir);
                properties = resources.getString(R.string.zzqhb_properties);

                wxAppId = resources.getString(R.string.zzqhb_wx_app_id);

                // QQ群
                feedbackQqGroup = resources.getString(R.string.zzqhb_feedback_qq_group);
                // EMAIL
                feedbackEmail = resources.getString(R.string.zzqhb_feedback_email);
                payTradeTitlePrefix = resources.getString(R.string.zzqhb_pay_trade_title_pre);

                resources.getString(R.string.zzqhb_qq_app_id);
                break;
            case xzh_hblr:
                profitSharing = Integer.parseInt(resources.getString(R.string.hblr_profit_sharing));
                // 百度统计
                baiduStatId = resources.getString(R.string.hblr_baidu_mobile_stat_id);
                // 5星
                fiveStar = Integer.parseInt(resources.getString(R.string.hblr_five_star));
                hideDir = resources.getString(R.string.hblr_hide_dir);
                properties = resources.getString(R.string.hblr_properties);

                wxAppId = resources.getString(R.string.hblr_wx_app_id);

                // QQ群
                feedbackQqGroup = resources.getString(R.string.hblr_feedback_qq_group);
                // EMAIL
                feedbackEmail = resources.getString(R.string.hblr_feedback_email);
                payTradeTitlePrefix = resources.getString(R.string.hblr_pay_trade_title_pre);

                resources.getString(R.string.hblr_qq_app_id);
                break;
        }

        // Runs after the switch, so a stored group replaces the resource value whichever channel
        // is active. An empty or null stored value keeps the resource value.
        String qqGroup = QhbPrefs.getInstance().getQqGroup();
        Logger.log("", "qqGroup Prefs:" + qqGroup);
        if (!TextUtils.isEmpty(qqGroup)) {
            AppConfig.feedbackQqGroup = qqGroup;
        }
    }

    /**
     * 获取支付宝密钥
     */
    public static String getAlipayPrivateKey() {
        // APP.getInstance() is null before APP.onCreate, so calling this earlier fails when
        // getString is called.
        Context context = APP.getInstance();
        String privateKey = null;

        // Each of the six Channel constants has a case, and channel is a non-null constant, so
        // privateKey is always assigned a resource value.
        switch (channel) {
            case xzh_hbls:
                privateKey = context.getString(R.string.hbls_alipay_rsa2_pri);
                break;
            case xzh_ddqhb:
                privateKey = context.getString(R.string.ddqhb_alipay_rsa2_pri);
                break;
            case xzc_wdqhb:
                privateKey = context.getString(R.string.wdqhb_alipay_rsa2_pri);
                break;
            case wf_kkqhb:
                privateKey = context.getString(R.string.kkqhb_alipay_rsa2_pri);
                break;
            case cmm_zzqhb:
                privateKey = context.getString(R.string.zzqhb_alipay_rsa2_pri);
                break;
            case xzh_hblr:
                privateKey = context.getString(R.string.hblr_alipay_rsa2_pri);
                break;
        }

        return privateKey;
    }

    /**
     * 获取渠道地址列表
     */
    public static String[] getChannelUrls() {
        // Same dispatch as the private key lookup, but reads a string array of URLs instead of a
        // single string.
        Context context = APP.getInstance();
        String[] channelUrls = null;
        switch (channel) {
            case xzh_hbls:
                channelUrls = context.getResources().getStringArray(R.array.hbls_channel_urls);
                break;
            case xzh_ddqhb:
                channelUrls = context.getResources().getStringArray(R.array.ddqhb_channel_urls);
                break;
            case xzc_wdqhb:
                channelUrls = context.getResources().getStringArray(R.array.wdqhb_channel_urls);
                break;
            case wf_kkqhb:
                channelUrls = context.getResources().getStringArray(R.array.kkqhb_channel_urls);
                break;
            case cmm_zzqhb:
                channelUrls = context.getResources().getStringArray(R.array.zzqhb_channel_urls);
                break;
            case xzh_hblr:
                channelUrls = context.getResources().getStringArray(R.array.hblr_channel_urls);
                break;
        }
        return channelUrls;
    }

    /**
     * 获取支付宝AppId
     */
    public static String getAlipayAppId() {
        // Despite the variable name, this holds the channel's app id resource.
        Context context = APP.getInstance();
        String sellerId = null;
        switch (channel) {
            case xzh_hbls:
                sellerId = context.getString(R.string.hbls_alipay_appid);
                break;
            case xzh_ddqhb:
                sellerId = context.getString(R.string.ddqhb_alipay_appid);
                break;
            case xzc_wdqhb:
                sellerId = context.getString(R.string.wdqhb_alipay_appid);
                break;
            case wf_kkqhb:
                sellerId = context.getString(R.string.kkqhb_alipay_appid);
                break;
            case cmm_zzqhb:
                sellerId = context.getString(R.string.zzqhb_alipay_appid);
                break;
            case xzh_hblr:
                sellerId = context.getString(R.string.hblr_alipay_appid);
                break;
        }
        return sellerId;
    }

    /**
     * A known app id becomes a prefix plus its last 5 characters; an unmatched or null id is
     * returned unchanged. For example, an id equal to the zzqhb resource and ending in "12345"
     * becomes "cmm12345". Ids of xzh_ddqhb and xzh_hblr are not checked, and a matched id shorter
     * than 5 characters would make substring throw.
     */
    public static String getAlipayAccountLabel(String alipayAccountId) {
        Context context = APP.getInstance();
        String alipayAccountWho = alipayAccountId;
        // The checks run top to bottom, so if two channels shared an id, the first match would
        // give the prefix.
        if (TextUtils.equals(alipayAccountId, context.getString(R.string.hbls_alipay_appid))) {
            alipayAccountWho = "xzh" + alipayAccountId.substring(alipayAccountId.length() - 5);
        } else if (TextUtils.equals(alipayAccountId, context.getString(R.string.wdqhb_alipay_appid))) {
            alipayAccountWho = "xzc" + alipayAccountId.substring(alipayAccountId.length() - 5);
        } else if (TextUtils.equals(alipayAccountId, context.getString(R.string.kkqhb_alipay_appid))) {
            alipayAccountWho = "wf" + alipayAccountId.substring(alipayAccountId.length() - 5);
        } else if (TextUtils.equals(alipayAccountId, context.getString(R.string.zzqhb_alipay_appid))) {
            alipayAccountWho = "cmm" + alipayAccountId.substring(alipayAccountId.length() - 5);
        }

        Logger.log("", "PayUtils...alipayAccountWho:" + alipayAccountWho);
        return alipayAccountWho;
    }
}
