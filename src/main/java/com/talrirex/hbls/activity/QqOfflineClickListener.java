package com.talrirex.hbls.activity;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.net.DownloadManager;

class QqOfflineClickListener implements View.OnClickListener {
	final QhbActivity activity;
	final Button closeButton;
	final Dialog dialog;
	final LinearLayout helpLayout;
	final Button downloadButton;
	final Button uninstallButton;
	final String packageName;

	QqOfflineClickListener(QhbActivity ctx, Button vClose, Dialog dg, LinearLayout vHelp,
						   Button vDownload, Button vUninstall, String pkgName) {
		activity = ctx;
		closeButton = vClose;
		dialog = dg;
		helpLayout = vHelp;
		downloadButton = vDownload;
		uninstallButton = vUninstall;
		packageName = pkgName;
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four controls, matched by identity. Download checks run in
		// order: running download, already installed, network, then storage permission. The
		// download itself starts in DownloadPermissionCallback.
		if (v == closeButton) {
			dialog.dismiss();
		}
		else if (v == helpLayout) {
			activity.startActivity(HelpActivity.createHelpIntent(activity.activity, 1));
		}
		else if (v == downloadButton) {
			// 是否有下载任务
			if (DownloadManager.isDownloading()) {
				APP.getInstance().showToastLong("应用下载中，请稍候...");
				return;
			}
			// 是否已安装
			if (AppUtils.getInstalledAppsInfo().contains("com.xzh.hblr")) {
				APP.getInstance().showToastShort("红包猎人 已安装");
				return;
			}
			// 网络是否可用
			if (!AppUtils.isNetworkAvailable(activity, true)) {
				return;
			}
			// 检查权限
			activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
					, new String[]{"写手机存储：保存安装包"}, new DownloadPermissionCallback(this));
		}
		else if (v == uninstallButton) {
			// The uninstall runs only when the check finds the other app installed.
			if (AppUtils.getInstalledAppsInfo().contains("com.xzh.hblr")){//已安装
				AppUtils.uninstallApk(activity.activity, packageName);
			}
			else {
				APP.getInstance().showToastShort("请先安装 红包猎人");
			}
		}
	}

}
