package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.talrirex.hbls.helper.AppUtils;

/**
 * The old-version notice dialog: close, search the old WeChat/QQ version on Baidu, or open the
 * app's page in the market. The last two leave the dialog open.
 */
class VersionDialogClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Button closeButton;
    final Dialog dialog;
    final Button appStoreButton;
    /**
     * Chooses QQ over WeChat for both the search term and the market package.
     */
    final boolean isQq;
    final Button baiduButton;

    VersionDialogClickListener(SettingActivity activity, Button closeButton, Dialog dialog,
                               Button appStoreButton, boolean isQq, Button baiduButton) {
        this.activity = activity;
        this.closeButton = closeButton;
        this.dialog = dialog;
        this.appStoreButton = appStoreButton;
        this.isQq = isQq;
        this.baiduButton = baiduButton;
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses; search and market leave the dialog showing, so the user
        // can come back to it.
        if (v == closeButton) {
            dialog.dismiss();
        } else if (v == baiduButton) {
            // The same versions the dialog text names.
            AppUtils.baiduSearch(activity, isQq ? "QQ7.3.2" : "微信6.5.4");
        } else if (v == appStoreButton) {
            // The package name picks the app's market page; the first argument goes to openMarket
            // with it.
            if (isQq) {
                AppUtils.openMarket(activity, "下载QQ", "com.tencent.mobileqq");
            } else {
                AppUtils.openMarket(activity, "下载微信", "com.tencent.mm");
            }
        }
    }
}
