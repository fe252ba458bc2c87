/*
 * Handles both buttons of a text-input dialog opened from SettingActivity. Confirm copies the
 * typed text into one of two keyword settings, chosen by type, and then dismisses the dialog.
 * Cancel only dismisses it.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class InputDialogClickListener implements View.OnClickListener {
	final SettingActivity activity;
	final EditText inputText;
	final Button confirmButton;
	final int type;
	final Button cancelButton;
	final Dialog dialog;

	InputDialogClickListener(SettingActivity activity,
			Button confirmButton, EditText inputText, int type,
			Dialog dialog, Button cancelButton) {
		this.activity = activity;
		this.confirmButton = confirmButton;
		this.inputText = inputText;
		this.type = type;
		this.dialog = dialog;
		this.cancelButton = cancelButton;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so a click from any other view using this listener does
		// nothing.
		if (v == this.confirmButton) {
			String text = this.inputText.getText().toString();
			// The text is written to both the on-screen label and config so that the two show the
			// same value; type picks which pair is written.
			if (SettingActivity.EDIT_DIALOG_KEY_BLACK == this.type) {
				this.activity.keyBlackTextTv.setText(text);
				this.activity.config.setQhbKeyBlackText(text);
			} else if (SettingActivity.EDIT_DIALOG_KEY_WHITE == this.type) {
				this.activity.keyWhiteTextTv.setText(text);
				this.activity.config.setQhbKeyWhiteText(text);
			}
			// Other types save nothing but still dismiss the dialog. Empty text is
			// saved as it is.
			this.dialog.dismiss();
		} else if (v == this.cancelButton) {
			this.dialog.dismiss();
		}
	}
}
