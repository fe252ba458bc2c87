/*
 * Handles the dialog that resets the whitelist keywords: confirming puts the default keys into the
 * settings screen's text view and saves them to the config; both buttons close the dialog.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.ClipboardUtils;
import com.talrirex.hbls.helper.DialogButtonCallback;

class WhiteListResetListener implements DialogButtonCallback {
    final SettingActivity activity;

    WhiteListResetListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The text view and the stored config get the same string, so the screen matches what was
        // saved.
        String text = ClipboardUtils.getDefaultWhiteKeys();
        activity.keyWhiteTextTv.setText(text);
        activity.config.setQhbKeyWhiteText(text);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
