/*
 * Permission callback that copies a bundled QR-code image into the app directory, passes the file
 * to ShareHelper.shareImageFile, and then broadcasts a media-scanner request for it.
 */
package com.talrirex.hbls.activity;

import android.content.Intent;
import android.net.Uri;

import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.permission.PermissionCallback;

import java.io.File;

class QrShareCallback implements PermissionCallback {
	final BenefitActivity activity;

	QrShareCallback(BenefitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		// The directory and file name are joined with no separator, so the path is only correct if
		// getAppDir's result ends with one.
		File qrFile = new File(StoragePaths.getAppDir(this.activity) + "fxsh_qrcode.jpg");
		// If the copy reports failure, nothing is shared and no scan is requested.
		if (AppUtils.copyRawResource(this.activity, R.drawable.fxsh_qrcode, qrFile)) {
			ShareHelper.shareImageFile(this.activity, "图片分享 粉象生活", qrFile);
			this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(qrFile)));
		}
	}
}
