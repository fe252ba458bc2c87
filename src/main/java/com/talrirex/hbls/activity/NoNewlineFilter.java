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
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '\n' || c == '\r') {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input as typed.
        return kept == null ? null : kept.toString();
    }
}
