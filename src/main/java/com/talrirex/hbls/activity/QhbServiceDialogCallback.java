/*
 * Button handler for the notification access dialog. Confirm opens the notification settings,
 * shows a toast and sets the shared AppConfig.lastState flag. Cancel closes the dialog only on a
 * random one-in-three chance.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.DialogButtonCallback;

import java.util.Random;

class QhbServiceDialogCallback implements DialogButtonCallback {

    final NotificationAccessHelper holder;

    QhbServiceDialogCallback(NotificationAccessHelper holder) {
        this.holder = holder;
    }

    @Override
    public void onCancel(Dialog dialog) {

        // nextInt(3) yields 0, 1 or 2, so about one cancel press in three turns notifyEnabled off
        // and closes the dialog; the other presses leave it open.
        if (1 == new Random().nextInt(3)) {
            holder.activity.notifyEnabled = false;
            dialog.dismiss();
            holder.notificationDialog = null;
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {

        try {
            NotificationAccessHelper.openNotificationSettings(holder.activity);
            APP.getInstance().showToastLong(holder.activity.getString(R.string.start_qhb_service));

            // 标记已点击确定按钮
            AppConfig.lastState = 2;

        } catch (Exception e) {
            // A failure while opening settings skips the toast and the lastState update, and is
            // only printed.
            e.printStackTrace();
        }
    }
}
