package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.DialogButtonCallback;

/**
 * Positive removes the tag at the view position through TagManager; negative only dismisses the
 * dialog.
 */
class TagDeleteCallback implements DialogButtonCallback {
	final int position;
	final TagClickListener parent;

	TagDeleteCallback(TagClickListener paramTagClickListener, int paramInt) {
		this.parent = paramTagClickListener;
		this.position = paramInt;
	}

	@Override
	public void onCancel(Dialog paramDialog) {
		paramDialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog paramDialog) {
		this.parent.tagControl.removeTag(this.position);
		paramDialog.dismiss();
	}
}
