package com.talrirex.hbls.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops line breaks from a thank text: the stored list is kept "\n"-separated, so a break would
 * split one text into two.
 */
class NoNewlineFilter implements InputFilter {
    final TagClickListener tagClickListener;

    NoNewlineFilter(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A paste can bring many characters at once, so the whole start..end slice is checked.
        // Both \n and \r are removed.
        String text = source.subSequence(start, end).toString();
        // null keeps the input as typed.
        return text.indexOf('\n') < 0 && text.indexOf('\r') < 0 ? null : text.replace("\n", "").replace("\r", "");
    }
}
