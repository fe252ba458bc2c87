/*
 * Checks the main screen's jobs after the launcher flow, with helpers that fake what a user sets
 * up outside the app. Accessibility and notification-listener settings are written, QhbService is
 * created and both services are listed as running, and stored preferences are seeded as if from an
 * earlier run. Robolectric only records started intents in a queue, so started() drains it until a
 * match and consumes everything before it. Dialogs are the latest shown, toasts are read from the
 * shadow, and delayed work is advanced with idleFor on the main looper. The @After method destroys
 * the service when one was created.
 */
package com.talrirex.hbls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.view.VerticalRollingTextView;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.service.QhbNotificationService;
import com.talrirex.hbls.service.QhbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's jobs, from the launcher, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long DAY = 24L * 3600 * 1000;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by enableServices, so tests that skip it leave this null.
     */
    ServiceController<QhbService> service;

    /** Static singletons the sandbox keeps between tests: this test's app gets fresh ones. */
    @Before
    public void freshApp() throws Exception {
        TestApp.fresh();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /** What the user sets in system settings, plus the two services running. */
    private void enableServices(boolean notificationAccess) {
        // Enables accessibility with QhbService's flattened component name. The
        // notification-listener key is written only on request, but both services are always
        // listed as running.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.talrirex.hbls/com.talrirex.hbls.service.QhbService");
        if (notificationAccess) {
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    "com.talrirex.hbls/com.talrirex.hbls.service.QhbNotificationService");
        }
        // create() runs onCreate only; the service is not bound.
        service = Robolectric.buildService(QhbService.class).create();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> c : new Class<?>[]{QhbService.class, QhbNotificationService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, c);
            running.add(info);
        }
        // Makes getRunningServices report both components.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Stored state of an earlier run: guide seen, first run some days ago. */
    private void earlierRun(long firstRunAgo, long activatePromptAgo) {
        // commit() writes synchronously, so the values are stored before the splash starts. The
        // tests pass 0 for a run still in the trial and 4 days for one past it.
        app.getSharedPreferences("xzh_qhb_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("is_new_user_guide_clicked", true)
                .putLong("app_first_run_time", System.currentTimeMillis() - firstRunAgo)
                .putLong("ctm_last_can_activate_show", System.currentTimeMillis() - activatePromptAgo)
                .commit();
    }

    private QhbActivity mainWithServices() {
        enableServices(true);
        return TestApp.enterMain();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one was dismissed, so dialogView() would
        // throw then.
        return d != null && d.isShowing() ? d : null;
    }

    private static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first started activity with this action or class name; the splash may start main twice. */
    private Intent started(String actionOrClass) {
        // Matches either the action or the component class name. Non-matching intents are dropped,
        // and an empty queue fails the test.
        for (Intent i; (i = nextStarted()) != null; ) {
            if (actionOrClass.equals(i.getAction())
                    || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + actionOrClass);
    }

    static String toast() {
        // A custom TextView toast is read from its view; otherwise the text recorded for a plain
        // toast is used.
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withoutAccessibilityServiceTheEnablePromptOpensSettings() {
        // No services are enabled, so the main layout is gone and the enable prompt shows.
        QhbActivity main = TestApp.enterMain();
        assertEquals(View.GONE, main.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.enable_service_layout).getVisibility());
        main.findViewById(R.id.enable_service_go_setting).performClick();
        started(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    @Test
    public void withoutNotificationAccessItIsAskedFor() {
        // Accessibility is on but notification access is not, so the main layout shows and a
        // dialog asks for the listener settings.
        enableServices(false);
        QhbActivity main = TestApp.enterMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());
        TestApp.click(dialogView(), "点击设置");
        started(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    @Test
    public void newUserGuideShowsUntilConfirmed() {
        // With no earlierRun the guide flag is unset, so the guide dialog is the latest one.
        QhbActivity main = mainWithServices();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());
        dialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(QhbPrefs.getInstance().isNewUserGuideClicked());
        assertTrue(dialog() == null);
    }

    @Test
    public void inTrialTheToggleStartsAndStopsWithoutVipLabel() {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.vip_info).getVisibility());
        View start = main.findViewById(R.id.start);
        // The state before is read first, so the round trip holds whatever the initial value is.
        boolean before = QhbPrefs.getInstance().isQhbRunning();
        start.performClick();
        assertEquals(!before, QhbPrefs.getInstance().isQhbRunning());
        assertEquals(!before, start.isSelected());
        start.performClick();
        assertEquals(before, QhbPrefs.getInstance().isQhbRunning());
    }

    @Test
    public void afterTrialTheLabelSaysUnactivatedAndToggleOpensActivation() {
        // First run 4 days ago gives the "unactivated" label, and the toggle sends flag_go_setting
        // 3 to SettingActivity. The default -1 makes a missing extra fail.
        earlierRun(4 * DAY, 0);
        QhbActivity main = mainWithServices();
        TextView vip = main.findViewById(R.id.vip_info);
        assertEquals("未激活", vip.getText().toString());
        main.findViewById(R.id.start).performClick();
        assertEquals(3, started(SettingActivity.class.getName()).getIntExtra("flag_go_setting", -1));
    }

    @Test
    public void activationPromptComesOneSecondAfterResume() {
        // The prompt was last shown 2 days ago, and 1100 ms covers the one-second delay with 100
        // ms to spare.
        earlierRun(4 * DAY, 2 * DAY);
        mainWithServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(TestApp.find(dialogView(), app.getString(R.string.can_activate_message_first)));
        dialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(3, started(SettingActivity.class.getName()).getIntExtra("flag_go_setting", -1));
        assertTrue(dialog() == null);
    }

    @Test
    public void eighthPacketInTrialShowsTrialOverDialog() {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        // Eight grabs in the trial. The loop skips QhbActivity intents without intent_key, and
        // started() throws if none carries it.
        for (int i = 0; i < 8; i++) QhbPrefs.getInstance().recordGrabbedHb(false, 0.5f);
        Intent trialOver;
        while ((trialOver = started(QhbActivity.class.getName())).getStringExtra("intent_key") == null) ;
        assertEquals("intent_value_trial_over", trialOver.getStringExtra("intent_key"));
        // Delivered by hand, since Robolectric does not route startActivity to an existing
        // activity.
        main.onNewIntent(trialOver);
        Dialog d = dialog();
        TextView close = d.findViewById(R.id.confirm_btn);
        assertEquals("我知道了", close.getText().toString());
        close.performClick();
        assertFalse(d.isShowing());
        assertEquals("未激活", ((TextView) main.findViewById(R.id.vip_info)).getText().toString());
    }

    @Test
    public void tipOpensItsHelpSection() throws Exception {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        View tips = main.findViewById(R.id.notice_can_click);
        // Reads the rolling view's private index so the expected help flag follows the tip shown
        // now.
        Field index = tips.getClass().getDeclaredField("textIndex"); // the tip shown now (it rolls)
        index.setAccessible(true);
        int shown = index.getInt(tips);
        tips.performClick();
        // permissions, WeChat, QQ, auto-close, PC tutorial
        assertEquals(new int[]{6, 2, 3, 4, 5}[shown], started(HelpActivity.class.getName()).getIntExtra("flag_go_help", -1));
    }

    @Test
    public void backTwiceAsksToExit() {
        earlierRun(0, 0);
        QhbActivity main = TestApp.enterMain();
        // The first back must be consumed (true) and show the toast; the second opens the exit
        // dialog.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", toast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.click(dialogView(), "完全退出");
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreMenuOpensFeedbackAndAccessibilitySettings() {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        main.findViewById(R.id.more).performClick();
        // The popup is fetched again after the second tap because each tap gives a new latest
        // popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TestApp.click(popup.getContentView(), "意见反馈");
        assertFalse(popup.isShowing());
        started(FeedbackActivity.class.getName());
        main.findViewById(R.id.more).performClick();
        TestApp.click(shadowOf(app).getLatestPopupWindow().getContentView(), "无障碍服务");
        started(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    @Test
    public void shareSavesTimeHidesDotAndSharesPicture() {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        main.findViewById(R.id.share).performClick();
        // The dot is hidden and the share-due flag cleared on the click itself, before any dialog.
        assertEquals(View.INVISIBLE, main.getSharePoint().getVisibility());
        assertFalse(QhbPrefs.getInstance().isShareDue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog().findViewById(R.id.share_picture_ll).performClick();
        Intent chooser = started(Intent.ACTION_CHOOSER);
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void qqOfflineDialogButtons() {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        // An empty intent with only the key, as onNewIntent reads the extra.
        main.onNewIntent(new Intent().putExtra("intent_key", "intent_value_qq_offline"));
        Dialog d = dialog();
        // Tapping the first and third buttons leaves the dialog open; only the close button
        // dismisses it.
        d.findViewById(R.id.qq_offline_btn1_ll).performClick();
        assertEquals(1, started(HelpActivity.class.getName()).getIntExtra("flag_go_help", -1));
        d.findViewById(R.id.qq_offline_btn3_btn).performClick();
        assertEquals("请先安装 红包猎人", toast());
        d.findViewById(R.id.qq_offline_close_btn).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void detailScreenShowsAndClearsStats() {
        earlierRun(0, 0);
        QhbActivity main = mainWithServices();
        // Two grabs, 1.5 + 2, so the line reads 2 packets and 3.5 yuan.
        QhbPrefs.getInstance().recordGrabbedHb(false, 1.5f);
        QhbPrefs.getInstance().recordGrabbedHb(true, 2f);
        main.findViewById(R.id.detail).performClick();
        HbDetailActivity detail = TestApp.start(HbDetailActivity.class, started(HbDetailActivity.class.getName()));
        assertTrue(TestApp.texts(detail).contains("全部：2 个，3.5 元"));
        TestApp.click(detail.getWindow().getDecorView(), "清空");
        assertEquals(0, QhbPrefs.getInstance().getHbAmountAll());
        assertTrue(TestApp.texts(detail).contains("全部：0 个，0 元"));
    }

    @Test
    public void noticesRollNewTextsFromTheFirstAndOnlyWhileAttached() throws Exception {
        earlierRun(0, 0);
        VerticalRollingTextView tips = mainWithServices().findViewById(R.id.notice_can_click);
        TextView first = (TextView) tips.getChildAt(0), second = (TextView) tips.getChildAt(1);
        // Hiding the view around setTexts surrounds the new list with a visibility change.
        show(tips, "一", "二", "三");
        // Advances up to three 5 s steps until either child shows the third text.
        for (int i = 0; i < 3 && !"三".contentEquals(first.getText()) && !"三".contentEquals(second.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        show(tips, "一", "二"); // rolled on to the third text, then a shorter list
        // After the shorter list, rolling starts again from the first text instead of the old
        // index.
        assertEquals("一", second.getText().toString());

        ViewGroup parent = (ViewGroup) tips.getParent();
        // Detaching must remove the posted roll, and reattaching must post it again.
        parent.removeView(tips);
        assertFalse(rolling(tips));
        parent.addView(tips);
        assertTrue(rolling(tips));
    }

    private static void show(VerticalRollingTextView notices, String... texts) {
        notices.setVisibility(View.GONE);
        notices.setTexts(Arrays.asList(texts));
        notices.setVisibility(View.VISIBLE);
    }

    /** Whether the notices' next roll is posted. */
    private static boolean rolling(VerticalRollingTextView notices) throws Exception {
        // Reads the view's private handler and task; Handler.hasCallbacks needs API 29 or higher.
        Field handler = VerticalRollingTextView.class.getDeclaredField("handler");
        Field task = VerticalRollingTextView.class.getDeclaredField("rollTask");
        handler.setAccessible(true);
        task.setAccessible(true);
        return ((Handler) handler.get(notices)).hasCallbacks((Runnable) task.get(notices));
    }
}
