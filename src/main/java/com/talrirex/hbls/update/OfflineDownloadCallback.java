/*
 * Handles a download that UpdateCheckTask started in the QQ_OFFLINE mode. No dialog exists in this
 * mode, so progress and results appear as toasts. A valid package is installed; anything else
 * deletes the file and opens the download link in a browser chooser.
 */
package com.talrirex.hbls.update;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.net.DownloadListener;

import java.io.File;

/**
 * QQ离线下载器下载任务回调
 */
class OfflineDownloadCallback implements DownloadListener {
    final UpdateCheckTask task;
    final AppUpdateInfo info;

    OfflineDownloadCallback(UpdateCheckTask updateCheckTask, AppUpdateInfo appUpdateInfo) {
        this.task = updateCheckTask;
        this.info = appUpdateInfo;
    }

    @Override
    public void onProgress(int progress) {
        APP.getInstance().showToastLong("下载进度：" + progress + "%");
    }

    @Override
    public void onComplete(int code, File file) {
        // Unlike DialogDownloadCallback this has no cancel case, so code 0 takes the failure path.
        if (1 == code && AppUtils.isValidApkFile(APP.getInstance(), file.getPath())) {
            APP.getInstance().showToastLong("下载完成，安装包保存在：\n手机桌面>文件管理>" + this.task.context.getString(R.string.app_name));
            Analytics.onEvent(this.task.context, "qq_offline_downloader_succ");
            Analytics.onEvent(this.task.context, "qq_offline_install_start");
            AppUtils.installApk(this.task.context, file);
            return;
        }
        APP.getInstance().showToastLong("下载失败");
        // Removing the file matters because UpdateCheckTask installs an existing file of this name
        // without checking it.
        if (file.exists()) {
            file.delete();
        }
        Analytics.onEvent(this.task.context, "qq_offline_web_start");
        AppUtils.openUrlChooser(this.task.context, this.info.downloadUrl, "下载应用(推荐浏览器)");
    }
}
