/*
 * Checks whether the app's notification listener is enabled and manages the dialog that sends the
 * user to notification access settings. isNotificationServiceEnabled parses the secure setting.
 * showNotificationDialog lazily creates one ConfirmDialog2, rewrites its message for the case at
 * hand and shows it if hidden. dismissNotificationDialog closes the dialog and drops the instance,
 * so the next show builds a fresh one.
 */
package com.talrirex.hbls.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.ConfirmDialog2;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.service.QhbNotificationService;

public class NotificationAccessHelper {
    QhbActivity activity;
    /**
     * Null until first shown and again after dismissNotificationDialog; otherwise the same
     * instance is reused across calls.
     */
    ConfirmDialog2 notificationDialog;

    public NotificationAccessHelper(QhbActivity activity) {
        this.activity = activity;
    }

    public boolean isNotificationServiceEnabled() {
        // The key is a literal string. The value is a colon-separated list of "package/class"
        // components, or null or empty when no listener is enabled, which returns false right
        // away.
        String enabledNotificationListeners = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        Logger.log("Service.State", "enableNotificationServices：" + enabledNotificationListeners);
        if (TextUtils.isEmpty(enabledNotificationListeners)) {
            return false;
        }
        String serviceComponent = activity.getPackageName() + "/" + QhbNotificationService.class.getName();
        Logger.log("Service.State", "QHB_NOTIFICATION_SERVICE：" + serviceComponent);
        String[] listeners = enabledNotificationListeners.split(":");
        for (String notificationListener : listeners) {
            // The match is exact and case-sensitive, unlike the accessibility check.
            if (TextUtils.equals(notificationListener, serviceComponent)) {
                Logger.log("Service.State", serviceComponent + " equals " + serviceComponent + "：Switched ON");
                return true;
            }
        }
        return false;
    }

    public void showNotificationDialog(boolean showAnotherTip) {
        if (this.notificationDialog == null) {
            // Not cancelable, so the user has to pick one of the two buttons;
            // QhbServiceDialogCallback receives that choice.
            notificationDialog = new ConfirmDialog2(activity, "", "取消", "点击设置", new QhbServiceDialogCallback(this));
            notificationDialog.setCancelable(false);
        }
        // true shows the plain notice and hides the tip view. false appends advice to switch the
        // setting off and on again or restart the phone, and shows the tip view.
        if (showAnotherTip) {
            notificationDialog.getMessageView().setText(activity.getString(R.string.open_notification_service_notice));
            notificationDialog.getTipView().setVisibility(View.GONE);
        } else {
            notificationDialog.getMessageView().setText(activity.getString(R.string.open_notification_service_notice) +
                    "\n请点击设置，去关闭再开启；若还不行，请重启手机。");
            notificationDialog.getTipView().setVisibility(View.VISIBLE);
        }
        // Keeps repeated calls from calling show on a dialog that is already on screen.
        if (!notificationDialog.isShowing()) {
            notificationDialog.show();
        }
    }

    public void dismissNotificationDialog() {
        if (notificationDialog != null) {
            if (notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
            // Cleared so that the next showNotificationDialog builds a new dialog.
            notificationDialog = null;
        }
    }

    public static void openNotificationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}
