package com.talrirex.hbls.activity;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The probability bar: progress 0 to 9 is 10% to 100%, in the step kept in the bar's tag.
 */
class ProbabilitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final ThankActivity activity;
    final SeekBar seekBar;
    final TextView messageTv;

    ProbabilitySeekListener(ThankActivity activity, SeekBar seekBar, TextView messageTv) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.messageTv = messageTv;
    }

    /**
     * Progress 0 is one step, so the lowest value is 10% and the highest (progress 9) 100%.
     */
    static int valueOf(SeekBar seekBar) {
        // The tag must be an Integer step, or the cast fails. For example, step 10 at progress 4
        // gives 50.
        return (seekBar.getProgress() + 1) * (Integer) seekBar.getTag();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // %% prints a single percent sign.
        messageTv.setText(String.format("自动答谢概率 %d%%", valueOf(seekBar)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
