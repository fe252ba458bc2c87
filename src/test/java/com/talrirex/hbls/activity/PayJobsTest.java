/*
 * Drives the paying and activation flows end to end under Robolectric. Each test clicks through
 * the real screens, starting from the main screen: settings, the pay dialog, the activation-code
 * dialog, the pending-order query dialog and the reward dialog. Pay and query tasks finish off the
 * main thread, so the wait helpers poll. They idle the main looper and sleep 20 ms each round
 * until an expected toast count or a new latest dialog shows up. Results are read back from the
 * toasts the shadow application recorded, from QhbPrefs and from the order string PayTask last
 * received. The @After clears the static switches that a test may leave set.
 */
package com.talrirex.hbls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.security.mobile.module.storage.SecureStore;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.helper.ActivatePayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.pay.PayManager;

/** Issue 8: paying, activating by code, querying a pending order and the reward, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The Robolectric application, fetched anew before each test and used for shadows, started
     * intents, toasts and shared preferences.
     */
    private Application app;

    @Before
    public void freshAppAndNoTrafficOut() throws Exception {
        TestApp.fresh(); // fresh singletons; billing servers and the time site are not reached
        app = RuntimeEnvironment.getApplication();
        // A static field outlives a single test, so it is zeroed here to keep one test's last pay
        // time out of the next.
        SettingActivity.lastPayTimeMillis = 0;
    }

    @After
    public void reset() {
        // The paid flag is static, so clearing it makes every test start with PayTask answering
        // unpaid.
        PayTask.setPaidForTest(false);
        // Offline mode is a static flag; the ten-tap test turns it on, so it is put back here.
        AppConfig.isOffline = false;
    }

    @Test
    public void alipayMembershipFailsUnpaidAndActivatesWhenPaid() {
        // Written before the main screen opens, so the membership label starts as not activated.
        trialOver();
        QhbActivity main = TestApp.enterMain();
        TextView vip = main.findViewById(R.id.vip_info);
        assertEquals("未激活", vip.getText().toString());
        SettingActivity settings = openSettingsFromVip(main);
        Dialog pay = payDialog();

        // With the paid flag still false, confirming must fail, close the dialog, send a signed
        // order string, store the Alipay app id as the account and keep no pending trade number.
        pay.findViewById(R.id.activate_pay_confirm_ll).performClick();
        waitForToast("付款失败 未激活");
        assertFalse(pay.isShowing());
        assertTrue(PayTask.getLastOrderInfo().contains("&sign="));
        assertEquals(AppConfig.getAlipayAppId(), QhbPrefs.getInstance().getAlipayWxpayAccount());
        // A definite failure answer leaves no order to query later.
        assertNull(QhbPrefs.getInstance().getLastActivateOutTradeNo());

        // From here PayTask reports paid; the activation state row opens the pay dialog again.
        PayTask.setPaidForTest(true);
        TextView state = settings.findViewById(R.id.first_activate_state_tv);
        state.performClick();
        TestApp.idle();
        payDialog().findViewById(R.id.activate_pay_confirm_ll).performClick();
        waitForToast("付款成功 已激活");
        // Both the settings row and the main screen's membership label reflect the activation.
        assertEquals("已激活", state.getText().toString());
        assertEquals("普通", vip.getText().toString());
    }

    @Test
    public void dateSettingsFromThePayDialogLeadBackToIt() {
        trialOver();
        SettingActivity settings = openSettingsFromVip(TestApp.enterMain());
        Dialog pay = payDialog();
        // The cancel button of this dialog leads to the system date settings rather than simply
        // closing.
        pay.findViewById(R.id.activate_pay_cancel_ll).performClick();
        assertFalse(pay.isShowing());
        Intent date = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_DATE_SETTINGS, date.getAction());

        // Simulates coming back from date settings without a change; the result reaches
        // SettingActivity, which then opens a new pay dialog.
        shadowOf(settings).receiveResult(date, Activity.RESULT_CANCELED, null);
        waitForDialogAfter(pay); // the date check asks the (unreachable) time site, then pay again
        // Identity check: a fresh dialog instance must appear, not the old one shown again.
        assertTrue(payDialog() != pay);
    }

    @Test
    public void wechatPayAnswersFromTheWeChatPath() {
        trialOver();
        QhbActivity main = TestApp.enterMain();
        View version = main.findViewById(R.id.version);
        for (int i = 0; i < 10; i++) version.performClick(); // ten taps: offline mode shows WeChat pay
        SettingActivity settings = openSettingsFromVip(main);
        // choosing WeChat is turned to Alipay one time in three by the dialog itself: try again then
        for (int i = 0; i < 12 && !toasts().contains("wxpay订单失败"); i++) {
            // After the first round the dialog has closed, so it is reopened from the activation
            // state row.
            if (i > 0) {
                settings.findViewById(R.id.first_activate_state_tv).performClick();
                TestApp.idle();
            }
            Dialog pay = payDialog();
            // Counted before the click, so the wait below asks for exactly one more unpaid toast
            // than this round started with.
            int unpaid = count("付款失败 未激活");
            pay.findViewById(R.id.wxpay).performClick();
            pay.findViewById(R.id.activate_pay_confirm_ll).performClick();
            TestApp.idle();
            // Each round ends either with the WeChat order failure or with one new unpaid toast
            // from the Alipay path; the loop allows 12 rounds.
            if (!toasts().contains("wxpay订单失败")) waitForToasts("付款失败 未激活", unpaid + 1);
        }
        // this channel holds no WeChat merchant account: the order is refused before WeChat is asked
        assertTrue(toasts().contains("wxpay订单失败"));
        // Even a refused WeChat order leaves its trade number stored, with the "w" prefix this
        // test expects.
        assertTrue(QhbPrefs.getInstance().getLastActivateOutTradeNo().startsWith("w"));
    }

    @Test
    public void activationCodeDialogChecksTheCode() {
        SettingActivity settings = openSettings(TestApp.enterMain());
        // Three taps on the settings title open the activation-code dialog.
        for (int i = 0; i < 3; i++) settings.titleView.performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.activation_code_et);
        View confirm = dialog.findViewById(R.id.activation_confirm_btn);

        // An empty field is refused before any code check.
        confirm.performClick();
        assertEquals("请输入内容", lastToast());
        code.setText("10");
        confirm.performClick();
        assertEquals("激活码 错误", lastToast());
        // Taken before the accepted code, so the check below sees exactly ten added to whatever
        // count the prefs held.
        int packets = QhbPrefs.getInstance().getHbAmountAllNc();
        code.setText("666");
        confirm.performClick();
        assertEquals(packets + 10, QhbPrefs.getInstance().getHbAmountAllNc());

        // The same field also takes an unregister code; "0" is refused with its own toast.
        code.setText("0");
        dialog.findViewById(R.id.activation_unreg_btn).performClick();
        assertEquals("注销码 错误", lastToast());
        // Earlier starts are drained so the next started intent is the one from the copy button, a
        // chooser.
        drainStarted();
        dialog.findViewById(R.id.activation_copy_btn).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        dialog.findViewById(R.id.activation_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pendingOrderIsQueriedThenOfferedInTheQueryDialog() throws Exception {
        QhbActivity main = TestApp.enterMain();
        // an Alipay payment whose answer never came back
        QhbPrefs prefs = QhbPrefs.getInstance();
        // Stores a pending order (kind 1, amount 22.2, number from PayManager) as if a payment's
        // answer had been lost.
        prefs.saveLastActivateInfo(1, 22.2f, PayManager.buildOrderNo(1, 1));
        prefs.setAlipayWxpayAccount(AppConfig.getAlipayAppId());
        prefs.setQueryAlipayWxpayResultCount(0);

        openSettings(main);
        // Moves the looper clock 4.1 s so the delayed automatic query runs without real waiting.
        idleFor(4100);
        waitForToast("付款失败 未激活"); // the automatic query: the gateway is unreachable
        Dialog query = ShadowDialog.getLatestDialog();
        assertTrue(query.isShowing());
        // The test expects the stored query count to read 2 after the automatic query.
        assertEquals(2, prefs.getQueryAlipayWxpayResultCount());

        query.findViewById(R.id.pay_unknow_query).performClick();
        waitForToasts("付款失败 未激活", 2); // asked again by hand: still unpaid
        query.findViewById(R.id.pay_unknow_cancel).performClick();
        assertTrue(lastToast().startsWith("等")); // one click in five seconds
        // The five-second limit is measured in real time, so a real sleep is needed; idling the
        // looper would not pass it.
        Thread.sleep(5100);
        query.findViewById(R.id.pay_unknow_cancel).performClick();
        // The accepted cancel after the wait still leaves the dialog open; the next one after
        // another wait closes it and drops the pending trade number.
        assertTrue(query.isShowing());
        Thread.sleep(5100);
        query.findViewById(R.id.pay_unknow_cancel).performClick();
        assertFalse(query.isShowing());
        assertNull(prefs.getLastActivateOutTradeNo());
    }

    @Test
    public void rewardAmountsAndPayLeadToTheFailDialog() {
        QhbActivity main = TestApp.enterMain();
        // The reward extra delivered through onNewIntent opens the reward dialog on the running
        // main screen.
        main.onNewIntent(new Intent().putExtra("intent_key", "intent_value_reward"));
        TestApp.idle();
        Dialog reward = ShadowDialog.getLatestDialog();
        TextView pay = reward.findViewById(R.id.confirm_btn);
        // Picking a preset amount by its text rewrites the pay button's label.
        TestApp.click(reward.getWindow().getDecorView(), "8块8毛");
        assertEquals("赏你 8.8元 大红包", pay.getText().toString());
        EditText custom = reward.findViewById(R.id.reward_et);
        // A typed amount replaces the preset one in the label.
        custom.performClick();
        custom.setText("6.6");
        assertEquals("赏你 6.6元 大红包", pay.getText().toString());

        pay.performClick();
        waitForDialogAfter(reward);
        // PayTask saw the amount with two decimals, 6.6 written as 6.60.
        assertTrue(PayTask.getLastOrderInfo().contains("6.60")); // Alipay was asked for the amount
        // PayTask answers unpaid, so the fail dialog follows, carrying the same amount on its
        // retry button.
        Dialog fail = ShadowDialog.getLatestDialog();
        assertFalse(reward.isShowing());
        TextView retry = fail.findViewById(R.id.confirm_btn);
        assertEquals("赏你 6.6元 大红包", retry.getText().toString());
        // Retrying goes through pay again and brings up yet another dialog, whose cancel button
        // closes it.
        retry.performClick();
        waitForDialogAfter(fail);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.cancel_btn).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void secureStoreKeepsAValueEncrypted() {
        // Round trip through SecureStore: the value read back must equal the one written.
        SecureStore.write(app, "pay_store", "account", "2021000100000005");
        assertEquals("2021000100000005", SecureStore.read(app, "pay_store", "account"));
        String stored = app.getSharedPreferences("pay_store", Context.MODE_PRIVATE).getString("account", null);
        // The raw string in the same preferences file must not contain the plain value.
        assertFalse(stored.contains("2021000100000005"));
    }

    /** The app was first run ten days ago: the trial is over. */
    private void trialOver() {
        // The stored value is -(10 × 24 × 3600 × 1000) = -864,000,000 ms, a moment far before now,
        // so a trial counted from it has run out; commit writes it before the app reads it.
        app.getSharedPreferences("xzh_qhb_pref", Context.MODE_PRIVATE).edit()
                .putLong("app_first_run_time", -10L * 24 * 3600 * 1000).commit();
    }

    /**
     * Empties the queue of started intents, so the next getNextStartedActivity returns only what
     * the following click starts.
     */
    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities started earlier (the interest calculator at the fifth tap, ...)
        }
    }

    private SettingActivity openSettingsFromVip(QhbActivity main) {
        drainStarted();
        main.findViewById(R.id.vip_info).performClick();
        // The intent the membership label started is used to bring up SettingActivity through
        // TestApp.start.
        SettingActivity settings = TestApp.start(SettingActivity.class, shadowOf(app).getNextStartedActivity());
        idleFor(300); // the scroll to the membership, then its pay dialog
        return settings;
    }

    private SettingActivity openSettings(QhbActivity main) {
        drainStarted();
        main.findViewById(R.id.settings).performClick();
        return TestApp.start(SettingActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** The pay dialog on screen (the main screen may show its own dialogs meanwhile). */
    private static Dialog payDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest, so the most recent showing ActivatePayDialog wins over
        // older, closed ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof ActivatePayDialog && dialog.isShowing()) return dialog;
        }
        // The failure message lists the texts of whatever dialog is latest, to show what appeared
        // instead.
        throw new AssertionError("no pay dialog; latest: " + TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock and runs tasks due within that span, with no real
        // sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // Each toast's view is read as a TextView, which holds for the toasts these flows
            // show.
            out.add(((TextView) toast.getView()).getText().toString());
        }
        return out;
    }

    private String lastToast() {
        List<String> all = toasts();
        // Null when no toast has been shown yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private void waitForToast(String text) {
        waitForToasts(text, 1);
    }

    /** Lets background pay and query tasks finish until the text was shown count times. */
    private void waitForToasts(String text, int times) {
        // At most 750 rounds of 20 ms, about 15 s of sleeping, stopping as soon as the count
        // reaches times.
        for (int i = 0; i < 750 && count(text) < times; i++) {
            TestApp.idle();
            sleep();
        }
        // On failure the message lists every toast seen, to show what came instead.
        assertTrue("no toast " + text + " in " + toasts(), count(text) >= times);
    }

    private int count(String text) {
        int n = 0;
        for (String t : toasts()) if (t.equals(text)) n++;
        return n;
    }

    /** Lets the background pay task finish until another dialog shows. */
    private void waitForDialogAfter(Dialog before) {
        // Compares identity: any newer dialog ends the wait, whatever its kind.
        for (int i = 0; i < 750 && ShadowDialog.getLatestDialog() == before; i++) {
            TestApp.idle();
            sleep();
        }
        assertTrue(ShadowDialog.getLatestDialog() != before);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes a test failure, not a silent early exit.
            throw new AssertionError(e);
        }
    }
}
