package com.talrirex.hbls.permission;

public interface PermissionCallback {
	void onComplete();
}
