package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.ClipboardUtils;
import com.talrirex.hbls.helper.DialogButtonCallback;

class SettingDialogCallback implements DialogButtonCallback {

    final SettingActivity activity;

    SettingDialogCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositive(Dialog dialog) {
        final String blackText = ClipboardUtils.getText();
        activity.keyBlackTextTv.setText(blackText);
        activity.config.setQhbKeyBlackText(blackText);
        dialog.dismiss();
    }
}
