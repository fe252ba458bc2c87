/*
 * Builds a plain-text diagnostic report and plays two notification sounds. getDeviceInfoReport
 * joins several parts: getGrabSummary (settings as 开/关 flags from onOff), payment and grab totals
 * from QhbPrefs, getVipStatus from APP state, the current time, and device and app identifiers
 * from Build and AppUtils. playComingSound shares the static player with ComingSoundCompletion, so
 * only one coming sound plays at a time. The grabbed sound gets a fresh player on every call.
 * Version-string helpers and the privacy page launcher round it out.
 */
package com.talrirex.hbls.helper;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.activity.WebViewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

    // 生成包含设置概览、抢红包统计、设备与应用信息的报告
    public static String getDeviceInfoReport() {
        // Stays "" when the APP instance or prefs is unavailable.
        String report = "";
        Context context = APP.getInstance();
        QhbPrefs prefs = QhbPrefs.getInstance();
        if (context == null || prefs == null) {
            return report;
        }
        // Only prefixes go into the report: the first 4 serial characters and the first 3 of the
        // Android ID. For example, serial "abcdef12" becomes "abcd".
        String serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial) && serial.length() > 4) {
            serial = serial.substring(0, 4);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && androidId.length() > 3) {
            androidId = androidId.substring(0, 3);
        }

        // Money values go through formatDecimal. The two booleans on the user_info line are
        // whether external storage is mounted and whether the properties file exists.
        report = context.getString(R.string.app_name) + "序列号【切勿修改】:\n"
                + getGrabSummary() + "\n\n"
                + "pay:  " + QhbPrefs.formatDecimal(prefs.getPaymentTotal())
                + "_" + QhbPrefs.formatDecimal(prefs.getPaymentReward()) + "\n"
                + "all:  " + prefs.getHbAmountAllNc() + "  " + QhbPrefs.formatDecimal(prefs.getHbMoneyAllNc()) + "  "
                + QhbPrefs.formatDecimal(prefs.getHbAverageMoney()) + "\n"
                + "wx:  " + prefs.getWxHbAmountAll() + "  " + QhbPrefs.formatDecimal(prefs.getWxHbMoneyAll()) + "  "
                + QhbPrefs.formatDecimal(prefs.getWxHbAverageMoney()) + "_" + prefs.getWxHbAmountToday() + "  "
                + QhbPrefs.formatDecimal(prefs.getWxHbMoneyToday()) + "\n"
                + "qq:  " + prefs.getQqHbAmountAll() + "  " + QhbPrefs.formatDecimal(prefs.getQqHbMoneyAll()) + "  "
                + QhbPrefs.formatDecimal(prefs.getQqHbAverageMoney()) + "_" + prefs.getQqHbAmountToday() + "  "
                + QhbPrefs.formatDecimal(prefs.getQqHbMoneyToday())
                + getVipStatus(context, prefs) + "\n"
                + "time:  " + new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date()) + "\n"
                + "out_trade_no:\n" + prefs.getAllActivateOutTradeNo() + "\n"
                + "user_info:\n" + Build.MODEL + "_"
                + serial + "_" + androidId + "_" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT + "_"
                + (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) + "_"
                + (StoragePaths.getPropertiesPath() != null && new File(StoragePaths.getPropertiesPath()).exists()) + "\n"
                + context.getString(R.string.app_name) + "_" + AppUtils.getVersionName(context)
                + "_" + context.getPackageName() + "_" + AppUtils.getVersionCode(context) + "_" + AppUtils.getChannel(context) + "_" + 8 + "\n"
                + AppUtils.getAppInfoString(context, "com.tencent.mm") + "_" + prefs.getWxHbQlMode() + "\n"
                + AppUtils.getAppInfoString(context, "com.tencent.mobileqq") + "\n"
                + "prefs_device_id:\n" + prefs.getDeviceId() + "\n"
                + "app_device_id:\n" + APP.getInstance().getAppId();
        return report;
    }

    /**
     * Non-null while a coming sound is playing; cleared by ComingSoundCompletion when playback
     * ends.
     */
    static MediaPlayer player;

    // 音效提示
    public static void playComingSound() {
        // A repeat trigger during playback is ignored rather than stacking a second player.
        if (player != null) {
            return;
        }
        // 通过MediaPlayer.create创建的，已经prepare()了。需要设置OnCompletionListener策略。
        player = MediaPlayer.create(APP.getInstance(), R.raw.hb_coming);
        // create returns null when it fails; player then stays null, so the next call tries again.
        if (player == null) {
            return;
        }
        player.start();
        player.setOnCompletionListener(new ComingSoundCompletion());
    }

    // 音效提示
    public static void playGrabbedSound() {
        // 通过MediaPlayer.create创建的，已经prepare()了。需要设置OnCompletionListener策略。
        MediaPlayer mp = MediaPlayer.create(APP.getInstance(), R.raw.hb_grabbed);
        if (mp == null) {
            return;
        }
        // Each call creates an independent player, so grabbed sounds can overlap;
        // GrabbedSoundCompletion releases each one.
        mp.start();
        mp.setOnCompletionListener(new GrabbedSoundCompletion());
    }

    /**
     * The star mark comes from APP flags. A review prompt gives ★0. Otherwise, not first-ready
     * gives X, first-ready without second-ready gives ★1, and second-ready gives ★2. expireDays is
     * appended next, then a date range when it is positive.
     */
    private static String getVipStatus(Context context, QhbPrefs prefs) {
        String vip = "\nvip:  ";
        if (((APP) context).shouldPromptReview()) {
            vip += "★0";
        } else if (!((APP) context).shouldPromptReview() && !((APP) context).isFirstReady()) {
            vip += "X";
        } else if (((APP) context).isFirstReady() && !((APP) context).isSecondReady()) {
            vip += "★1";
        } else if (((APP) context).isSecondReady()) {
            vip += "★2";
        }
        vip += "_" + AppConfig.expireDays;
        try {
            if (AppConfig.expireDays > 0) {
                String deviceId = prefs.getDeviceId();
                // The start date is the text after the last '_' of the device ID, parsed as
                // yyyyMMdd. The end date adds expireDays - 1, so both ends count: with 30 days the
                // end is 29 days after the start. A parse failure is caught and the dates are left
                // out.
                String startDate = deviceId.substring(deviceId.lastIndexOf("_") + 1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Calendar calendar = Calendar.getInstance();
                Date date = sdf.parse(startDate);
                calendar.setTime(date);
                calendar.add(Calendar.DATE, AppConfig.expireDays - 1);
                startDate += "_" + sdf.format(calendar.getTime());
                vip += "_" + startDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vip;
    }

    // 抢红包的概览
    private static String getGrabSummary() {
        QhbPrefs prefs = QhbPrefs.getInstance();
        // 总开关
        String summary = "总-" + onOff(prefs.isQhbRunning()) + "  ";
        // 微信抢
        summary += "微信抢-" + onOff(prefs.isWxQhbEnable());
        // The mode suffix appears only when wx grabbing is on: mode 1 adds "-强力", mode 2 adds
        // "-兼容", and any other value adds nothing.
        summary += prefs.isWxQhbEnable()
                ? 1 == prefs.getWxHbQlMode() ? "-强力" : 2 == prefs.getWxHbQlMode() ? "-兼容" : ""
                : "";
        // QQ抢
        summary += "  QQ抢-" + onOff(prefs.isQqQhbEnable());
        // 总黑名单
        summary += "  黑名单-" + onOff(prefs.isQhbKeyBlackEnable());
        summary += prefs.isQhbKeyBlackEnable() ? "-" + prefs.getQhbKeyBlackText() : "";
        // 边聊边抢
        summary += "  边聊边抢-" + onOff(prefs.isChattingQhbWxEnable()) + "-" + onOff(prefs.isChattingQhbQqEnable());
        // 抢自己
        summary += "  抢自己-" + onOff(prefs.isGrabSelfHbEnable());
        // 音效
        summary += "  声音-" + onOff(prefs.isSoundHbComingEnable()) + "-" + onOff(prefs.isSoundHbGrabbedEnable());
        // 谢谢
        summary += "  答谢-" + onOff(prefs.isThankMainWxEnable()) + "-" + onOff(prefs.isThankMainQqEnable());
        // 如果开启了谢谢
        if (prefs.isThankMainWxEnable() || prefs.isThankMainQqEnable()) {
            boolean r1 = prefs.isThankRangeMoneyEnable(1);
            boolean r2 = prefs.isThankRangeMoneyEnable(2);
            boolean r3 = prefs.isThankRangeMoneyEnable(3);
            String m1 = QhbPrefs.formatDecimal(prefs.getThankRangeMoney(1));
            String m2 = QhbPrefs.formatDecimal(prefs.getThankRangeMoney(2));
            summary += "-" + QhbPrefs.formatDelayRange(prefs.getThankDelayMsecond1(), prefs.getThankDelayMsecond2());
            // 答谢图片
            summary += "  图片-" + onOff(prefs.isThankExpressionEnable());
            summary += prefs.isThankExpressionEnable() ? (prefs.getThankProbability(4) + "%") : "";

            // 小于m1
            summary += "  小于" + m1 + "元-" + onOff(r1);
            summary += r1 ? prefs.getThankProbability(1) + "%"
                    + "-@" + onOff(prefs.isThankAtPeopleEnable(1))
                    + "-金额" + onOff(prefs.isThankHbMoneyEnable(1))
                    + "-答谢语" + onOff(prefs.isThankTextEnable(1)) : "";
            // [m1, m2]
            summary += "  " + m1 + "~" + m2 + "元-" + onOff(r2);
            summary += r2 ? prefs.getThankProbability(2) + "%"
                    + "-@" + onOff(prefs.isThankAtPeopleEnable(2))
                    + "-金额" + onOff(prefs.isThankHbMoneyEnable(2))
                    + "-答谢语" + onOff(prefs.isThankTextEnable(2)) : "";
            // 大于m2
            summary += "  大于" + m2 + "元-" + onOff(r3);
            summary += r3 ? prefs.getThankProbability(3) + "%"
                    + "-@" + onOff(prefs.isThankAtPeopleEnable(3))
                    + "-金额" + onOff(prefs.isThankHbMoneyEnable(3))
                    + "-答谢语" + onOff(prefs.isThankTextEnable(3)) : "";
        }
        // 加速
        summary += "\n加速-" + onOff(prefs.isQhbSpeedWxEnable()) + "-" + onOff(prefs.isQhbSpeedQqEnable());
        // 延时
        summary += "  延时-" + QhbPrefs.formatDelayRange(prefs.getQhbDelayWxMsecondOne(), prefs.getQhbDelayWxMsecondTwo())
                + "-" + QhbPrefs.formatDelayRange(prefs.getQhbDelayQqMsecondOne(), prefs.getQhbDelayQqMsecondTwo());
        // 停金额页
        summary += "  停金额页-" + onOff(prefs.isHbDetailStopWxEnable()) + "-" + onOff(prefs.isHbDetailStopQqEnable());
        // 中文不抢
        summary += "  中文不抢-" + onOff(prefs.isQhbKeyChineseEnable());
        // 数字不抢
        summary += "  数字不抢-" + onOff(prefs.isQhbKeyDigitEnable());
        // 白名单
        summary += "  白名单-" + onOff(prefs.isQhbKeyWhiteEnable());
        summary += prefs.isQhbKeyWhiteEnable() ? "-" + prefs.getQhbKeyWhiteText() : "";
        return summary;
    }

    private static String onOff(boolean open) {
        return open ? "开" : "关";
    }

    /**
     * Returns the part of the version name before the first '_'. For example, "abc_1.2" gives
     * "abc".
     */
    public static String getChannelName(Context context) {
        String verName = AppUtils.getVersionName(context);
        if (!TextUtils.isEmpty(verName)) {
            return verName.substring(0, verName.indexOf('_'));
        }
        return "";
    }

    /**
     * The first run of eight digits in versionName is added to versionCode * 100000000, so
     * versionCode decides the order and the digits break ties. For example, code 12 with
     * "v_12345678" gives 1212345678. No match, or an exception such as a null name, adds 0.
     */
    public static long buildSortKey(long versionCode, String versionName) {
        int value = 0;
        try {
            Pattern p = Pattern.compile("[0-9]{8}");
            Matcher m = p.matcher(versionName);
            if (m.find()) {
                value = Integer.parseInt(m.group());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode * 100000000L + value;
    }

    /**
     * Opens the bundled asset page in WebViewActivity with a fixed title.
     */
    public static void openPrivacyProtocol(Activity activity) {
        activity.startActivity(WebViewActivity.createIntent(activity,
                "file:///android_asset/PrivacyProtocol.html", "用户协议和隐私政策"));
    }
}
