/*
 * Handles the agreement dialog on LoadingActivity. Declining dismisses the dialog and finishes the
 * activity; agreeing records the agreement in QhbPrefs, starts the permission request and then
 * dismisses.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.DialogButtonCallback;

class LoadingDialogCallback implements DialogButtonCallback {

    final LoadingActivity activity;

    LoadingDialogCallback(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // Saved before the permission request starts, so the agreement is stored however that
        // request ends.
        QhbPrefs.getInstance().markSignAgreeClicked();
        activity.requestPermissions();
        dialog.dismiss();
    }

}
