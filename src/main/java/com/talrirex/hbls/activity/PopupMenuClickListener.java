/*
 * Handles clicks in the overflow popup menu. The popup is closed before any action, then the
 * clicked view is matched against the views it was built with. Accessibility and notification
 * items open system settings and record the chosen mode in AppConfig.lastState; other items open
 * feedback, the market page, version info or a manual update check.
 */
package com.talrirex.hbls.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.update.UpdateHelper;
import com.talrirex.hbls.update.UpdateMode;

class PopupMenuClickListener implements View.OnClickListener {
    final MoreMenuPopup host;
    final PopupWindow popup;
    final View accessibilityButton;
    final View notificationButton;
    final View feedbackView;
    final View ratingView;
    final View versionView;
    final View manualUpdateView;

    PopupMenuClickListener(MoreMenuPopup menuPopup, PopupWindow popupWindow,
                           View accessibilityView, View notificationView,
                           View feedbackView, View ratingView,
                           View versionView, View manualUpdateView) {
        host = menuPopup;
        popup = popupWindow;
        accessibilityButton = accessibilityView;
        notificationButton = notificationView;
        this.feedbackView = feedbackView;
        this.ratingView = ratingView;
        this.versionView = versionView;
        this.manualUpdateView = manualUpdateView;
    }

    @Override
    public void onClick(View clickedView) {
        // Closed first, so the popup disappears even if the action that follows throws or the view
        // is unknown.
        popup.dismiss();
        if (clickedView == accessibilityButton) {
            // lastState is set after the settings call, so it is 1 only when opening the settings
            // did not throw; on failure a toast explains that the service is not available.
            try {
                AccessibilityEnableListener.openAccessibilitySettings(host.activity);
                APP.getInstance().showToastLong(host.activity.getString(R.string.restart_qhb_service));
                AppConfig.lastState = 1;
            } catch (Exception e) {
                APP.getInstance().showToastLong(host.activity.getString(R.string.no_accessibility_service));
            }
        } else if (clickedView == notificationButton) {
            // Same pattern as above with lastState 2; on failure a toast says the phone lacks
            // notification access.
            try {
                NotificationAccessHelper.openNotificationSettings(host.activity);
                APP.getInstance().showToastLong(host.activity.getString(R.string.restart_qhb_service));
                AppConfig.lastState = 2;
            } catch (Exception e) {
                APP.getInstance().showToastLong("亲，您手机不支持：通知使用权，无法开启!");
                e.printStackTrace();
            }
        } else if (clickedView == feedbackView) {
            host.activity.startActivity(FeedbackActivity.newIntent(host.activity));
        } else if (clickedView == ratingView) {
            // Opens the market page for this app's own package.
            AppUtils.openMarket(host.activity, "五星好评",host.activity.getPackageName());
        } else if (clickedView == versionView) {
            UpdateHelper.showVersionAndCheck(host.activity);
        } else if (clickedView == manualUpdateView) {
            // When both the app name and package start with the fixed prefixes, they are replaced
            // by the base name and package, so all such variants check updates under one identity.
            String appName = host.activity.getString(R.string.app_name);
            String packageName = host.activity.getPackageName();
            if (appName.startsWith("红包猎人") && packageName.startsWith("com.xzh.hblr")) {
                packageName = "com.xzh.hblr";
                appName = "红包猎人";
            }
            UpdateHelper.checkUpdate(host.activity, UpdateMode.UPDATE_MANU, appName, packageName);
        }
    }
}
