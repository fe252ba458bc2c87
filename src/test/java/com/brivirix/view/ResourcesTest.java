/*
 * Enters the main screen through TestApp and reads two VerticalRollingTextView instances, checking
 * that values set in the layout reach their fields and their child label.
 */
package com.brivirix.view;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.widget.TextView;

import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.activity.QhbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rolling notices on the main screen take their timing and text style from activity_main
 * through R.styleable.VerticalRollingTextView.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void mainScreenNoticesUseTheirLayoutAttributes() {
        QhbActivity main = TestApp.enterMain();

        VerticalRollingTextView ticker = (VerticalRollingTextView) main.findViewById(R.id.notice_not_click);
        // The fields are read directly, which works because VerticalRollingTextView is used
        // without an import and so shares this package.
        assertEquals(600, ticker.animDuration);
        assertEquals(4000, ticker.interval);

        VerticalRollingTextView tips = (VerticalRollingTextView) main.findViewById(R.id.notice_can_click);
        // The first child is taken as the label that shows the notice text.
        TextView label = (TextView) tips.getChildAt(0);
        assertEquals(0xFFE64340, label.getCurrentTextColor());
        // Converted with the activity's display metrics, so the check holds at any screen density.
        float px14sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, main.getResources().getDisplayMetrics());
        assertEquals(px14sp, label.getTextSize(), 0.01f);
    }
}
