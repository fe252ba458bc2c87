package com.talrirex.hbls.permission;

import android.app.Dialog;

import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DialogButtonCallback;

public class PermissionSettingsListener implements DialogButtonCallback {
	final PermissionActivity activity;
	public PermissionSettingsListener(PermissionActivity permissionActivity) {
		activity = permissionActivity;
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		AppUtils.openAppSettings(activity, activity.getPackageName());

		dialog.dismiss();
	}
}
