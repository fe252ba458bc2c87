/*
 * When the permission flow completes, hands control back to LoadingActivity, which then checks the
 * network and continues loading.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;

class LoadingCallback implements PermissionCallback {

    final LoadingActivity activity;

    LoadingCallback(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public void onComplete() {
        activity.checkNetworkAndLoad();
    }
}
