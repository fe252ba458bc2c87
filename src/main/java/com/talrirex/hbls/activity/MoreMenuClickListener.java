/*
 * Handles the four items of the settings screen's more menu with one shared listener, reaching the
 * SettingActivity through the SettingMenuPopup that created it.
 */
package com.talrirex.hbls.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.DialogHelper;

/**
 * The settings more menu. Every item closes the menu first: expire shows the validity and packet
 * stats, notice the supported WeChat/QQ versions, help opens the tutorial, feedback the feedback
 * page.
 */
class MoreMenuClickListener implements View.OnClickListener {
    final SettingMenuPopup menuPopup;
    final PopupWindow popupWindow;
    final View expireView;
    final View noticeView;
    final View helpView;
    final View feedbackView;

    MoreMenuClickListener(SettingMenuPopup menuPopup, PopupWindow popupWindow, View expireView,
                          View noticeView, View helpView, View feedbackView) {
        this.menuPopup = menuPopup;
        this.popupWindow = popupWindow;
        this.expireView = expireView;
        this.noticeView = noticeView;
        this.helpView = helpView;
        this.feedbackView = feedbackView;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup before any dialog or new screen appears, and also for
        // a click that matches none of the four views.
        popupWindow.dismiss();
        SettingActivity activity = menuPopup.activity;
        if (v == expireView) {
            // Uses the same showHtmlDialog arguments as the notice item; only the body differs,
            // here the activity's info text.
            DialogHelper.showHtmlDialog(true, activity, false, activity.buildInfoText(false, true));
        } else if (v == noticeView) {
            // The two version notes are joined with a blank line between them.
            DialogHelper.showHtmlDialog(true, activity, false,
                    activity.getString(R.string.adapt_wx_version) + "\n\n" + activity.getString(R.string.adapt_qq_version));
        } else if (v == helpView) {
            // Flag 0 is passed here, while the main-screen tips pass flags 2 to 6.
            activity.startActivity(HelpActivity.createHelpIntent(activity, 0));
        } else if (v == feedbackView) {
            activity.startActivity(FeedbackActivity.newIntent(activity));
        }
    }
}
