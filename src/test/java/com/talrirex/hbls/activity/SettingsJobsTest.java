/*
 * Tests the settings screen: plain and mutually exclusive switches, two-bar delay dialogs, quiet
 * hours, a version help dialog, the overflow menu and the trial lock. Each check looks at the
 * screen, at QhbPrefs and again after reopening. The static helpers are shared with ThankJobsTest.
 * They open settings from the launcher, pick intents from the shadow's started queue, click and
 * then idle the looper, and read a switch's state from View.isSelected. reopen finishes the
 * activity and starts a new one from SettingActivity.createIntent, so what shows afterwards can
 * only come from stored values.
 */
package com.talrirex.hbls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.helper.ActivatePayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** QhbPrefs is a static singleton the sandbox keeps between tests: this test's app gets a new one. */
    @Before
    public void freshPrefs() throws Exception {
        TestApp.fresh();
    }

    /** From the launcher to the main screen, then the settings row. */
    static SettingActivity openSettings() {
        Activity main = TestApp.enterMain();
        main.findViewById(R.id.settings).performClick();
        // The launcher and main screen may queue other starts first; started skips them up to the
        // SettingActivity intent.
        return TestApp.start(SettingActivity.class, started(SettingActivity.class));
    }

    /**
     * Consumes queued intents in order and returns the first whose explicit component names the
     * class; intents before it are discarded, and implicit ones are skipped.
     */
    static Intent started(Class<?> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        // Reached only when the queue runs empty without a match.
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** The address in the last chooser started. */
    static String chosen() {
        // Drains the whole queue and keeps the data of the last chooser's wrapped intent; null
        // when no chooser was started.
        String data = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                data = ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString();
            }
        }
        return data;
    }

    static SettingActivity reopen(SettingActivity old) {
        // Finishing first leaves a single settings screen, and the new one must build its state
        // from prefs.
        old.finish();
        return TestApp.start(SettingActivity.class, SettingActivity.createIntent(old, 0));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after each click lets posted work, such as dialog showing, finish before the test
        // reads the screen.
        TestApp.idle();
    }

    static boolean on(Activity a, int id) {
        // These switches show their state through selection, not a checked property.
        return a.findViewById(id).isSelected();
    }

    static void turn(Activity a, int id, boolean value) {
        // Clicks only when the state differs, so calling it twice is harmless; a blocked click can
        // still leave the state unchanged.
        if (on(a, id) != value) click(a, id);
    }

    /** Opens a two-bar dialog from its row, moves the bars, confirms; returns the dialog's message. */
    static String delay(Activity a, int rowId, int p1, int p2) {
        click(a, rowId);
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.value_sb)).setProgress(p1);
        ((SeekBar) d.findViewById(R.id.value_sb2)).setProgress(p2);
        // Read after the bars move, so it holds the text for the new values, and before
        // confirming, while the dialog still exists.
        String message = ((TextView) d.findViewById(R.id.message_tv)).getText().toString();
        d.findViewById(R.id.right_btn).performClick();
        TestApp.idle();
        assertFalse(d.isShowing());
        return message;
    }

    static View menu() {
        // The overflow menu is a popup window, found as the latest popup the shadow application
        // saw.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesStoreAndShowAgainAfterReopen() {
        SettingActivity s = openSettings();
        // Eight independent switches, each flipped once; after reopening each must show the
        // opposite of its first state.
        int[] ids = {R.id.setting_qhb_main_wx_enable_iv, R.id.setting_qhb_main_qq_enable_iv,
                R.id.setting_chatting_qhb_wx_iv, R.id.setting_chatting_qhb_qq_iv, R.id.setting_grab_self_hb_iv,
                R.id.setting_qhb_speed_wx_iv, R.id.setting_qhb_speed_qq_iv, R.id.setting_key_digit_iv};
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            before[i] = on(s, ids[i]);
            click(s, ids[i]);
        }
        SettingActivity again = reopen(s);
        for (int i = 0; i < ids.length; i++) assertEquals(!before[i], on(again, ids[i]));
        // One of them is checked in prefs too: index 2 is the WeChat chatting switch.
        assertEquals(!before[2], QhbPrefs.getInstance().isChattingQhbWxEnable());
    }

    @Test
    public void exclusiveSwitchesCascade() {
        SettingActivity s = openSettings();
        turn(s, R.id.setting_key_black_iv, true);
        turn(s, R.id.setting_key_chinese_iv, true);
        // Turning white on switches black, chinese and digit off: one key mode at a time.
        turn(s, R.id.setting_key_white_iv, true);
        assertFalse(on(s, R.id.setting_key_black_iv) || on(s, R.id.setting_key_chinese_iv) || on(s, R.id.setting_key_digit_iv));
        // Going back to black switches white off again, on screen and in prefs.
        click(s, R.id.setting_key_black_iv);
        assertFalse(on(s, R.id.setting_key_white_iv));
        assertFalse(QhbPrefs.getInstance().isQhbKeyWhiteEnable());

        turn(s, R.id.setting_hb_detail_stop_wx_iv, true);
        // Stop-on-detail and thank-main exclude each other in both directions.
        turn(s, R.id.setting_thank_main_wx_iv, true);
        assertFalse(on(s, R.id.setting_hb_detail_stop_wx_iv));
        click(s, R.id.setting_hb_detail_stop_wx_iv);
        assertFalse(on(s, R.id.setting_thank_main_wx_iv));
        // With stop-on-detail chosen the stored mode reads 0.
        assertEquals(0, QhbPrefs.getInstance().getWxHbQlMode());
        SettingActivity again = reopen(s);
        assertTrue(on(again, R.id.setting_key_black_iv) && on(again, R.id.setting_hb_detail_stop_wx_iv));
        assertFalse(on(again, R.id.setting_key_white_iv) || on(again, R.id.setting_thank_main_wx_iv));
    }

    @Test
    public void delayDialogsStoreTheirStepsAndShowAgain() {
        SettingActivity s = openSettings();
        turn(s, R.id.setting_thank_main_wx_iv, true);
        // Worked case for the WeChat delay: bars 3 and 5 at 200 ms a step give 600 and 1000 ms,
        // shown as 0.6~1 s.
        assertEquals("微信 抢红包延时 0.6~1 秒", delay(s, R.id.setting_qhb_delay_wx_tv, 3, 5));
        delay(s, R.id.setting_qhb_delay_qq_tv, 1, 1);
        // The thank bars 4 and 2 store 4000 and 2000 ms, yet the text reads 2~4 s, smaller value
        // first.
        assertEquals("自动答谢延时  2~4 秒", delay(s, R.id.setting_thank_delay_tv, 4, 2));
        // The quiet-hour bars are hours: 23 and 6 are stored as they are and shown as 23:00 ~
        // 6:00.
        delay(s, R.id.setting_sound_close_time_tv, 23, 6);
        QhbPrefs p = QhbPrefs.getInstance();
        assertEquals("600 1000 200 4000 2000 23 6", p.getQhbDelayWxMsecondOne() + " " + p.getQhbDelayWxMsecondTwo() + " "
                + p.getQhbDelayQqMsecondTwo() + " " + p.getThankDelayMsecond1() + " " + p.getThankDelayMsecond2() + " "
                + p.getSoundCloseTime1() + " " + p.getSoundCloseTime2());
        SettingActivity again = reopen(s);
        assertEquals(" 0.6~1 秒", text(again, R.id.setting_qhb_delay_wx_tv));
        // The QQ bars 1 and 1 store 200 ms and show a single value, 0.2 s, since both ends are
        // equal.
        assertEquals(" 0.2 秒", text(again, R.id.setting_qhb_delay_qq_tv));
        assertEquals(" 2~4 秒", text(again, R.id.setting_thank_delay_tv));
        assertEquals("23:00 ~ 6:00 不响", text(again, R.id.setting_sound_close_time_tv));
    }

    @Test
    public void delayCancelKeepsAndSpeedZeroesDelay() {
        SettingActivity s = openSettings();
        click(s, R.id.setting_qhb_delay_wx_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.value_sb)).setProgress(10);
        // The left button cancels: bar 10 is dropped and the stored delay stays 0.
        d.findViewById(R.id.left_btn).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, QhbPrefs.getInstance().getQhbDelayWxMsecondOne());
        // Stores 0 and 400 ms, so there is a delay to clear next.
        delay(s, R.id.setting_qhb_delay_wx_tv, 0, 2);
        turn(s, R.id.setting_qhb_speed_wx_iv, false);
        // Turning the speed switch on clears the WeChat delay; after reopening it shows 0 s.
        click(s, R.id.setting_qhb_speed_wx_iv);
        assertEquals(" 0 秒", text(reopen(s), R.id.setting_qhb_delay_wx_tv));
    }

    @Test
    public void quietHoursWrapPastMidnight() {
        SettingActivity s = openSettings();
        turn(s, R.id.setting_sound_close_auto_iv, true);
        // The real current hour is used, so each range is built around whatever hour the test runs
        // at.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // from this hour round midnight to the hour before it: now is inside
        if (hour == 0) delay(s, R.id.setting_sound_close_time_tv, 23, 1);
        else delay(s, R.id.setting_sound_close_time_tv, hour, hour - 1);
        assertFalse(on(s, R.id.setting_sound_hb_coming_iv) || on(s, R.id.setting_sound_hb_grabbed_iv));
        // At hour 23 the next hour would be 24, beyond the bar, so the second half is skipped.
        if (hour < 23) {
            // from the next hour round midnight to this one: now is outside
            delay(s, R.id.setting_sound_close_time_tv, hour + 1, hour);
            assertTrue(on(s, R.id.setting_sound_hb_coming_iv) && on(s, R.id.setting_sound_hb_grabbed_iv));
        }
    }

    @Test
    public void versionDialogSearchesAndOpensMarket() {
        SettingActivity s = openSettings();
        click(s, R.id.setting_qq_qhb_notice_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        // The search button starts a chooser for a web search address.
        d.findViewById(R.id.baidu_loanload_btn).performClick();
        assertEquals("http://www.baidu.com/s?wd=QQ7.3.2", chosen());
        // The store button starts a chooser for a market address; neither button closes the
        // dialog.
        d.findViewById(R.id.appstore_download_btn).performClick();
        assertEquals("market://details?id=com.tencent.mobileqq", chosen());
        assertTrue(d.isShowing());
        d.findViewById(R.id.dialog_close_btn).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void moreMenuShowsExpireInfoHelpAndFeedback() {
        SettingActivity s = openSettings();
        click(s, R.id.title_right_iv);
        View menu = menu();
        // While the menu shows, the screen is dimmed to alpha 0.6; choosing an entry restores 1.0.
        assertEquals(0.6f, s.getWindow().getAttributes().alpha, 0.001f);
        menu.findViewById(R.id.expire).performClick();
        TestApp.idle();
        assertEquals(1.0f, s.getWindow().getAttributes().alpha, 0.001f);
        // Gathers every text in the dialog that the expiry entry opened.
        String info = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(info, info.contains("有效期") && info.contains("已抢到红包"));
        click(s, R.id.title_right_iv);
        menu().findViewById(R.id.help).performClick();
        // The help and feedback entries each start their own activity; started fails the test if
        // they do not.
        assertNotNull(started(HelpActivity.class));
        click(s, R.id.title_right_iv);
        menu().findViewById(R.id.feedback).performClick();
        assertNotNull(started(FeedbackActivity.class));
    }

    @Test
    public void pastTheTrialLockedSwitchesAskToActivate() {
        // First run four days before now, 4 × 24 × 3600 × 1000 = 345,600,000 ms; the test expects
        // that to be past the trial.
        RuntimeEnvironment.getApplication().getSharedPreferences("xzh_qhb_pref", 0).edit()
                .putLong("app_first_run_time", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
        SettingActivity s = openSettings();
        boolean before = on(s, R.id.setting_chatting_qhb_wx_iv);
        // The dialog showing before the click, so the one the locked switch opens can be told
        // apart.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(s, R.id.setting_chatting_qhb_wx_iv);
        // The locked switch keeps both its shown state and its stored value.
        assertEquals(before, on(s, R.id.setting_chatting_qhb_wx_iv));
        assertEquals(before, QhbPrefs.getInstance().isChattingQhbWxEnable());
        Dialog activate = ShadowDialog.getLatestDialog();
        assertTrue(activate != shown && activate instanceof ActivatePayDialog && activate.isShowing());
    }
}
