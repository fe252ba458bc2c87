/*
 * Runs the app's update check end to end against UpdateServer, a local server that answers from a
 * properties data file and is reached only through the JVM proxy properties that serve() sets.
 * Each test picks or writes a data file, enters the main screen through TestApp, and then polls
 * with waitFor until a dialog, toast, saved pref or started intent shows up. waitFor advances the
 * main looper in 100 ms steps for up to 100 rounds. Helpers find the latest update dialog by its
 * version TextView and drain started intents until one with the wanted action appears. Teardown
 * stops the server and calls TestApp.noTrafficOut(). Two tests call ForceUpdateConfig.parse and
 * DeviceInfoUtils.buildSortKey directly, without a server.
 */
package com.talrirex.hbls.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.TestApp;
import com.talrirex.hbls.activity.QhbActivity;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.stub.UpdateServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 9: the update check, the update dialog and the downloads, against the local update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * CURRENT is the version the app reports as its own; NEWER is the version the default data
     * file offers, as the "CURRENT→NEWER" dialog text shows.
     */
    static final String CURRENT = "5.3.0_20200618", NEWER = "5.3.1_20200801";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null when no test has started a server, or after a test has stopped it itself; stop() checks
     * for this.
     */
    UpdateServer server;

    /** The app reaches the server only through the JVM's proxy setting. */
    void serve(File data) throws Exception {
        // Port 0 lets the system pick a free port; getPort() returns the one actually bound, and
        // the proxy properties point the app's HTTP traffic at it.
        server = UpdateServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** The project's data file: a newer version of this app, and the other app for the QQ-offline downloader. */
    void serveDefault() throws Exception {
        serve(new File(UpdateServer.DEFAULT_DATA_FILE));
    }

    /** A data file holding this app at the given version. */
    void serveVersion(String versionName, String url, String updateInfo) throws Exception {
        File data = tmp.newFile("apps.properties");
        // Writes one app entry under the "a." prefix with version code 53. Newlines in the update
        // text are written as a literal backslash-n, so the value stays on one properties line.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(data), StandardCharsets.UTF_8)) {
            w.write("a.app_name=赚赚抢红包\na.package_name=com.talrirex.hbls\na.version_code=53\n"
                    + "a.version_name=" + versionName + "\na.download_url=" + url + "\na.file_size=3.2\n"
                    + "a.update_info=" + updateInfo.replace("\n", "\\n") + "\n");
        }
        serve(data);
    }

    /** Static singletons the sandbox keeps between tests: this test's app gets fresh ones. */
    @Before
    public void freshApp() throws Exception {
        TestApp.fresh();
    }

    @After
    public void stop() {
        // Null when the test already stopped the server itself, as the no-server test does.
        if (server != null) server.stop();
        TestApp.noTrafficOut();
    }

    static <T> T waitFor(Callable<T> found) throws Exception {
        // Each round advances the main looper by 100 ms, then sleeps 50 ms of real time so server
        // and download threads can run. That gives 100 rounds, about 5 seconds of real sleep.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T t = found.call();
            // Both null and Boolean.FALSE mean "not yet", so the same helper waits for objects and
            // for boolean conditions.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(50);
        }
        // On timeout, the message lists every toast shown so far, which shows where the flow
        // stopped.
        throw new AssertionError("timed out; toasts " + toasts());
    }

    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        // Assumes each toast's view is a TextView, as the app's toasts are in these tests.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) out.add(((TextView) t.getView()).getText().toString());
        return out;
    }

    /** The latest update dialog shown. */
    static Dialog updateDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only update dialogs contain app_update_version_tv; later matches replace earlier
            // ones, so the last one shown is returned.
            if (d.findViewById(R.id.app_update_version_tv) != null) found = d;
        }
        return found;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    long serverKeySeen() {
        // Becomes positive once an update check has stored the key built from the server's version
        // code and name.
        return QhbPrefs.getInstance().getGwAppVersionCodeDate();
    }

    Intent nextStarted(String action) throws Exception {
        return waitFor(() -> {
            Intent i;
            // Consumes started intents one by one and skips those with other actions, such as
            // permission screens; skipped intents are not seen again.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) return i;
            }
            return null;
        });
    }

    @Test
    public void dailyCheckShowsNoDialogWhenServerIsNotNewer() throws Exception {
        // The server offers exactly the current version, so the check stores its key but shows no
        // dialog.
        serveVersion(CURRENT, "http://app-site.example/download/x.apk", "~\n无");
        TestApp.enterMain();
        // The stored key must equal buildSortKey(53, CURRENT), which ties the saved pref to the
        // served version code and name.
        assertEquals(DeviceInfoUtils.buildSortKey(53, CURRENT), (long) waitFor(() -> serverKeySeen() > 0 ? serverKeySeen() : null));
        assertNull(updateDialog());
    }

    @Test
    public void dailyCheckShowsTheDialogWithVersionTextsAndSize() throws Exception {
        serveDefault();
        TestApp.enterMain();
        Dialog d = waitFor(UpdateJobsTest::updateDialog);
        assertEquals(CURRENT + "→" + NEWER, text(d, R.id.app_update_version_tv));
        assertEquals("微信版20200101、QQ版20200101以前的版本须升级后使用", text(d, R.id.app_update_info_red_tv));
        assertEquals("1、适配微信新版本\n2、修复已知问题", text(d, R.id.app_update_info_black_tv));
        // The start label carries the file size from the data file, as "(3.2M)".
        assertEquals("立即升级 (3.2M)", text(d, R.id.app_update_start_tv));
        assertEquals(View.VISIBLE, d.findViewById(R.id.app_update_ignore_tv).getVisibility());
    }

    @Test
    public void anIgnoredVersionStaysIgnored() throws Exception {
        // Marks NEWER as ignored before the app starts, so the daily check must show a toast
        // instead of a dialog.
        QhbPrefs.getInstance().setAppUpdateIgnoreVersionName(NEWER);
        serveDefault();
        TestApp.enterMain();
        waitFor(() -> toasts().contains(NEWER + "\n新版本已被忽略\n可手动检查升级"));
        assertNull(updateDialog());
    }

    @Test
    public void manualCheckFromTheMoreMenuSaysUpToDate() throws Exception {
        serveVersion(CURRENT, "http://app-site.example/download/x.apk", "~\n无");
        QhbActivity main = TestApp.enterMain();
        // Waits for the automatic check to finish first, so the toast checked below comes from the
        // manual check.
        waitFor(() -> serverKeySeen() > 0);
        main.findViewById(R.id.more).performClick();
        // The "more" button opens a popup window; the check-for-update item is clicked by its
        // label.
        TestApp.click(shadowOf(app).getLatestPopupWindow().getContentView(), "检查更新");
        waitFor(() -> toasts().contains("已是最新版"));
    }

    @Test
    public void startButtonDownloadsWithProgressThenInstalls() throws Exception {
        serveDefault();
        TestApp.enterMain();
        Dialog d = waitFor(UpdateJobsTest::updateDialog);
        TextView start = d.findViewById(R.id.app_update_start_tv);
        List<String> shown = new ArrayList<>();
        // Records every text the start label takes while downloading, so the test can see the
        // progress and final labels.
        start.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        start.performClick();
        // The install intent is an ACTION_VIEW with the package-archive MIME type, for a file
        // named after the app and NEWER.
        Intent install = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shown.toString(), shown.contains("下载进度：100%"));
        // The label's last text must be the finished-download label, with 100% reached before it.
        assertEquals("点击安装（下载完成）", shown.get(shown.size() - 1));
        assertTrue(install.getData().getPath().endsWith("赚赚抢红包_" + NEWER + ".apk"));
    }

    @Test
    public void closeThenIgnoreFromTheManualCheck() throws Exception {
        serveDefault();
        QhbActivity main = TestApp.enterMain();
        Dialog d = waitFor(UpdateJobsTest::updateDialog);
        d.findViewById(R.id.app_update_close_tv).performClick();
        assertFalse(d.isShowing());
        main.findViewById(R.id.more).performClick();
        TestApp.click(shadowOf(app).getLatestPopupWindow().getContentView(), "检查更新");
        // Waits for an update dialog other than the one just closed, since the closed one is still
        // in the shown list.
        Dialog again = waitFor(() -> updateDialog() != d && updateDialog() != null ? updateDialog() : null);
        again.findViewById(R.id.app_update_ignore_tv).performClick();
        assertFalse(again.isShowing());
        // Ignoring saves NEWER as the ignored version name and confirms with a toast.
        assertEquals(NEWER, QhbPrefs.getInstance().getAppUpdateIgnoreVersionName());
        assertTrue(toasts().contains(NEWER + "\n版本已忽略"));
    }

    @Test
    public void qqOfflineDownloaderFetchesAndInstallsTheOtherApp() throws Exception {
        serveDefault();
        QhbActivity main = TestApp.enterMain();
        waitFor(UpdateJobsTest::updateDialog).findViewById(R.id.app_update_close_tv).performClick();
        // Delivers a new intent carrying the intent_key extra to the running main screen; the test
        // then expects a dialog offering to install the second app.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent().putExtra("intent_key", "intent_value_qq_offline"));
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "安装\n红包猎人");
        Intent install = nextStarted(Intent.ACTION_VIEW);
        // The downloaded file is named after the second app and the version the default data file
        // gives for it.
        assertTrue(install.getData().getPath().endsWith("红包猎人_6.0.0_20200701.apk"));
    }

    @Test
    public void downloadUrlOffTheOfficialSiteOpensTheOfficialPage() throws Exception {
        // The download URL points at a host other than the one used in the other tests, so the
        // start button opens a chooser for a web page instead of downloading.
        serveVersion(NEWER, "http://other-site.example/zzqhb.apk", "~\n无");
        TestApp.enterMain();
        waitFor(UpdateJobsTest::updateDialog).findViewById(R.id.app_update_start_tv).performClick();
        Intent chooser = nextStarted(Intent.ACTION_CHOOSER);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a view intent whose data is a fixed page on the host the other tests
        // use, not the served URL.
        assertEquals("http://app-site.example/zzqhb", view.getDataString());
    }

    @Test
    public void noServerAnsweringShowsTheQueryResult() throws Exception {
        serveDefault();
        // The server is stopped before the app starts, so the check gets no answer and shows a
        // query-result toast with 0.
        server.stop();
        server = null;
        TestApp.enterMain();
        waitFor(() -> toasts().contains("查询结果：0"));
    }

    @Test
    public void forcedUpdateDateHidesIgnoreAndClose() throws Exception {
        // Dates before the tilde in the update text force the update, so the dialog hides both its
        // ignore and close buttons.
        serveVersion(NEWER, "http://app-site.example/download/x.apk", "微信版20200701、QQ版20200701以前须升级~\n无");
        TestApp.enterMain();
        Dialog d = waitFor(UpdateJobsTest::updateDialog);
        assertEquals(View.INVISIBLE, d.findViewById(R.id.app_update_ignore_tv).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.app_update_close_tv).getVisibility());
    }

    @Test
    public void forcedDatesSitBeforeTheTildeWeChatFirst() {
        // The first date before the tilde goes into dateW and the second into dateQ.
        ForceUpdateConfig.parse("微信版20200701、QQ版20200801以前须升级~\n20201231");
        assertEquals(20200701, ForceUpdateConfig.getInstance().dateW);
        assertEquals(20200801, ForceUpdateConfig.getInstance().dateQ);
        // Text without a tilde, or a null text, leaves the dates at 0.
        ForceUpdateConfig.parse("20200701 无提示");
        assertEquals(0, ForceUpdateConfig.getInstance().dateW);
        ForceUpdateConfig.parse(null);
        assertEquals(0, ForceUpdateConfig.getInstance().dateQ);
    }

    @Test
    public void updateTextWithoutTildeIsAllChangeList() throws Exception {
        // Without a tilde, the red line is gone and the whole text appears as the change list.
        serveVersion(NEWER, "http://app-site.example/download/x.apk", "1、修复已知问题");
        TestApp.enterMain();
        Dialog d = waitFor(UpdateJobsTest::updateDialog);
        assertEquals(View.GONE, d.findViewById(R.id.app_update_info_red_tv).getVisibility());
        assertEquals("1、修复已知问题", text(d, R.id.app_update_info_black_tv));
    }

    @Test
    public void versionSortKeyPutsVersionCodeBeforeDate() {
        // A higher version code wins even with an older date: 54 with 20190101 ranks above 53 with
        // 20200618. With equal codes, the later date ranks higher.
        assertTrue(DeviceInfoUtils.buildSortKey(54, "5.4.0_20190101") > DeviceInfoUtils.buildSortKey(53, CURRENT));
        assertTrue(DeviceInfoUtils.buildSortKey(53, NEWER) > DeviceInfoUtils.buildSortKey(53, CURRENT));
        // A name with no date part gives just the code times 100000000, for example 53 × 100000000
        // = 5300000000.
        assertEquals(53 * 100000000L, DeviceInfoUtils.buildSortKey(53, "5.3.0"));
    }
}
