package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * The activation prompt's two buttons: confirm opens settings page 3 (activation), cancel only
 * closes the prompt.
 */
class CanActivateClickListener implements View.OnClickListener {
    final QhbActivity activity;
    final Dialog dialog;
    final Button confirmButton;

    CanActivateClickListener(QhbActivity activity, Dialog dialog, Button confirmButton) {
        this.activity = activity;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onClick(View v) {
        // The prompt closes on either button before anything else happens.
        dialog.dismiss();
        if (v == confirmButton) {
            // Only the confirm button leads on to the settings screen.
            activity.startActivity(SettingActivity.createIntent(activity, 3));
        }
    }
}
