/*
 * Holds the entry points for update checks and helpers shared by the update classes. checkUpdate
 * starts an UpdateCheckTask, whose result can lead to showUpdateDialog, and that dialog's views
 * report to UpdateDialogClickListener. parseVersionDate, getForceUpdateType and getForceUpdateDate
 * together decide whether the dialog hides its ignore and close views. redirectDownloadIfUntrusted
 * checks a download link's prefix before either download path uses it.
 */
package com.talrirex.hbls.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.DialogHelper;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.permission.PermissionActivity;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//检查APP更新
public class UpdateHelper {

    //无论是手动还是自动更新，都使用本方法显示升级对话框
    static void showUpdateDialog(final PermissionActivity context, final AppUpdateInfo appUpdateInfo) {
        if (context.isFinishing()) {
            return;
        }

        String startInfo = "", updateInfo = "";
        try {
            // Text before a "~" goes to startTv, and the text after it, minus one more character,
            // goes to updateTv. For example, "Fix~\nA" has "~" at 3 with length 6, giving "Fix"
            // and "A". A "~" at index 0 or at the end leaves the whole text in updateInfo. A null
            // updateInfo throws here and is caught, so both views end up hidden.
            int startIndex = appUpdateInfo.updateInfo.indexOf("~");
            if (startIndex > 0 && startIndex < appUpdateInfo.updateInfo.length() - 1) {
                startInfo = appUpdateInfo.updateInfo.substring(0, startIndex);
                //跳过"~"及其后的一个字符
                updateInfo = appUpdateInfo.updateInfo.substring(startIndex + 2);
            } else {
                updateInfo = appUpdateInfo.updateInfo;
            }
        } catch (final Exception e) {
            updateInfo = appUpdateInfo.updateInfo;
        }


        final Dialog dialog = new Dialog(context, R.style.simple_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        DialogHelper.setScrollHeightRatio(view.findViewById(R.id.sv), 0.25f);

        final TextView versionTv = view.findViewById(R.id.app_update_version_tv);
        final TextView startTv = view.findViewById(R.id.app_update_info_red_tv);
        final TextView updateTv = view.findViewById(R.id.app_update_info_black_tv);
        final Button startButton = view.findViewById(R.id.app_update_start_tv);
        final TextView ignoreTv = view.findViewById(R.id.app_update_ignore_tv);
        final TextView closeTv = view.findViewById(R.id.app_update_close_tv);
        final TextView feedbackTv = view.findViewById(R.id.app_update_feedback_tv);

        versionTv.setText(AppUtils.getVersionName(context) + "→" + appUpdateInfo.versionName);

        try {
            // A name with no 8-digit run parses to 0, which counts as older than any positive
            // force date and so hides both views.
            int currentVersionDate = UpdateHelper.parseVersionDate(AppUtils.getVersionName(context));
            //当前版本早于强制升级版本时，不能忽略，不能关闭
            if (currentVersionDate < UpdateHelper.getForceUpdateDate()) {
                ignoreTv.setVisibility(View.INVISIBLE);
                closeTv.setVisibility(View.INVISIBLE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(startInfo)) {
            startTv.setVisibility(View.VISIBLE);
            startTv.setText(startInfo);
        } else {
            startTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(updateInfo)) {
            updateTv.setVisibility(View.VISIBLE);
            updateTv.setText(updateInfo);
        } else {
            updateTv.setVisibility(View.GONE);
        }

        // fileSize is a double, so it always prints with a decimal; 5.0 gives "(5.0M)".
        startButton.setText("立即升级 (" + appUpdateInfo.fileSize + "M)");

        UpdateDialogClickListener clickListener = new UpdateDialogClickListener(startButton,
                context,
                appUpdateInfo,
                ignoreTv,
                dialog,
                closeTv,
                feedbackTv);

        startButton.setOnClickListener(clickListener);
        ignoreTv.setOnClickListener(clickListener);
        closeTv.setOnClickListener(clickListener);
        feedbackTv.setOnClickListener(clickListener);

        dialog.setContentView(view);
        // Back presses cannot close the dialog; only the ignore and close views dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        Analytics.onEvent(context, "update_dialog_show");
    }

    /**
     * Only UPDATE_AUTO and UPDATE_MANU record the check time and an analytics event; QQ_OFFLINE
     * goes straight to the task. The two null arguments are never read by the task.
     */
    public static void checkUpdate(final PermissionActivity context, final UpdateMode mode, final String appName, final String packageName) {
        if (UpdateMode.UPDATE_AUTO == mode) {
            //本地保存最后一次检查更新时间
            QhbPrefs.getInstance().saveAppUpdateCheckTime();
            Analytics.onEvent(context, "update_check_auto");
        } else if (UpdateMode.UPDATE_MANU == mode) {
            //本地保存最后一次检查更新时间
            QhbPrefs.getInstance().saveAppUpdateCheckTime();
            Analytics.onEvent(context, "update_check_manu");
        }

        //使用异步方法查询APP更新信息
        new UpdateCheckTask(appName,
                packageName,
                mode,
                context).execute((Void) null, (Void) null);
    }

    /**
     * Shows the current version, then opens a randomly chosen channel link instead of asking the
     * server. An entry with no "-" is used whole, because indexOf gives -1 and adding 1 gives 0.
     * An empty list throws in nextInt, which is caught.
     */
    public static void showVersionAndCheck(final Activity context) {

        APP.getInstance().showToastLong("当前版本：\n" + AppUtils.getVersionName(context));

        try {
            String[] urls = AppConfig.getChannelUrls();
            String randomUrl = urls[new Random().nextInt(urls.length)];
            //取"-"之后的部分作为地址
            AppUtils.openUrlChooser(context, randomUrl.substring(randomUrl.indexOf("-") + 1), "检查更新");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回版本名中的8位数字，例如：20160224；未找到时返回0
    public static int parseVersionDate(final String versionName) {
        // Takes the first 8 consecutive digits anywhere in the name. "3.1_20160224" gives
        // 20160224, and "123456789" gives 12345678. A null name throws in matcher and is caught,
        // so the method returns 0.
        int versionDate = 0;
        try {
            Pattern pattern = Pattern.compile("[0-9]{8}");
            Matcher matcher = pattern.matcher(versionName);
            if (matcher.find()) {
                versionDate = Integer.parseInt(matcher.group());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return versionDate;
    }

    /**
     * Returns 1, 2 or 3 (Wx, Qq, both) for getForceUpdateDate. If exactly one enable flag is on,
     * that flag decides. Otherwise, if exactly one total amount is positive, that amount decides.
     * If neither test settles it, the result is 3. For example, both enabled with amounts 5 and 0
     * gives 1.
     */
    private static int getForceUpdateType() {
        final int wx = 1, qq = 2, both = 3;
        final QhbPrefs prefs = QhbPrefs.getInstance();
        boolean wxEnabled = prefs.isWxQhbEnable();
        boolean qqEnabled = prefs.isQqQhbEnable();
        if (wxEnabled && !qqEnabled) {
            return wx;
        } else if (!wxEnabled && qqEnabled) {
            return qq;
        }

        int wxAmount = prefs.getWxHbAmountAll();
        int qqAmount = prefs.getQqHbAmountAll();

        if (wxAmount > 0 && qqAmount == 0) {
            return wx;
        } else if (wxAmount == 0 && qqAmount > 0) {
            return qq;
        }

        wxAmount = prefs.getWxHbAmountAll();
        qqAmount = prefs.getQqHbAmountAll();
        if (wxAmount > 0 && qqAmount == 0) {
            return wx;
        } else if (wxAmount == 0 && qqAmount > 0) {
            return qq;
        }

        return both;
    }

    //下载地址不在官网下时返回true，并按需跳转到官网下载页
    static boolean redirectDownloadIfUntrusted(final Activity context, final AppUpdateInfo info, final boolean apkLostBack) {
        // Callers check that downloadUrl is non-empty first, because a null here would throw. Any
        // link outside the site prefix returns true, and the caller then skips its own download.
        if (!info.downloadUrl.startsWith("http://app-site.example/")) {
            Analytics.onEvent(context, "download_url_hijack");

            String url = null;
            String ak = "http://app-site.example/hblr";

            // With apkLostBack true, the page depends on the running package name. Each listed
            // name gets its own page, and names starting with com.xzh.hblr keep the default. Any
            // other name sets ak to null, so nothing opens. With false, the default page always
            // opens.
            if (apkLostBack) {
                String key = context.getPackageName();
                if (TextUtils.equals(key, "com.xzh.hbls")) {
                    url = "http://app-site.example/hbls";
                    ak = url;
                } else if (TextUtils.equals(key, "com.xzh.qhbsq")) {
                    url = "http://app-site.example/ddqhb";
                    ak = url;
                } else if (TextUtils.equals(key, "com.xzc.hbls")) {
                    url = "http://app-site.example/wdqhb";
                    ak = url;
                } else if (TextUtils.equals(key, "com.wf.hbls")) {
                    url = "http://app-site.example/kkqhb";
                    ak = url;
                } else if (TextUtils.equals(key, "com.talrirex.hbls")) {
                    url = "http://app-site.example/zzqhb";
                    ak = url;
                } else if (!key.startsWith("com.xzh.hblr")) {
                    ak = url;
                }
            }

            if (ak != null) {
                AppUtils.openUrlChooser(context, ak, "去官网下载");
            }

            return true;
        }
        return false;
    }

    /**
     * Picks dateW, dateQ or their maximum according to getForceUpdateType; type 3 with 20160224
     * and 20160301 gives 20160301. A result of 0 never forces an update, because parsed dates are
     * never below 0.
     */
    private static int getForceUpdateDate() {
        int dateW = ForceUpdateConfig.getInstance().dateW;
        int dateQ = ForceUpdateConfig.getInstance().dateQ;
        int forceType = UpdateHelper.getForceUpdateType();
        int forceUpdateDate = 0;//强制更新版本号
        if (1 == forceType) {
            forceUpdateDate = dateW;
        } else if (2 == forceType) {
            forceUpdateDate = dateQ;
        } else if (3 == forceType) {//两者都有
            forceUpdateDate = Math.max(dateW, dateQ);
        }
        Logger.log("", "getForceUpdateDate...dateW:" + dateW + " dateQ:" + dateQ + " forceUpdatedate:" + forceUpdateDate);
        return forceUpdateDate;
    }
}
