package com.talrirex.hbls.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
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
	final Button shareButton;
	final String shareUrl;

	QqOfflineClickListener(QhbActivity ctx, Button vClose, Dialog dg, LinearLayout vHelp,
						   Button vDownload, Button vShare, String url) {
		activity = ctx;
		closeButton = vClose;
		dialog = dg;
		helpLayout = vHelp;
		downloadButton = vDownload;
		shareButton = vShare;
		shareUrl = url;
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			dialog.dismiss();
		}
		else if (v == helpLayout) {
			Intent i = HelpActivity.createHelpIntent(activity.activity, 1);
			activity.startActivity(i);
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
		else if (v == shareButton) {
			if (AppUtils.getInstalledAppsInfo().contains("com.xzh.hblr")){//已安装
				AppUtils.uninstallApk(activity.activity, shareUrl);
			}
			else {
				APP.getInstance().showToastShort("请先安装 红包猎人");
			}
		}
	}

}
