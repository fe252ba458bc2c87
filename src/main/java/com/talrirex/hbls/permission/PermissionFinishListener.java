package com.talrirex.hbls.permission;

import android.app.Dialog;

import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DialogButtonCallback;

class PermissionFinishListener implements DialogButtonCallback {
	final PermissionActivity activity;
	PermissionFinishListener(PermissionActivity permissionActivity) {
		activity = permissionActivity;
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.dismiss();
		activity.finish();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		AppUtils.openAppSettings(activity, activity.getPackageName());

		dialog.dismiss();
		activity.finish();
	}
}
