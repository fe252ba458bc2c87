package com.talrirex.hbls.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;

/**
 * Watches both amount fields of the range dialog and shows the range they make, or what is wrong
 * with it.
 */
class MoneyTextWatcher implements TextWatcher {
    final ThankActivity activity;
    final EditText minEdit;
    final EditText maxEdit;
    final TextView rangeTv;

    MoneyTextWatcher(ThankActivity activity, EditText minEdit, EditText maxEdit, TextView rangeTv) {
        this.activity = activity;
        this.minEdit = minEdit;
        this.maxEdit = maxEdit;
        this.rangeTv = rangeTv;
    }

    /**
     * The two bounds, or null unless both are amounts and the first is below the second (the three
     * tiers are below min, min to max, above max).
     */
    static float[] parseRange(String minText, String maxText) {
        float min;
        float max;
        try {
            // trim lets spaces around a number pass. An empty field throws, so it yields null.
            min = Float.parseFloat(minText.trim());
            max = Float.parseFloat(maxText.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        // Written as a negated check so that NaN is refused: "NaN" parses, but every comparison
        // with it is false. For example, 0 and 5 pass, while 5 and 5, or -1 and 3, are refused.
        if (!(min >= 0 && min < max)) {
            return null;
        }
        return new float[]{min, max};
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields whichever one changed, since this watcher checks the pair.
        float[] range = parseRange(minEdit.getText().toString(), maxEdit.getText().toString());
        if (range == null) {
            rangeTv.setText("请输入金额，前一个小于后一个");
        } else {
            // Shows the bounds through formatDecimal, as the tier labels use it.
            rangeTv.setText(String.format(activity.getString(R.string.thank_text_money_dialog),
                    QhbPrefs.formatDecimal(range[0]), QhbPrefs.formatDecimal(range[1])));
        }
    }
}
