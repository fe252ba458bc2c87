/*
 * Handles the confirm and cancel buttons of SettingActivity's blacklist reset dialog. Confirming
 * replaces the blacklist keyword text with ClipboardUtils' defaults, then dismisses; cancelling
 * only dismisses.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.ClipboardUtils;
import com.talrirex.hbls.helper.DialogButtonCallback;

class BlackListResetListener implements DialogButtonCallback {

    final SettingActivity activity;

    BlackListResetListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        final String blackText = ClipboardUtils.getDefaultBlackKeys();
        // The visible text view and the stored config get the same string, so they stay in step.
        activity.keyBlackTextTv.setText(blackText);
        activity.config.setQhbKeyBlackText(blackText);
        dialog.dismiss();
    }
}
