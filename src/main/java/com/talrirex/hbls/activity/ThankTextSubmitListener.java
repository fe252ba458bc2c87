package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.hbls.APP;

/**
 * The add-thank-text dialog: confirm adds the typed text as a new tag and stores it; an empty text
 * is refused and the dialog stays open. Cancel only closes.
 */
class ThankTextSubmitListener implements View.OnClickListener {
    /**
     * Confirm and cancel are told apart by identity, so this listener must be set on exactly those
     * two buttons; clicks from any other view do nothing.
     */
    final TagClickListener parent;
    final Button confirmButton;
    final EditText inputText;
    final Dialog dialog;
    final Button cancelButton;

    ThankTextSubmitListener(TagClickListener parent, Button confirmButton, EditText inputText, Dialog dialog, Button cancelButton) {
        this.parent = parent;
        this.confirmButton = confirmButton;
        this.inputText = inputText;
        this.dialog = dialog;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Trimmed first, so a text of only spaces counts as empty and is refused, and the
            // stored tag never has leading or trailing spaces.
            String text = inputText.getText().toString().trim();
            if (text.length() == 0) {
                APP.getInstance().showToastShort("请输入答谢语");
                return;
            }
            // The dialog is dismissed only after the tag is added.
            parent.tagControl.addTag(text);
            dialog.dismiss();
        } else if (v == cancelButton) {
            dialog.dismiss();
        }
    }
}
