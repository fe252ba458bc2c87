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
    final View updateView;
    final View updateManuView;

    PopupMenuClickListener(MoreMenuPopup menuPopup, PopupWindow popupWindow,
                           View imageClose, View imageQuit,
                           View layoutQuit, View viewGuide,
                           View textTitle, View textActivate2) {
        host = menuPopup;
        popup = popupWindow;
        accessibilityButton = imageClose;
        notificationButton = imageQuit;
        feedbackView = layoutQuit;
        ratingView = viewGuide;
        updateView = textTitle;
        updateManuView = textActivate2;
    }

    @Override
    public void onClick(View clickedView) {
        popup.dismiss();
        if (clickedView == accessibilityButton) {
            try {
                AccessibilityEnableListener.openAccessibilitySettings(host.activity);
                APP.getInstance().showToastLong(host.activity.getString(R.string.restart_qhb_service));
                AppConfig.lastState = 1;
            } catch (Exception exception2) {
                APP.getInstance().showToastLong(host.activity.getString(R.string.no_accessibility_service));
            }
        } else if (clickedView == notificationButton) {
            try {
                NotificationAccessHelper.openNotificationSettings(host.activity);
                APP.getInstance().showToastLong(host.activity.getString(R.string.restart_qhb_service));
                AppConfig.lastState = 2;
            } catch (Exception exception1) {
                APP.getInstance().showToastLong("亲，您手机不支持：通知使用权，无法开启!");
                exception1.printStackTrace();
            }
        } else if (clickedView == feedbackView) {
            host.activity.startActivity(FeedbackActivity.newIntent(host.activity));
        } else if (clickedView == ratingView) {
            AppUtils.openMarket(host.activity, "五星好评",host.activity.getPackageName());
        } else if (clickedView == updateView) {
            UpdateHelper.showVersionAndCheck(host.activity);
        } else if (clickedView == updateManuView) {
            String str1 = host.activity.getString(R.string.app_name);
            String str2 = host.activity.getPackageName();
            if (str1.startsWith("红包猎人") && str2.startsWith("com.xzh.hblr")) {
                str2 = "com.xzh.hblr";
                str1 = "红包猎人";
            }
            UpdateHelper.checkUpdate(host.activity, UpdateMode.UPDATE_MANU, str1, str2);
        }
    }
}
