package com.talrirex.hbls.helper;

import android.view.View;
import android.widget.TextView;

import com.talrirex.hbls.activity.SettingActivity;

/**
 * The pay dialog's "query VIP" text (shown for one channel only): the membership's validity and
 * the packet stats.
 */
class VipQueryClickListener implements View.OnClickListener {
    final ActivatePayDialog dialog;
    final TextView queryText;

    VipQueryClickListener(ActivatePayDialog dialog, TextView queryText) {
        this.dialog = dialog;
        this.queryText = queryText;
    }

    @Override
    public void onClick(View v) {
        // Casts to SettingActivity, so this dialog must belong to one or the click throws
        // ClassCastException. The info dialog closes on back but not on outside touches.
        DialogHelper.showHtmlDialog(true, dialog.activity, false,
                ((SettingActivity) dialog.activity).buildInfoText(false, true));
    }
}
