/*
 * Confirm/cancel callback for deleting one thank-text tag. Confirm removes the tag at the stored
 * position through the parent's TagManager and then dismisses; cancel only dismisses.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;

import com.talrirex.hbls.helper.DialogButtonCallback;

class TagDeleteCallback implements DialogButtonCallback {
	final int position;
	final TagClickListener parent;

	TagDeleteCallback(TagClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		// The position was captured when the dialog opened, so it indexes the tag list as it was
		// at that moment.
		this.parent.tagControl.removeTag(this.position);
		dialog.dismiss();
	}
}
