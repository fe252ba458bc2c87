package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;
import com.talrirex.hbls.update.UpdateHelper;
import com.talrirex.hbls.update.UpdateMode;

/**
 * Storage granted in the QQ-offline dialog: asks the update server for the other app and
 * downloads it (the QQ_OFFLINE update mode).
 */
class DownloadPermissionCallback implements PermissionCallback {
    final QqOfflineClickListener listener;

    DownloadPermissionCallback(QqOfflineClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        // Runs only after storage is granted, since the download saves the installer to storage.
        // The last two arguments name the app and package to look up.
        UpdateHelper.checkUpdate(listener.activity, UpdateMode.QQ_OFFLINE, "红包猎人", "com.xzh.hblr");
    }
}
