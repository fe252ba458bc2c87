package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Confirm stores the text in the setting chosen by type and updates its label. Cancel only
 * dismisses.
 */
class InputDialogClickListener implements View.OnClickListener {
	final SettingActivity activity;
	final EditText inputText;
	final Button confirmButton;
	final int type;
	final Button cancelButton;
	final Dialog dialog;

	InputDialogClickListener(SettingActivity paramSettingActivity,
			Button paramButton1, EditText paramEditText, int paramInt,
			Dialog paramDialog, Button paramButton2) {
		this.activity = paramSettingActivity;
		this.confirmButton = paramButton1;
		this.inputText = paramEditText;
		this.type = paramInt;
		this.dialog = paramDialog;
		this.cancelButton = paramButton2;
	}

	@Override
	public void onClick(View paramView) {
		if (paramView == this.confirmButton) {
			String text = this.inputText.getText().toString();
			int type = this.type;
			// type 1 edits the first text setting, type 2 the second
			if (1 == type) {
				this.activity.keyBlackTextTv.setText(text);
				this.activity.config.setQhbKeyBlackText(text);
			} else if (2 == type) {
				this.activity.keyWhiteTextTv.setText(text);
				this.activity.config.setQhbKeyWhiteText(text);
			}
			// Types other than 1 or 2 save nothing but still dismiss the dialog. Empty text is
			// saved as it is.
			this.dialog.dismiss();
		} else if (paramView == this.cancelButton) {
			this.dialog.dismiss();
		}
	}
}
