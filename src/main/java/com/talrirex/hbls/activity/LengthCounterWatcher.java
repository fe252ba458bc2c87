package com.talrirex.hbls.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows the length of the typed text under the edit box, for the keyword dialog of the settings
 * and the thank-text dialog.
 */
class LengthCounterWatcher implements TextWatcher {
    /**
     * Only one of activity and tagClickListener is set, depending on the constructor. The other
     * stays null.
     */
    SettingActivity activity;
    TagClickListener tagClickListener;
    final TextView lengthTv;

    LengthCounterWatcher(SettingActivity activity, TextView lengthTv) {
        this.activity = activity;
        this.lengthTv = lengthTv;
    }

    LengthCounterWatcher(TagClickListener tagClickListener, TextView lengthTv) {
        this.tagClickListener = tagClickListener;
        this.lengthTv = lengthTv;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars, as Editable.length does, so a character outside the BMP, such as
        // many emoji, counts as two.
        lengthTv.setText(String.valueOf(s.length()));
    }
}
