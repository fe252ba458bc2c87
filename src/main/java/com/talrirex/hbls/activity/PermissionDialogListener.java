/*
 * Handles the pay dialog for ActivateCodeController. Confirming asks for storage write permission
 * and, through PayStartCallback, starts the chosen payment. Cancelling dismisses the dialog and
 * opens the system date settings for a result with request code 10000.
 */
package com.talrirex.hbls.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.talrirex.hbls.helper.PayDialogCallback;

class PermissionDialogListener implements PayDialogCallback {
    final ActivateCodeController owner;

    PermissionDialogListener(ActivateCodeController owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(boolean alipay, float fee, int payDay, Dialog dialog) {
        // payDay is passed in the payType position of PayStartCallback, so the dialog's day value
        // selects the order type; the argument order also differs from this method's.
        owner.activity.requestPermissions(
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new String[]{"写手机存储：保存数据"},
            new PayStartCallback(this, dialog, payDay, alipay, fee)
        );
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        owner.activity.startActivityForResult(intent, 10000);
    }
}
