/*
 * Click listener that dismisses the dialog given to its constructor, whichever view was clicked.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the trial-over dialog.
 */
class TrialOverDismissListener implements View.OnClickListener {
    final QhbActivity activity;
    final Dialog dialog;

    TrialOverDismissListener(QhbActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
