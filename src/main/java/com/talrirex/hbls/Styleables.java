package com.talrirex.hbls;

/**
 * Attribute arrays read by the custom views, in the order R.styleable gives them.
 */
public final class Styleables {

    /**
     * VerticalRollingTextView reads index 0 as the animation duration, 1 as the roll interval,
     * 2 as the text colour and 3 as the text size (res/values/attrs.xml).
     */
    public static final int[] VerticalRollingTextView = R.styleable.VerticalRollingTextView;

    private Styleables() {
    }
}
