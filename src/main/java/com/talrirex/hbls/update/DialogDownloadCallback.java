/*
 * Handles a download that the update dialog started. Progress shows on the dialog's start button.
 * When the download ends, a valid package is installed; otherwise the file is deleted and the
 * download link opens in a browser chooser. The dialog's views and info are reached through
 * holder.parent.
 */
package com.talrirex.hbls.update;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.net.DownloadListener;

import java.io.File;

/**
 * 升级对话框下载任务回调
 */
class DialogDownloadCallback implements DownloadListener {
    final UpdateStartListener holder;

    DialogDownloadCallback(UpdateStartListener updateStartListener) {
        this.holder = updateStartListener;
    }

    @Override
    public void onProgress(int progress) {
        this.holder.parent.startButton.setText("下载进度：" + progress + "%");
    }

    @Override
    public void onComplete(int code, File file) {
        // Code 0 only shows a toast, and the button keeps its last progress text.
        if (code == 0) {
            APP.getInstance().showToastLong("下载已取消");
        } else if (1 == code && AppUtils.isValidApkFile(APP.getInstance(), file.getPath())) {
            APP.getInstance().showToastLong("下载完成，安装包保存在：\n手机桌面>文件管理>" + this.holder.parent.context.getString(R.string.app_name));
            this.holder.parent.startButton.setText("点击安装（下载完成）");
            Analytics.onEvent(this.holder.parent.context, "update_downloader_succ");
            Analytics.onEvent(this.holder.parent.context, "update_install_start");
            AppUtils.installApk(this.holder.parent.context, file);
        } else {
            APP.getInstance().showToastLong("下载失败");
            this.holder.parent.startButton.setText("点击重新下载（下载失败）");
            // The bad file must be deleted because UpdateStartListener installs any existing file
            // of this name without checking it.
            if (file.exists()) {
                file.delete();
            }
            Analytics.onEvent(this.holder.parent.context, "update_web_start");
            AppUtils.openUrlChooser(this.holder.parent.context, this.holder.parent.info.downloadUrl, "下载应用(推荐浏览器)");
        }
    }
}
