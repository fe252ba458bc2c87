package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.DialogButtonCallback;

/**
 * The thank page's reset dialog: confirm puts the default thank texts back in all three tiers,
 * cancel only closes.
 */
class ResetClickListener implements DialogButtonCallback {
    final ThankActivity activity;

    ResetClickListener(ThankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // All three tiers are reset together, so no tier keeps its custom texts after confirm.
        activity.tagHelper1.resetTags();
        activity.tagHelper2.resetTags();
        activity.tagHelper3.resetTags();
        dialog.dismiss();
    }
}
