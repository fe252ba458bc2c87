/*
 * Static helpers built on Android system services. They cover connectivity checks, package manager
 * lookups (own version, channel meta-data, installed apps) and launching system intents for
 * uninstall, install, home, settings, the app market and browser choosers. They can also copy a
 * raw resource to a file. Most methods catch exceptions and fall back to "", 0, null, false or a
 * toast instead of throwing. Toasts go through APP.getInstance(), so that instance must exist.
 */
package com.talrirex.hbls.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class AppUtils {

    /**
     * Returns true only when an active network exists and reports connected; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                return true;
            }
        }
        if (showToast) {
            APP.getInstance().showToastShort("网络连接失败\n请检查网络");
        }
        return false;
    }

    /**
     * ACTION_DELETE with a package: URI asks the system to show its uninstall prompt. If starting
     * it fails, an analytics event is logged and a toast tells the user to uninstall manually.
     */
    public static void uninstallApk(Activity activity, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Logger.log("AppUpdateUtils", "unstallApk...intent:" + intent);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.onEvent(activity, "request_unstall_fail");
            APP.getInstance().showToastLong("请前往手机桌面\n手动卸载应用");
        }
    }

    /**
     * Returns "" when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            String pkg = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns true once the home intent starts. NEW_TASK lets a non-Activity context start it.
     */
    public static boolean goHome(Context context) {
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares each running service's class name exactly against className, looking at up to 1000
     * entries. An empty list returns false, and every path logs the result.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(1000);

        if (!(serviceList.size() > 0)) {
            //log
            Logger.log("Service.State", "xzhhbls..." + className + "...isRunning:" + isRunning);
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (TextUtils.equals(serviceList.get(i).service.getClassName(), className)) {
                isRunning = true;
                break;
            }
        }

        //log
        Logger.log("Service.State", "xzhhbls..." + className + "...isRunning:" + isRunning);
        return isRunning;
    }

    /**
     * Opens this package's system details page; any failure is only printed.
     */
    public static void openAppSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Activity activity, File file) {
        try {
            // 安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(activity, activity.getString(R.string.app_file_provider), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Logger.log("AppUpdateUtils", "installApk...intent:" + intent);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.onEvent(activity, "request_install_fail");
            // On failure, the toast points the user to the saved package so they can install it by
            // hand.
            APP.getInstance().showToastLong("请前往手动打开安装\n安装包保存在：\n手机桌面>文件管理>"
                    + activity.getString(R.string.app_name));
        }
    }

    /**
     * True when the package manager can parse the archive at apkPath; any exception or null info
     * gives false.
     */
    public static Boolean isValidApkFile(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns 0 when the lookup throws.
     */
    public static int getVersionCode(Context context) {
        try {
            String pkg = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Scans installed packages for pkgName and returns 0 when it is absent. Version code 1360 of
     * com.tencent.mm with a name starting "7." is reported as 1380, so callers comparing codes
     * treat it as 1380.
     */
    public static int getPackageVersionCode(Context context, String pkgName) {
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : pkgList) {
            if (TextUtils.equals(pi.packageName, pkgName)) {
                // 微信7.x且versionCode为1360时按1380处理
                if (TextUtils.equals(pkgName, "com.tencent.mm") && 1360 == pi.versionCode && pi.versionName.startsWith("7.")) {
                    return 1380;
                }
                return pi.versionCode;
            }
        }
        return 0;
    }

    /**
     * Reads the BaiduMobAd_CHANNEL manifest meta-data entry. If meta-data is missing, the
     * resulting exception is caught and null is returned.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("BaiduMobAd_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the view intent in a chooser titled chooserTitle; failures are only printed.
     */
    public static void openUrlChooser(Activity activity, String url, String chooserTitle) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each installed package becomes label_package_versionName_versionCode, and entries are
     * separated by two spaces. Null entries are skipped.
     */
    public static String getInstalledAppsInfo() {
        PackageManager pm = APP.getInstance().getPackageManager();
        // Return a List of all packages that are installed on the device.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        StringBuffer sb = new StringBuffer();
        for (PackageInfo packageInfo : packages) {
            if (packageInfo == null) {
                continue;
            }
            sb.append(packageInfo.applicationInfo.loadLabel(pm) + "_"
                    + packageInfo.packageName + "_" + packageInfo.versionName + "_"
                    + packageInfo.versionCode + "  ");
        }
        return sb.toString();
    }

    /**
     * Gives label_versionName_versionCode for pkgName, or "" when it is not installed.
     */
    public static String getAppInfoString(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        for (PackageInfo pi : packageInfoList) {
            if (TextUtils.equals(pi.packageName, pkgName)) {
                return pi.applicationInfo.loadLabel(pm) + "_" + pi.versionName + "_" + pi.versionCode;
            }
        }
        return "";
    }

    /**
     * The buffer is sized from is.available() and written in one call. Try-with-resources closes
     * both streams, and any exception returns false.
     */
    public static boolean copyRawResource(Context context, int rawResourceId, File destFile) {
        try (InputStream is = context.getResources().openRawResource(rawResourceId);
             FileOutputStream fos = new FileOutputStream(destFile)) {
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            fos.write(bytes);
            return true;    //成功
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * searchText is appended to the query URL as given and also shown in the chooser title.
     */
    public static void baiduSearch(Activity activity, String searchText) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.baidu.com/s?wd=" + searchText));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent,
                    "百度搜索 " + searchText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, such as no app handling market: URIs, shows a "no app store installed" toast.
     */
    public static void openMarket(Activity activity, String chooserTitle, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkgName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            APP.getInstance().showToastShort("未安装软件商店");
        }
    }
}
