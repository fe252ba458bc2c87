/*
 * Turns the delay dialog's confirm press into saved settings. Both bar values are read through
 * DelaySeekBarListener.valueOf, which gives the progress times each bar's step. They are stored
 * through the QhbPrefs setters for the mode and shown in the matching settings row. The sound mode
 * also reapplies the sound settings and refreshes the switches.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;

/**
 * The delay dialog's buttons. Confirm stores both bar values for the dialog's mode and updates that
 * row's label; cancel only closes.
 */
class DelayDialogClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Button cancelButton;
    final Dialog dialog;
    final Button confirmButton;
    /**
     * One of the SettingActivity.DELAY_DIALOG_ constants; any other value saves nothing on confirm
     * but still closes the dialog.
     */
    final int mode;
    final SeekBar valueSb;
    final SeekBar valueSb2;

    DelayDialogClickListener(SettingActivity activity, Button leftBtn, Dialog dialog, Button rightBtn,
                             int mode, SeekBar valueSb, SeekBar valueSb2) {
        this.activity = activity;
        this.cancelButton = leftBtn;
        this.dialog = dialog;
        this.confirmButton = rightBtn;
        this.mode = mode;
        this.valueSb = valueSb;
        this.valueSb2 = valueSb2;
    }

    @Override
    public void onClick(View v) {
        // A view other than the two buttons does nothing and leaves the dialog open.
        if (v == confirmButton) {
            // Example: progress 3 on a bar whose tag step is 500 gives 1500; d1 comes from the
            // first bar, d2 from the second.
            int d1 = DelaySeekBarListener.valueOf(valueSb);
            int d2 = DelaySeekBarListener.valueOf(valueSb2);
            QhbPrefs config = activity.config;
            if (SettingActivity.DELAY_DIALOG_WX_QHB == mode) {
                config.setQhbDelayWxMsecondOne(d1);
                config.setQhbDelayWxMsecondTwo(d2);
                activity.qhbDelayWxTv.setText(QhbPrefs.formatDelayRange(d1, d2));
            } else if (SettingActivity.DELAY_DIALOG_QQ_QHB == mode) {
                config.setQhbDelayQqMsecondOne(d1);
                config.setQhbDelayQqMsecondTwo(d2);
                activity.qhbDelayQqTv.setText(QhbPrefs.formatDelayRange(d1, d2));
            } else if (SettingActivity.DELAY_DIALOG_THANK == mode) {
                config.setThankDelayMsecond1(d1);
                config.setThankDelayMsecond2(d2);
                activity.thankDelayTv.setText(QhbPrefs.formatDelayRange(d1, d2));
            } else if (SettingActivity.DELAY_DIALOG_SOUND == mode) {
                // Here both values go into one setter, and the label uses the
                // setting_sound_close_time format instead of formatDelayRange.
                config.setSoundCloseTime(d1, d2);
                activity.soundCloseTimeTv.setText(String.format(activity.getString(R.string.setting_sound_close_time), d1, d2));
                // With auto close on, the new hours may mute or unmute at once.
                config.applySoundSettings();
                activity.refreshSoundSwitches();
            }
            // Closed only after the values are stored and the label is updated.
            dialog.dismiss();
        } else if (v == cancelButton) {
            dialog.dismiss();
        }
    }
}
