package com.talrirex.hbls.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;

/**
 * Shared by both bars of the delay dialog. Each bar's value is its progress times the step kept in
 * its tag, and the message is rewritten with both values as they move, in the same words
 * showDelayDialog opens with.
 */
class DelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity activity;
    final int mode;
    final SeekBar valueSb;
    final SeekBar valueSb2;
    final TextView messageTv;

    DelaySeekBarListener(SettingActivity activity, int mode, SeekBar valueSb, SeekBar valueSb2, TextView messageTv) {
        this.activity = activity;
        this.mode = mode;
        this.valueSb = valueSb;
        this.valueSb2 = valueSb2;
        this.messageTv = messageTv;
    }

    /**
     * The bar's progress times its step; a bar without a step (an unknown mode) counts 1.
     */
    static int valueOf(SeekBar seekBar) {
        // The step is an Integer tag set when the dialog is built: progress 15 with step 100 gives
        // 1500.
        Object step = seekBar.getTag();
        if (step instanceof Integer) {
            return seekBar.getProgress() * (Integer) step;
        }
        return seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars are read on every change, whichever one moved, so the message always shows the
        // pair.
        int d1 = valueOf(valueSb);
        int d2 = valueOf(valueSb2);
        // These are the same mode constants as DelayDialogClickListener. An unknown mode leaves
        // the message as it was.
        if (SettingActivity.DELAY_DIALOG_WX_QHB == mode) {
            messageTv.setText(String.format("微信 抢红包延时%s", QhbPrefs.formatDelayRange(d1, d2)));
        } else if (SettingActivity.DELAY_DIALOG_QQ_QHB == mode) {
            messageTv.setText(String.format("QQ 抢红包延时%s", QhbPrefs.formatDelayRange(d1, d2)));
        } else if (SettingActivity.DELAY_DIALOG_THANK == mode) {
            messageTv.setText(String.format("自动答谢延时 %s", QhbPrefs.formatDelayRange(d1, d2)));
        } else if (SettingActivity.DELAY_DIALOG_SOUND == mode) {
            messageTv.setText(String.format(activity.getString(R.string.setting_sound_close_time_dialog), d1, d2));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
