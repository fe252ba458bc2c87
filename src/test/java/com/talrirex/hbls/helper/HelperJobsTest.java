/*
 * Checks the launcher's consent, permission and network steps and a few helper behaviours under
 * Robolectric, by clicking labelled buttons in the latest dialog and then asserting on prefs,
 * started intents, toasts and the posted notification. Each test starts from TestApp.fresh() and
 * then either launches the splash or enters the main screen through TestApp. Setup starts a local
 * HTTP server that answers every path with an empty 200 and counts the requests. It points the
 * JVM's http.proxyHost and http.proxyPort at that server, so the splash's date check lands there.
 * Teardown puts the earlier proxy properties back before stopping the server, so later tests are
 * not left pointing at a closed port.
 */
package com.talrirex.hbls.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.activity.CalInterestActivity;
import com.talrirex.hbls.activity.LoadingActivity;
import com.talrirex.hbls.activity.QhbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The helper classes' jobs, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {

    private HttpServer timeServer;
    /**
     * Counts every request that reaches the local time server; the no-network test expects exactly
     * one by the time the main screen starts.
     */
    private final AtomicInteger timeAsks = new AtomicInteger();
    private Application app;
    /**
     * The proxy properties as they were before setup, null when unset, kept so that stop() can
     * restore them or clear them.
     */
    private String proxyHost, proxyPort;

    @Before
    public void pointHttpAtThisMachine() throws Exception {
        // Runs before the server and proxy are set up, so each test begins from TestApp's fresh
        // state.
        TestApp.fresh();
        // The splash's date check asks a web site for the time; the JVM's http proxy setting sends it here.
        timeServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so any request through the proxy is counted; length
        // -1 sends a 200 with no body, and close() ends the exchange.
        timeServer.createContext("/", ex -> {
            timeAsks.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        timeServer.start();
        // Read before overwriting; getProperty gives null for an unset key, and restore() turns
        // that back into clearProperty.
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The server was bound to port 0, so the system picked a free port; getAddress() reports
        // the port actually bound.
        System.setProperty("http.proxyPort", String.valueOf(timeServer.getAddress().getPort()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // Both properties are restored or cleared before the server stops.
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        timeServer.stop(0);
    }

    @Test
    public void agreeingAsksForThePermissions() {
        LoadingActivity splash = TestApp.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the agree label inside the consent dialog's view tree; the dialog must close and
        // the agreement flag must be saved.
        TestApp.click(dialog.getWindow().getDecorView(), "同意并继续");
        assertFalse(dialog.isShowing());
        assertTrue(QhbPrefs.getInstance().isSignAgreeClicked());
        // Arrays.asList equality is order-sensitive, so the splash must request exactly
        // TestApp.PERMISSIONS in the same order.
        assertEquals(Arrays.asList(TestApp.PERMISSIONS),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void decliningClosesTheApp() {
        LoadingActivity splash = TestApp.launch();
        // Declining finishes the splash and leaves the agreement flag false.
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不使用");
        assertTrue(splash.isFinishing());
        assertFalse(QhbPrefs.getInstance().isSignAgreeClicked());
    }

    @Test
    public void deniedPermissionsSendTheUserToAppSettings() {
        LoadingActivity splash = TestApp.launch();
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        // Builds a result array as long as the permission list, with every entry set to
        // PERMISSION_DENIED, and feeds it straight to the callback with request code 1.
        int[] denied = new int[TestApp.PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(1, TestApp.PERMISSIONS, denied);
        // Runs the posted work so that the denied-permission dialog is showing before it is looked
        // up.
        TestApp.idle();
        ConfirmDialog2 dialog = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        // Only the start of the message is compared, so the test pins the heading and the first
        // permission line.
        assertTrue(dialog.getMessageView().getText().toString().startsWith("【请允许以下权限】\n读手机存储：应用数据读取"));
        TestApp.click(dialog.getWindow().getDecorView(), "去设置");
        // The settings button must start the app-details settings screen, close the dialog and
        // finish the splash.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNetworkDialogRetriesUntilOnlineThenChecksTheDate() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network info makes the device look offline; the original info is
        // kept in online so it can be put back later.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity splash = TestApp.launch();
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        // Grants the permissions so that the flow moves on to the network check, which fails while
        // offline.
        TestApp.grant(splash);
        shadowOf(app).clearNextStartedActivities(); // the system's permission screen
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲，网络连接失败，\n请检查网络后重试。", dialog.getMessageView().getText().toString());

        TestApp.click(dialog.getWindow().getDecorView(), "重试");
        // A retry while still offline keeps the dialog open and shows the connection-failure
        // toast.
        assertTrue(dialog.isShowing());
        assertEquals("网络连接失败\n请检查网络", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Once the network is restored, the next retry closes the dialog and lets the splash
        // continue.
        shadowOf(cm).setActiveNetworkInfo(online);
        TestApp.click(dialog.getWindow().getDecorView(), "重试");
        assertFalse(dialog.isShowing());
        // Waits up to 10000 ms for the next started activity, which must be the main screen.
        Intent next = TestApp.waitForStartedActivity(10000);
        assertEquals(QhbActivity.class.getName(), next.getComponent().getClassName());
        // A count of 1 means the date check asked the local server once in total, across both
        // retries.
        assertEquals(1, timeAsks.get());
    }

    @Test
    public void versionLabelTapsToggleDebugOpenTheCalculatorAndGoOffline() {
        QhbActivity main = TestApp.enterMain();
        View version = main.findViewById(R.id.version);
        // Both flags are static, so their starting values are saved to compare against and to
        // restore at the end.
        boolean debug = Logger.debug;
        boolean offline = AppConfig.isOffline;
        // Ten taps in a row: tap 3 flips debug, tap 5 opens the calculator, and after tap 10
        // offline mode is on, while debug stays flipped through taps 4 to 10.
        for (int tap = 1; tap <= 10; tap++) {
            version.performClick();
            if (tap == 3) assertEquals(!debug, Logger.debug);
            if (tap == 5) assertEquals(CalInterestActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(AppConfig.isOffline);
        assertEquals(!debug, Logger.debug);

        // after a pause the count starts again: three taps switch debug back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the one-second pause, three fresh taps flip debug back to its saved value, which
        // also restores it for other tests.
        for (int tap = 1; tap <= 3; tap++) version.performClick();
        assertEquals(debug, Logger.debug);
        // Offline mode is not reset by the taps, so the saved value is written back here.
        AppConfig.isOffline = offline;
    }

    @Test
    public void startingAndStoppingGrabbingUpdatesTheNotification() {
        QhbActivity main = TestApp.enterMain();
        View start = main.findViewById(R.id.start);
        // The starting state is read first, so the test passes whether grabbing begins stopped or
        // running.
        boolean running = QhbPrefs.getInstance().isQhbRunning();
        start.performClick();
        assertEquals(!running, QhbPrefs.getInstance().isQhbRunning());
        assertEquals(running ? "抢红包 已停止" : "抢红包 运行中", notificationText());
        start.performClick();
        // The second click toggles again, and the notification text must follow.
        assertEquals(running ? "抢红包 运行中" : "抢红包 已停止", notificationText());
    }

    @Test
    public void payTitleCutAndKeywordCharsRules() {
        // the WeChat pay title is cut before the 6th "_"; too few gives -1
        assertEquals(11, MiscUtils.findMatchIndex("a_1_2_3_4_5_6_7", "_", 6));
        // In "a_1_2_3_4_5_6_7" the underscores sit at indices 1, 3, 5, 7, 9 and 11, so the 6th is
        // at 11; "a_1_2" has only two, so the result is -1.
        assertEquals(-1, MiscUtils.findMatchIndex("a_1_2", "_", 6));
        // keyword lists keep each character once, first one first
        assertEquals("恭喜发财", MiscUtils.removeDuplicateChars("恭喜恭喜发财发"));
    }

    private static void restore(String key, String value) {
        // System.setProperty throws on a null value, so a key that was unset before the test is
        // cleared instead.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under NotifyHelper.NOTIFICATION_ID and checks its channel
        // and small icon before returning its EXTRA_TEXT as a string.
        Notification n = shadowOf(nm).getNotification(NotifyHelper.NOTIFICATION_ID);
        assertEquals(NotifyHelper.CHANNEL_ID, n.getChannelId());
        assertEquals(R.drawable.pic_loading, n.getSmallIcon().getResId());
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
