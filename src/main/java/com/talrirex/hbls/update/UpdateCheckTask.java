/*
 * Asks the update server about this app on a worker thread, then acts on the reply on the main
 * thread. fetchUpdateInfo posts the app and package names and turns the JSON reply into an
 * AppUpdateInfo. handleUpdateInfo drops failed or mismatched replies. In UPDATE_AUTO and
 * UPDATE_MANU it compares versions and shows the update dialog; in QQ_OFFLINE it installs or
 * downloads the package at once.
 */
package com.talrirex.hbls.update;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.net.DownloadManager;
import com.talrirex.hbls.net.HttpPostUtils;
import com.talrirex.hbls.permission.PermissionActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * 查询APP更新信息
 */
final class UpdateCheckTask extends AsyncTask<Void, Void, AppUpdateInfo> {
    final String appName, packageName;
    /**
     * Chooses the branch in handleUpdateInfo, and whether the "already latest" and ignored-version
     * toasts appear.
     */
    final UpdateMode mode;
    /**
     * Must be a PermissionActivity because the dialog path later requests storage permission
     * through it.
     */
    final PermissionActivity context;

    UpdateCheckTask(final String appName/*应用名*/,
                    final String packageName/*应用包名*/,
                    final UpdateMode mode/*更新类型*/,
                    final PermissionActivity context) {
        this.appName = appName;
        this.packageName = packageName;
        this.mode = mode;
        this.context = context;

    }

    @Override
    protected AppUpdateInfo doInBackground(final Void... params) {
        // The params are the two nulls passed by UpdateHelper.checkUpdate and are never read.
        return fetchUpdateInfo(params);
    }

    @Override
    protected void onPostExecute(final AppUpdateInfo info) {
        handleUpdateInfo(info);
    }

    protected AppUpdateInfo fetchUpdateInfo(final Void... params) {
        final AppUpdateInfo info = new AppUpdateInfo();
        // The post returns the reply text directly, so this blocking call must stay in
        // doInBackground.
        final String response = HttpPostUtils.post("http://app-site.example/index/app_api",
                "app_name=" + appName + "&package_name=" + packageName);
        try {
            final JSONObject jsonObject = new JSONObject(response);
            info.state = jsonObject.getInt("state");
            info.msg = jsonObject.getString("msg");
            if (1 == info.state) {
                final JSONObject appInfo = jsonObject.getJSONObject("app_info");
                info.appName = appInfo.getString("app_name");
                info.packageName = appInfo.getString("package_name");
                info.versionCode = appInfo.getInt("version_code");
                info.versionName = appInfo.getString("version_name");
                info.downloadUrl = appInfo.getString("download_url");
                info.fileSize = appInfo.getDouble("file_size");
                info.updateInfo = appInfo.getString("update_info");
            }

        } catch (final Exception e) {
            e.printStackTrace();
            info.state = 0;//应答不全，按查询失败处理
        }
        Logger.log("AppUpdateUtils", info.toString());
        return info;
    }

    protected void handleUpdateInfo(final AppUpdateInfo info) {

        // This runs before the state check, so it also receives a null updateInfo when the query
        // failed.
        ForceUpdateConfig.parse(info.updateInfo);

        if (1 != info.state) {//查询失败
            Logger.log("AppUpdateUtils", "appUpdateInfo.msg:" + info.msg);
            APP.getInstance().showToastShort("查询结果：" + info.state);
            return;
        }

        // Rejects a reply meant for another app by comparing it with the names this task sent.
        if (!TextUtils.equals(info.appName, appName)) {
            Logger.log("AppUpdateUtils", "应用名称不匹配");
            return;
        }

        if (!TextUtils.equals(info.packageName, packageName)) {
            Logger.log("AppUpdateUtils", "应用包名不匹配");
            return;
        }

        if (UpdateMode.UPDATE_AUTO == mode ||
                UpdateMode.UPDATE_MANU == mode) {//[升级]手动更新或者自动更新

            // Code and name are combined into one long key on each side, so a single >= decides
            // whether to update.
            final long currentVersion = DeviceInfoUtils.buildSortKey(
                    AppUtils.getVersionCode(context),
                    AppUtils.getVersionName(context));

            // The server's key is saved to prefs even when no update follows.
            final long gwVersion = DeviceInfoUtils.buildSortKey(
                    info.versionCode,
                    info.versionName);

            //本地保存服务器端的最新版本
            QhbPrefs.getInstance().setGwAppVersionCodeDate(gwVersion);
            //如果版本号不大于当前版本号，则不弹出更新
            if (currentVersion >= gwVersion) {//已是最新版本
                Logger.log("AppUpdateUtils", "已是最新版");
                if (UpdateMode.UPDATE_MANU == mode) {
                    APP.getInstance().showToastShort("已是最新版");
                }
                return;
            }

            // Only automatic checks skip the version saved by the dialog's ignore button; a manual
            // check still shows the dialog.
            if (UpdateMode.UPDATE_AUTO == mode && !TextUtils.isEmpty(info.versionName) &&
                    TextUtils.equals(info.versionName, QhbPrefs.getInstance().getAppUpdateIgnoreVersionName())) {
                APP.getInstance().showToastLong(info.versionName + "\n新版本已被忽略\n可手动检查升级");
                return;
            }

            UpdateHelper.showUpdateDialog(context, info);

        } else if (UpdateMode.QQ_OFFLINE == mode) {//[提供应用下载]QQ离线下载器
            final String dirPath = StoragePaths.getAppDir(context);
            if (dirPath == null) {
                Logger.log("AppUpdateUtils", "存储器不可用.");
                return;
            }

            // The directory string is joined as is, so appName "X" and versionName "2.0" give dir
            // + "X_2.0.apk". UpdateStartListener builds the same name, so each path finds the
            // other's download.
            final File file = new File(dirPath + info.appName + "_" + info.versionName + ".apk");

            // An existing file is installed as it is, with no validity check.
            if (file.exists()) {
                Logger.log("AppUpdateUtils", "应用已下载,直接安装.");

                APP.getInstance().showToastLong("安装包保存在：\n手机桌面>文件管理>" + context.getString(R.string.app_name));
                Analytics.onEvent(context, "qq_offline_install_start");
                AppUtils.installApk(context, file);
                return;
            } else {
                if (TextUtils.isEmpty(info.downloadUrl)) {
                    Logger.log("AppUpdateUtils", "下载地址为空");
                } else {
                    // With apkLostBack false, a link outside the site prefix opens the default
                    // page and this method stops.
                    if (UpdateHelper.redirectDownloadIfUntrusted(context, info, false)) {
                        return;
                    }

                    Logger.log("AppUpdateUtils", "应用下载中，请稍候...QQ下线");

                    APP.getInstance().showToastLong("应用下载中，请稍候...");
                    Logger.log("", "DownloadFile...offline.appUpdateInfo.file_size：" + info.fileSize + "MB");

                    // OfflineDownloadCallback handles the outcome later; this method returns right
                    // after starting the download.
                    DownloadManager.download(
                            info.downloadUrl,
                            file,
                            new OfflineDownloadCallback(this, info));

                    Analytics.onEvent(context, "qq_offline_downloader_start");

                }
            }

        }
    }
}
