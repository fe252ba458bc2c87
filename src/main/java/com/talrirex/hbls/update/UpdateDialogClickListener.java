/*
 * A single click listener serves the four views of the update dialog and tells them apart by
 * identity. It holds the views, dialog and update info that UpdateStartListener and
 * DialogDownloadCallback later read through it.
 */
package com.talrirex.hbls.update;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.net.DownloadManager;
import com.talrirex.hbls.permission.PermissionActivity;

final class UpdateDialogClickListener implements View.OnClickListener {
    final Button startButton;
    final PermissionActivity context;
    final AppUpdateInfo info;
    final TextView ignoreTv;
    final Dialog dialog;
    final TextView closeTv;
    final TextView feedbackTv;

    UpdateDialogClickListener(
            final Button startButton,
            final PermissionActivity context,
            final AppUpdateInfo appUpdateInfo,
            final TextView ignoreTv,
            final Dialog dialog,
            final TextView closeTv,
            final TextView feedbackTv) {

        this.startButton = startButton;
        this.context = context;
        this.info = appUpdateInfo;
        this.ignoreTv = ignoreTv;
        this.dialog = dialog;
        this.closeTv = closeTv;
        this.feedbackTv = feedbackTv;
    }

    @Override
    public void onClick(final View view) {
        if (view == startButton) {
            // The download starts only in UpdateStartListener.onComplete, the callback of this
            // storage permission request. This click does not dismiss the dialog.
            context.requestPermissions(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new String[]{"写手机存储：保存安装包"},
                    new UpdateStartListener(this));
        } else if (view == ignoreTv) {
            // Stops any running download before saving the ignored version.
            DownloadManager.cancel();
            //本地保存版本名称用于忽略当前更新版
            QhbPrefs.getInstance().setAppUpdateIgnoreVersionName(info.versionName);
            APP.getInstance().showToastLong(info.versionName + "\n版本已忽略");
            dialog.dismiss();
        } else if (view == closeTv) {
            DownloadManager.cancel();
            // The dialog is non-cancelable, so this branch and the ignore branch are the only ways
            // to dismiss it. showUpdateDialog hides both views for a forced update.
            dialog.dismiss();
        } else if (view == feedbackTv) {
            // Only shows the contact details; the dialog stays open.
            APP.getInstance().showToastLong("若升级失败，请反馈。\n" +
                    "QQ群：" + AppConfig.feedbackQqGroup + "\n" +
                    "邮箱：" + AppConfig.feedbackEmail);
        }
    }
}
