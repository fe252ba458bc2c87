/*
 * Click handler that closes the guide dialog only when it exists and is showing, yet sets the
 * prefs flag on every click, even when no dialog is open.
 */
package com.talrirex.hbls.activity;

import android.view.View;

import com.talrirex.hbls.QhbPrefs;

/**
 * 关闭引导弹窗，并标记新手引导已点击
 */
class QhbDismissListener implements View.OnClickListener {

    final QhbActivity activity;

    QhbDismissListener(QhbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (null != activity.guideDialog && activity.guideDialog.isShowing()) {
            activity.guideDialog.dismiss();
            // Clearing the field lets the activity see later that no guide dialog is open.
            activity.guideDialog = null;
        }
        QhbPrefs.getInstance().markNewUserGuideClicked();
    }
}
