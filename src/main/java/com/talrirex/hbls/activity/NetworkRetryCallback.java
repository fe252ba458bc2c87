/*
 * Retries the loading activity's data load from the no-network dialog.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DialogCallback;

class NetworkRetryCallback implements DialogCallback {
    final LoadingActivity activity;

    NetworkRetryCallback(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // If the network is still unavailable the dialog stays open, so the user can press again.
        if (AppUtils.isNetworkAvailable(activity, true)) {
            dialog.dismiss();
            activity.loadData();
        }
    }
}
