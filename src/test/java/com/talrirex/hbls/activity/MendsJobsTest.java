/*
 * Checks jobs reached from the main screen: a calculator opened by five taps on the version label,
 * black and white keyword lists in settings, clearing the reward dialog's choices on dismiss, and
 * TIME_TICK handling around midnight. The time tests fake the local hour by replacing the JVM
 * default TimeZone, and restore it in a finally block. Stored values are read straight from the
 * "xzh_qhb_pref" preferences file.
 */
package com.talrirex.hbls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.helper.ClipboardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Issue 4: the jobs the joined names serve, used from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MendsJobsTest {

    @Before
    public void freshPrefs() throws Exception {
        TestApp.fresh();
    }

    @Test
    public void interestCalculatorShowsDaysInterestAndTotal() {
        QhbActivity main = TestApp.enterMain();
        View version = main.findViewById(R.id.version);
        // Five taps in a row start the calculator, taken as the next recorded intent.
        for (int i = 0; i < 5; i++) version.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CalInterestActivity calc = TestApp.start(CalInterestActivity.class, next);
        EditText principal = calc.findViewById(R.id.interet_benjin_et);
        EditText rate = calc.findViewById(R.id.interet_lilv_et);
        EditText from = calc.findViewById(R.id.interet_date1_et);
        EditText to = calc.findViewById(R.id.interet_date2_et);
        TextView result = calc.findViewById(R.id.interet_result_tv);

        // The result updates as the fields change, with no button. The expected numbers follow
        // 36500 × 10% × 10 / 365 = 100, with 1 Jan to 10 Jan counted as 10 days.
        principal.setText("36500");
        rate.setText("10");
        from.setText("20240101");
        to.setText("20240110");
        assertEquals("天数: 10天\n利息: 100元\n本息: 36600元", result.getText().toString());

        // A seven-digit date gives the date error; then the decimal principal 365.5 gives the data
        // error.
        to.setText("2024011");
        assertEquals("日期错误", result.getText().toString());
        to.setText("20240110");
        principal.setText("365.5");
        assertEquals("数据错误", result.getText().toString());
    }

    @Test
    public void keywordListsAreEditedFilteredSavedAndReset() {
        QhbActivity main = TestApp.enterMain();
        main.findViewById(R.id.hb_key_filter_tv).performClick();
        SettingActivity settings = TestApp.start(SettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView black = settings.findViewById(R.id.setting_key_black_text_tv);
        TextView white = settings.findViewById(R.id.setting_key_white_text_tv);

        // The two pieces become "红红包 包,抢包谢". Repeats, the space and the comma are dropped, and the
        // first-seen order gives "红包抢谢" on screen and in storage.
        edit(black, "红红包 包,抢", "包谢");
        assertEquals("红包抢谢", black.getText().toString());
        assertEquals("红包抢谢", saved("qhb_key_black_text"));
        black.performClick();
        TestApp.idle();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.value_et)).getText().replace(0, 2, "包红"); // typed over the selected 红包
        typed.findViewById(R.id.right_btn).performClick();
        assertEquals("包红抢谢", saved("qhb_key_black_text"));
        // Confirming the reset restores ClipboardUtils' defaults both on screen and in QhbPrefs.
        reset(settings, R.id.setting_key_black_reset_tv, "确定");
        assertEquals(ClipboardUtils.getDefaultBlackKeys(), black.getText().toString());
        assertEquals(ClipboardUtils.getDefaultBlackKeys(), QhbPrefs.getInstance().getQhbKeyBlackText());

        settings.findViewById(R.id.setting_key_white_iv).performClick();
        // The full stop is dropped like the comma, and repeats collapse: "发发财。财" becomes "发财".
        edit(white, "发发财。财");
        assertEquals("发财", white.getText().toString());
        assertEquals("发财", saved("qhb_key_white_text"));
        // Cancel must leave the list as it was; only confirm restores the defaults.
        reset(settings, R.id.setting_key_white_reset_tv, "取消");
        assertEquals("发财", white.getText().toString());
        reset(settings, R.id.setting_key_white_reset_tv, "确定");
        assertEquals(ClipboardUtils.getDefaultWhiteKeys(), white.getText().toString());
        assertEquals(ClipboardUtils.getDefaultWhiteKeys(), saved("qhb_key_white_text"));
    }

    @Test
    public void rewardChoicesClearOnDismiss() throws Exception {
        QhbActivity main = TestApp.enterMain();
        // what OpenRewardTask sends after packets were grabbed
        main.onNewIntent(new Intent().putExtra("intent_key", "intent_value_reward"));
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        TestApp.click(root, "5块8毛");
        // Tapping "5块8毛" selects reward_fee2.
        assertTrue(root.findViewById(R.id.reward_fee2).isSelected());
        Field field = QhbActivity.class.getDeclaredField("rewardHelper");
        field.setAccessible(true);
        // Reads the private rewardHelper field to see the dialog's list of choice views, 6 in all.
        RewardDialog reward = (RewardDialog) field.get(main);
        assertEquals(6, reward.selectViews.size());

        root.findViewById(R.id.cancel_btn).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        // Dismissing the dialog must empty the list.
        assertTrue(reward.selectViews.isEmpty());
    }

    @Test
    public void midnightTickRefreshesConfigOnce() {
        TimeZone zone = TimeZone.getDefault();
        try {
            QhbActivity main = TestApp.enterMain();
            QhbPrefs prefs = QhbPrefs.getInstance();
            // With no earlierRun, grabbing is expected to be running at first.
            assertTrue(prefs.isQhbRunning());
            main.findViewById(R.id.start).performClick(); // the user pauses grabbing
            assertFalse(prefs.isQhbRunning());

            // Ticks at 23:30 then 00:30, so the receiver sees times just before and after
            // midnight.
            tickAt(23);
            tickAt(0);
            TextView toast = (TextView) ShadowToast.getLatestToast().getView();
            assertTrue(toast.getText().toString().startsWith("恭喜发财  大吉大利"));
            // The tick leaves the user's pause and skipNextApplyFlag false; only refreshConfig
            // turns grabbing back on.
            assertFalse(prefs.isQhbRunning());
            assertFalse(prefs.skipNextApplyFlag);

            APP.getInstance().refreshConfig();
            assertTrue(prefs.isQhbRunning());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void quietHoursFromOrToMidnightMuteAndUnmute() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TestApp.enterMain();
            QhbPrefs prefs = QhbPrefs.getInstance();
            prefs.setSoundCloseAutoEnable(true);
            // Quiet hours 0 to 7: at 00:30 the hb-coming sound is muted.
            prefs.setSoundCloseTime(0, 7);
            tickAt(23);
            tickAt(0);
            assertEquals("抢红包静音 0点~7点\n已开启", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            assertFalse(prefs.isSoundHbComingEnable());
            // Quiet hours 22 to 0: at 00:30 the range is over, so the sound comes back.
            prefs.setSoundCloseTime(22, 0);
            tickAt(23);
            tickAt(0);
            assertEquals("抢红包静音\n已取消", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            assertTrue(prefs.isSoundHbComingEnable());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Sends TIME_TICK with the zone set so that the local time is hour:30. */
    private static void tickAt(int hour) {
        // Epoch milliseconds mod a day give the UTC time of day.
        long msOfDay = System.currentTimeMillis() % (24 * 3600 * 1000L);
        // The offset makes local time hour:30. At UTC 10:00 (36,000,000 ms), hour 23 gives
        // 82,800,000 + 1,800,000 − 36,000,000 = 48,600,000 (+13.5 h), and hour 0 gives −34,200,000
        // (−9.5 h). Both fit in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600 * 1000L + 1800 * 1000L - msOfDay), "tick"));
        // Sent through the application, so registered receivers get it; idle() runs them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestApp.idle();
    }

    private static void edit(TextView label, String... typed) {
        label.performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.value_et);
        // The pieces are appended one after another to an emptied field, then confirmed; the
        // dialog must close.
        input.getText().clear();
        for (String text : typed) input.append(text);
        dialog.findViewById(R.id.right_btn).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
    }

    private static void reset(SettingActivity settings, int resetId, String button) {
        settings.findViewById(resetId).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps the button by its text; the dialog must close whether it confirms or cancels.
        TestApp.click(dialog.getWindow().getDecorView(), button);
        assertFalse(dialog.isShowing());
    }

    private static String saved(String key) {
        // Reads the raw stored string; null when the key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("xzh_qhb_pref", Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
