/*
 * Continues after the start button's storage permission request, reading everything through the
 * parent click listener. If no download is running, it installs a package that is already saved.
 * Otherwise it checks the link and starts a download, whose progress and result
 * DialogDownloadCallback shows on the dialog.
 */
package com.talrirex.hbls.update;

import android.text.TextUtils;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.net.DownloadManager;
import com.talrirex.hbls.permission.PermissionCallback;

import java.io.File;

class UpdateStartListener implements PermissionCallback {
    final UpdateDialogClickListener parent;

    UpdateStartListener(final UpdateDialogClickListener updateDialogClickListener) {
        this.parent = updateDialogClickListener;
    }

    /*
    * 下载中不重复下载
    */
    @Override
    public void onComplete() {
        // A tap while a download is running only shows a toast and starts no second download.
        if (DownloadManager.isDownloading()) {
            APP.getInstance().showToastLong("应用下载中，请稍候...");
        } else {
            Analytics.onEvent(this.parent.context, "update_dialog_update_click");
            String appDir = StoragePaths.getAppDir(this.parent.context);
            if (appDir == null) {
                Logger.log("AppUpdateUtils", "存储器不可用.");
                return;
            }

            // This uses the same name rule as UpdateCheckTask's QQ_OFFLINE path, so a package
            // fetched there is reused here and the other way round.
            File file = new File(appDir + this.parent.info.appName + "_" + this.parent.info.versionName + ".apk");

            // An existing file is installed without a validity check; DialogDownloadCallback
            // deletes any file that fails that check.
            if (file.exists()) {
                Logger.log("AppUpdateUtils", "应用已下载,直接安装.");

                APP.getInstance().showToastLong("安装包保存在：\n手机桌面>文件管理>" + this.parent.context.getString(R.string.app_name));
                Analytics.onEvent(this.parent.context, "update_install_start");
                AppUtils.installApk(this.parent.context, file);
            } else if (TextUtils.isEmpty(this.parent.info.downloadUrl)) {
                Logger.log("AppUpdateUtils", "下载地址为空");
            } else {
                // apkLostBack true makes the page depend on the package name when the link is
                // outside the site prefix.
                if (UpdateHelper.redirectDownloadIfUntrusted(this.parent.context, this.parent.info, true)) {
                    return;
                }

                Logger.log("", "DownloadFile...应用下载中.升级.update.appUpdateInfo.file_size：" + this.parent.info.fileSize + "MB");

                APP.getInstance().showToastLong("应用下载中，请稍候...");

                DownloadManager.download(
                        this.parent.info.downloadUrl,
                        file,
                        new DialogDownloadCallback(this));
                Analytics.onEvent(this.parent.context, "update_downloader_start");
            }
        }
    }
}
