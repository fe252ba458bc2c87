package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.hbls.APP;

/**
 * The amount range dialog: confirm stores a valid range and updates the three tier labels, an
 * invalid one is refused with the dialog left open; cancel only closes.
 */
class MoneyDialogClickListener implements View.OnClickListener {
    final ThankActivity activity;
    final Button confirmButton;
    final EditText minEdit;
    final EditText maxEdit;
    final Dialog dialog;
    final Button cancelButton;

    MoneyDialogClickListener(ThankActivity activity, Button right, EditText minEdit, EditText maxEdit, Dialog dialog, Button left) {
        this.activity = activity;
        this.confirmButton = right;
        this.minEdit = minEdit;
        this.maxEdit = maxEdit;
        this.dialog = dialog;
        this.cancelButton = left;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Uses the same check as the live watcher, so the hint text and this refusal always
            // agree.
            float[] range = MoneyTextWatcher.parseRange(minEdit.getText().toString(), maxEdit.getText().toString());
            if (range == null) {
                APP.getInstance().showToastShort("请输入金额，前一个小于后一个");
                // Returning here keeps the dialog open, so the user can correct the amounts.
                return;
            }
            // Stores the range, then updates the labels from the same two values, so the screen
            // and prefs match.
            activity.config.setThankRangeMoney(range[0], range[1]);
            activity.setRangeText(range[0], range[1]);
            dialog.dismiss();
        } else if (v == cancelButton) {
            dialog.dismiss();
        }
    }
}
