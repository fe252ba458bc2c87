/*
 * Drives the app under Robolectric the way the launcher and a user would. It resets static
 * singletons the sandbox carries over, sends HTTP(S) through a local proxy address, starts the
 * splash from a MAIN/LAUNCHER intent, accepts the agreement dialog, grants the permissions and
 * builds the main screen from the next recorded explicit intent. After each step the main looper
 * is idled so that posted work finishes before the caller reads views. The view helpers walk the
 * view tree depth-first to find or collect texts, and they render the window and its latest dialog
 * into a PNG.
 */
package com.talrirex.hbls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrirex.hbls.activity.LoadingActivity;
import com.talrirex.hbls.activity.QhbActivity;
import com.talrirex.hbls.helper.ScreenWakeHelper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test helper: does what the launcher and the user do to get into the app. */
public final class TestApp {

    /**
     * grant() marks these as granted in the shadow application and reports them back as granted,
     * in this order; the length also sizes the results array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Only static helpers, so no instances.
     */
    private TestApp() {
    }

    /**
     * The sandbox keeps the app's static singletons between tests: this test's app gets fresh ones.
     * Outside hosts go to a closed local port, as an unreachable server.
     */
    public static void fresh() throws Exception {
        // Nulls QhbPrefs' static instance before getInstance() is called again, so APP's settings
        // is set to whatever getInstance() returns after the reset; swapping these two steps would
        // keep the old object.
        Field prefs = QhbPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field settings = APP.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(APP.getInstance(), QhbPrefs.getInstance());
        // ScreenWakeHelper's static receiver is nulled as well.
        Field receiver = ScreenWakeHelper.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        // Code that checks external storage state sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its path roots in this static map; clearing it makes roots resolve
        // again against this test's directories.
        Field paths = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's storage
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        noTrafficOut();
    }

    public static void noTrafficOut() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
    }

    /** Starts the splash the way the launcher does (MAIN/LAUNCHER). */
    public static LoadingActivity launch() {
        // Same action and category the home screen uses, so the splash sees a launcher start.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, resume and makes the window visible; idle() then runs the
        // tasks posted during those callbacks.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Launches, agrees, grants the four permissions and waits for the main screen. */
    public static QhbActivity enterMain() {
        // The agreement is tapped only if a dialog is showing, since the latest dialog can be null
        // or already dismissed.
        LoadingActivity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            click(agreement.getWindow().getDecorView(), "同意并继续");
        }
        grant(splash);
        // Robolectric only records startActivity calls, so the main screen is built by hand from
        // the recorded intent; the wait is 10 s of real time.
        Intent next = waitForStartedActivity(10000);
        if (next == null) {
            // The visible texts of the splash go into the failure message to show where the flow
            // stopped.
            throw new AssertionError("main screen not started; showing: " + texts(splash));
        }
        return start(QhbActivity.class, next);
    }

    /** The user allows the permissions in the system dialog. */
    public static void grant(Activity activity) {
        // The shadow grant makes later permission checks pass, and the direct callback stands in
        // for the system dialog's answer; request code 1 is passed as is.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) results[i] = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(1, PERMISSIONS, results);
        idle();
    }

    /**
     * Builds any activity from an intent, sets it up and runs its posted tasks, the same as a real
     * start would.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper and lets background tasks finish until the next activity starts. */
    public static Intent waitForStartedActivity(long millis) {
        // Each round moves the looper clock 500 ms, drains the recorded intents and sleeps 50 ms
        // so that background threads can post results. Intents with no component, such as settings
        // actions, are discarded. An interrupt or the deadline returns null.
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) return next; // not a system screen
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        return null;
    }

    /**
     * Runs only the tasks due at the current looper time; the clock does not move.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view under root whose text is the given one (the tap goes to its clickable row). */
    public static void click(View root, String text) {
        // Throws with all the texts under root when nothing matches.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /**
     * Pre-order depth-first search, so a match on root wins over its children. contentEquals
     * compares characters only, so styled text still matches. Visibility is not checked here.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The texts a user sees on the activity and on its open dialog. */
    public static List<String> texts(Activity activity) {
        // Activity texts come first, then those of the latest dialog if it is showing.
        List<String> out = texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) out.addAll(texts(dialog.getWindow().getDecorView()));
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view skips its whole subtree; empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity, with its open dialog over it, into a PNG file (needs GraphicsMode NATIVE). */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of zero, so an unlaid-out view gets at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // 0x99 alpha dims the screen under the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: for a 1080×1920 root and a 900×600 dialog the offset is (90,
            // 660).
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
