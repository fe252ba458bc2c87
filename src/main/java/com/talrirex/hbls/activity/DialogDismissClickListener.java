/*
 * Dismisses the dialog given at construction whenever the view this listener is attached to is
 * clicked, whatever that view is.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;

/**
 * The reward success dialog's close button.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final RewardDialog owner;
    final Dialog dialog;

    DialogDismissClickListener(RewardDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
