/*
 * Click handler for the probability dialog's two buttons. The which value picks the stored slot
 * and the ThankActivity label that shows it.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The probability dialog: confirm stores the bar's value for the tier (1 to 3) or the expression
 * option (4) and updates its label; cancel only closes.
 */
class ProbabilityDialogClickListener implements View.OnClickListener {
    final ThankActivity activity;
    final Button cancelButton;
    final Dialog dialog;
    final Button confirmButton;
    final SeekBar seekBar;
    final int which;

    ProbabilityDialogClickListener(ThankActivity activity, Button left, Dialog dialog, Button right, SeekBar seekBar, int which) {
        this.activity = activity;
        this.cancelButton = left;
        this.dialog = dialog;
        this.confirmButton = right;
        this.seekBar = seekBar;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Reads the value the same way the seek listener previews it, (progress + 1) × the
            // bar's tag step, so the stored number matches the preview; with a step of 10,
            // progress 4 stores 50.
            int value = ProbabilitySeekListener.valueOf(seekBar);
            activity.config.setThankProbability(which, value);
            // A which outside 1 to 4 is still stored, but no label is updated.
            TextView label = null;
            if (1 == which) {
                label = activity.probabilityTv1;
            } else if (2 == which) {
                label = activity.probabilityTv2;
            } else if (3 == which) {
                label = activity.probabilityTv3;
            } else if (4 == which) {
                label = activity.expressionProbabilityTv;
            }
            if (label != null) {
                // Shown with a percent sign, so 50 becomes "50%".
                label.setText(value + "%");
            }
            dialog.dismiss();
        } else if (v == cancelButton) {
            dialog.dismiss();
        }
    }
}
