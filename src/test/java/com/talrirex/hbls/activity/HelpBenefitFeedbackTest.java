/*
 * Checks the help, benefit and feedback screens after the main screen has been entered through the
 * launcher flow. Each test starts its activity straight from an intent and then clicks views. It
 * checks section visibility and scroll position, an overlay added to and removed from the content
 * frame, a saved QR file with the outgoing browser intent, and the toasts of feedback validation.
 */
package com.talrirex.hbls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Help sections and brand popups, the benefit QR picture, and feedback's checks. */
@RunWith(RobolectricTestRunner.class)
public class HelpBenefitFeedbackTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from reset static state with the main screen entered and the permissions
     * granted; enterMain throws if the main screen never starts.
     */
    @Before
    public void enter() throws Exception {
        TestApp.fresh();
        TestApp.enterMain();
    }

    /**
     * Gives the help screen 300 ms of looper time so that delayed tasks run before any scroll
     * position is read.
     */
    private HelpActivity help(int flag) {
        HelpActivity help = TestApp.start(HelpActivity.class, HelpActivity.createHelpIntent(app, flag));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return help;
    }

    @Test
    public void eachFlagOpensAndScrollsToItsSection() {
        // The three arrays are read in parallel: flag 3 goes with item 2, flag 4 with item 5 and
        // flag 1 with item 8.
        int[] flags = {3, 4, 1};
        int[] titles = {R.id.item2_title_ll, R.id.item5_title_ll, R.id.item8_title_ll};
        int[] contents = {R.id.item2_content_ll, R.id.item5_content_ll, R.id.item8_content_ll};
        for (int i = 0; i < flags.length; i++) {
            HelpActivity help = help(flags[i]);
            assertEquals(View.VISIBLE, help.findViewById(contents[i]).getVisibility());
            ScrollView sv = help.findViewById(R.id.sv);
            int top = help.findViewById(titles[i]).getTop();
            // Largest possible scroll: content height minus viewport height.
            int max = sv.getChildAt(0).getHeight() - sv.getHeight();
            assertTrue(top > 0 && sv.getScrollY() > 0);
            // Expected scroll is the title's top minus 10, clamped to max. For top 1200, content
            // 2000 and viewport 1000, max is 1000, so the expected scroll is 1000, not 1190.
            assertEquals(Math.min(top - 10, max), sv.getScrollY());
        }
    }

    @Test
    public void brandPopupClosesOnBackBeforeTheScreen() {
        // Flag 0 opens with no section chosen. The popup is counted as one extra child of
        // base_content, the first back removes only it and the second back finishes.
        HelpActivity help = help(0);
        FrameLayout content = help.findViewById(R.id.base_content);
        int children = content.getChildCount();
        help.findViewById(R.id.help_protect_huawei).performClick();
        assertEquals(children + 1, content.getChildCount());
        assertTrue(TestApp.texts(help).contains("华为手机"));
        help.onBackPressed();
        assertEquals(children, content.getChildCount());
        assertFalse(help.isFinishing());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void benefitQrIsSavedThenAlipayOpens() {
        BenefitActivity benefit = TestApp.start(BenefitActivity.class, new Intent(app, BenefitActivity.class));
        benefit.findViewById(R.id.item1_title_ll).performClick();
        // 100 ms lets the expanded section's delayed tasks run before the save button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        benefit.findViewById(R.id.save_qrcode_open_zfb_tv).performClick();
        // The file must exist and be non-empty; length() returns 0 for a missing file.
        assertTrue(new File(StoragePaths.getAppDir(benefit) + "zfb_hb_qrcode.jpg").length() > 0);
        // The next recorded intent must carry the alipay URL as its data.
        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals("https://mobile.alipay.com", alipay.getDataString());
    }

    @Test
    public void feedbackNeedsTwentyCharsContactAndNetwork() {
        FeedbackActivity feedback = TestApp.start(FeedbackActivity.class, FeedbackActivity.newIntent(app));
        EditText message = feedback.findViewById(R.id.feedback_msg_et);
        EditText contact = feedback.findViewById(R.id.feedback_contact_et);
        View commit = feedback.findViewById(R.id.feedback_advise_commit_btn);
        // The checks fire in order: 3 characters fails the length rule first.
        message.setText("太短了");
        commit.performClick();
        assertEquals("反馈内容至少20字", MainScreenJobsTest.toast());
        // This message has 24 characters, enough to pass the length check, so the contact check
        // fails next.
        message.setText("抢红包时偶尔没有反应，希望能看看是什么原因，谢谢");
        commit.performClick();
        assertEquals("请填写联系方式", MainScreenJobsTest.toast());
        contact.setText("qq 12345");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail; the screen must stay open.
        shadowOf(cm).setActiveNetworkInfo(null);
        commit.performClick();
        assertEquals("网络连接失败\n请检查网络", MainScreenJobsTest.toast());
        assertFalse(feedback.isFinishing());
    }
}
