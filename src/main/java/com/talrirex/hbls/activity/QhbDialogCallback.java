/*
 * Button callback for a dialog on QhbActivity whose confirm action depends on the message text. A
 * message naming accessibility or notification access opens the matching system settings screen,
 * sets AppConfig.lastState to 3 and shows a long toast. Any other message unregisters the time,
 * package and screen receivers and finishes the activity. Cancel sends the user to the home
 * screen.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DialogButtonCallback;
import com.talrirex.hbls.helper.ScreenWakeHelper;

class QhbDialogCallback implements DialogButtonCallback {
	final QhbActivity activity;
	final String message;

	QhbDialogCallback(QhbActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onCancel(Dialog dialog) {
		AppUtils.goHome(this.activity);
		dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		// Matching is by substring and the accessibility check runs first, so it wins if the
		// message contains both keywords.
		if (this.message.contains("无障碍")) {
			// If opening settings throws, the error is only printed, lastState keeps its old value
			// because it is set after the call, and the dialog is still dismissed below.
			try {
				AccessibilityEnableListener.openAccessibilitySettings(this.activity.activity);
				APP.getInstance().showToastLong("赚赚抢红包\n请关闭");
				AppConfig.lastState = 3;
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.dismiss();
		} else if (this.message.contains("通知使用权")) {
			try {
				NotificationAccessHelper.openNotificationSettings(this.activity.activity);
				APP.getInstance().showToastLong("赚赚抢红包\n请关闭");
				AppConfig.lastState = 3;
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.dismiss();
		} else {
			APP.getInstance().unregisterTimeReceiver();
			APP.getInstance().unregisterPackageReceiver();
			ScreenWakeHelper.unregisterScreenReceiver();
			dialog.dismiss();
			this.activity.finish();
		}
	}
}
