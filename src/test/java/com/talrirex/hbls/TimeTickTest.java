package com.talrirex.hbls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talrirex.hbls.activity.QhbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Issue 4: the midnight tick refreshes the config once, keeping the user's pause. */
@RunWith(RobolectricTestRunner.class)
public class TimeTickTest {
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void freshPrefs() throws Exception {
        // QhbPrefs is a static singleton the sandbox keeps between tests: this test's app gets a new one
        Field instance = QhbPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        APP.getInstance().settings = QhbPrefs.getInstance();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void midnightTickRefreshesConfigOnce() {
        QhbActivity main = TestApp.enterMain();
        QhbPrefs prefs = QhbPrefs.getInstance();
        assertTrue(prefs.isQhbRunning());
        main.findViewById(R.id.start).performClick();
        assertFalse(prefs.isQhbRunning());

        tickAt(23);
        tickAt(0);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertTrue(toast.getText().toString().startsWith("恭喜发财  大吉大利"));
        assertFalse(prefs.isQhbRunning());
        assertFalse(prefs.skipNextApplyFlag);

        APP.getInstance().refreshConfig();
        assertTrue(prefs.isQhbRunning());
    }

    /** Sends TIME_TICK with the zone set so that the local time is hour:30. */
    private static void tickAt(int hour) {
        long msOfDay = System.currentTimeMillis() % (24 * 3600 * 1000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600 * 1000L + 1800 * 1000L - msOfDay), "tick"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestApp.idle();
    }
}
