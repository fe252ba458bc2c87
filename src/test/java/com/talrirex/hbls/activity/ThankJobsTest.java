/*
 * Tests the thank-text screen, reached from settings with the thank switch on. It covers adding
 * and deleting phrase chips in TagViews, the probability dialog and the money-tier dialog. Each
 * check looks at the screen, at QhbPrefs and at a reopened screen. It borrows SettingsJobsTest's
 * helpers and its prefs reset. settle idles 100 ms of looper time after each start, so delayed
 * work is done before chips are looked up. Chips are found by view id position + 1, where position
 * 0 is the "+" chip that opens the add dialog.
 */
package com.talrirex.hbls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivirix.view.TagView;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.helper.ConfirmDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThankJobsTest {

    @Before
    public void freshPrefs() throws Exception {
        // Reuses the other class's reset so both classes start from fresh singletons.
        new SettingsJobsTest().freshPrefs();
    }

    /** Settings, thank switch on, then the thank-text row. */
    static ThankActivity openThank() {
        SettingActivity s = SettingsJobsTest.openSettings();
        SettingsJobsTest.turn(s, R.id.setting_thank_main_wx_iv, true);
        SettingsJobsTest.click(s, R.id.setting_thank_text_rl);
        return settle(TestApp.start(ThankActivity.class, SettingsJobsTest.started(ThankActivity.class)));
    }

    static ThankActivity reopen(ThankActivity old) {
        old.finish();
        // Finishing first means the new screen can only show what prefs hold.
        return settle(TestApp.start(ThankActivity.class, ThankActivity.createIntent(old)));
    }

    static ThankActivity settle(ThankActivity t) {
        // Looper time only: delayed tasks due within 100 ms run, no real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return t;
    }

    /** The chip a user taps: its id is the tag's position + 1. */
    static void tap(TagView view, int position) {
        // Ids start at 1, so position 0, the "+" chip, has id 1.
        view.findViewById(position + 1).performClick();
        TestApp.idle();
    }

    static String chipText(TagView view, int position) {
        // Each chip is a group whose first child holds its text.
        return ((TextView) ((ViewGroup) view.findViewById(position + 1)).getChildAt(0)).getText().toString();
    }

    /**
     * Taps the "+" chip, types the text and confirms; the dialog is returned so the caller can see
     * whether it closed, since refused input keeps it open.
     */
    static Dialog typeThank(TagView view, String text) {
        tap(view, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.value_et)).setText(text);
        d.findViewById(R.id.right_btn).performClick();
        TestApp.idle();
        return d;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static void confirm() {
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getRightButton().performClick();
        TestApp.idle();
    }

    @Test
    public void thankTextsAreAddedUpTo18AndShownAgain() {
        ThankActivity t = openThank();
        TagView tags = t.findViewById(R.id.thank_text_tagview1);
        assertEquals("+", chipText(tags, 0));
        int size = tags.getTags().size();
        // The line break is dropped: the length field reads 4 and the chip shows the two parts
        // joined.
        Dialog d = typeThank(tags, "多谢\n老板");
        assertFalse(d.isShowing());
        assertEquals("4", ((TextView) d.findViewById(R.id.value_length_tv)).getText().toString());
        assertEquals("多谢老板", chipText(tags, size));
        assertTrue(QhbPrefs.getInstance().getThankTextList(1).contains("多谢老板"));

        // Blank input is refused: the dialog stays open, a toast shows and no chip is added.
        d = typeThank(tags, "  ");
        assertTrue(d.isShowing());
        assertEquals("请输入答谢语", toast());
        assertEquals(size + 1, tags.getTags().size());
        d.findViewById(R.id.left_btn).performClick();

        while (tags.getTags().size() < 19) typeThank(tags, "谢" + tags.getTags().size());
        Dialog last = ShadowDialog.getLatestDialog();
        // A 19th text is refused by toast before any dialog opens, so the latest dialog stays the
        // same.
        tap(tags, 0);
        assertEquals("最多只能添加18个", toast());
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(18, QhbPrefs.getInstance().getThankTextList(1).size());

        TagView again = reopen(t).findViewById(R.id.thank_text_tagview1);
        // After reopening, the 18 stored texts plus "+" make 19 chips, in the same order.
        assertEquals(19, again.getTags().size());
        assertEquals("多谢老板", chipText(again, size));
    }

    @Test
    public void thankTextsAreDeletedButNeverTheLastAndReset() {
        ThankActivity t = openThank();
        TagView tags = t.findViewById(R.id.thank_text_tagview2);
        String second = chipText(tags, 2);
        // Tapping a text chip asks for confirmation, then removes it; the chip after it moves up
        // one place.
        tap(tags, 1);
        confirm();
        assertEquals(second, chipText(tags, 1));
        // Deletes until two chips remain: "+" and one text.
        while (tags.getTags().size() > 2) {
            tap(tags, 1);
            confirm();
        }
        Dialog last = ShadowDialog.getLatestDialog();
        // The last text cannot be deleted: a toast shows, no confirm dialog opens and prefs keep
        // one entry.
        tap(tags, 1);
        assertEquals("至少保留1个\n(或添加1个再删除)", toast());
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(1, QhbPrefs.getInstance().getThankTextList(2).size());

        // The title's right button, once confirmed, puts back the three default texts, making four
        // chips with "+".
        SettingsJobsTest.click(t, R.id.title_right_btn);
        confirm();
        assertEquals(Arrays.asList("谢谢老板", "谢谢红包，恭喜发财", "手气不错，谢谢"), QhbPrefs.getInstance().getThankTextList(2));
        assertEquals(4, tags.getTags().size());
        assertEquals("手气不错，谢谢", chipText(tags, 3));
    }

    @Test
    public void probabilityDialogStoresTensPerTierAndExpression() {
        ThankActivity t = openThank();
        SettingsJobsTest.click(t, R.id.thank_probability_tv2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.value_sb)).setProgress(4);
        // Bar 4 reads 50% and bar 0 stores 10; both fit (progress + 1) × 10.
        assertEquals("自动答谢概率 50%", ((TextView) d.findViewById(R.id.message_tv)).getText().toString());
        d.findViewById(R.id.right_btn).performClick();
        assertFalse(d.isShowing());
        SettingsJobsTest.click(t, R.id.thank_expression_probability_tv);
        d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.value_sb)).setProgress(0);
        d.findViewById(R.id.right_btn).performClick();
        // The text probability is stored under tier 2 and the expression probability under 4.
        assertEquals(50, QhbPrefs.getInstance().getThankProbability(2));
        assertEquals(10, QhbPrefs.getInstance().getThankProbability(4));
        ThankActivity again = reopen(t);
        assertEquals("50%", SettingsJobsTest.text(again, R.id.thank_probability_tv2));
        assertEquals("10%", SettingsJobsTest.text(again, R.id.thank_expression_probability_tv));
    }

    @Test
    public void moneyRangeIsStoredOnlyInOrder() {
        ThankActivity t = openThank();
        SettingsJobsTest.click(t, R.id.thank_edit_money_tv2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.thank_text_money_et1)).setText("8");
        ((EditText) d.findViewById(R.id.thank_text_money_et2)).setText("2");
        d.findViewById(R.id.right_btn).performClick();
        assertTrue(d.isShowing());
        assertEquals("请输入金额，前一个小于后一个", toast());
        ((EditText) d.findViewById(R.id.thank_text_money_et1)).setText("1.5");
        ((EditText) d.findViewById(R.id.thank_text_money_et2)).setText("6");
        // The range line follows the typed text before confirming.
        assertTrue(((TextView) d.findViewById(R.id.thank_text_range_tv)).getText().toString().startsWith("红包金额分档：1.5元 ~ 6元"));
        d.findViewById(R.id.right_btn).performClick();
        assertFalse(d.isShowing());
        // The two bounds are stored as range money 1 and 2, splitting amounts into three tiers.
        assertEquals(1.5f, QhbPrefs.getInstance().getThankRangeMoney(1), 0.001f);
        assertEquals(6f, QhbPrefs.getInstance().getThankRangeMoney(2), 0.001f);
        ThankActivity again = reopen(t);
        // After reopening, tier 1 reads below the first bound and tier 3 above the second.
        assertEquals("1、红包金额：小于 1.5 元", SettingsJobsTest.text(again, R.id.thank_edit_money_tv1));
        assertEquals("3、红包金额：大于 6 元", SettingsJobsTest.text(again, R.id.thank_edit_money_tv3));
    }
}
