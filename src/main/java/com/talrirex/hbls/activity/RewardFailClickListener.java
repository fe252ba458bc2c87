/*
 * Keeps the reward's description and amount so that a retry pays the same reward again.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * The reward fail dialog: the confirm button pays the same amount again, cancel closes it.
 */
class RewardFailClickListener implements View.OnClickListener {
    final RewardDialog owner;
    final Button confirmButton;
    final Dialog dialog;
    final String description;
    final float amount;
    final Button cancelButton;

    RewardFailClickListener(RewardDialog owner, Button confirmButton, Dialog dialog, String description,
                           float amount, Button cancelButton) {
        this.owner = owner;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.description = description;
        this.amount = amount;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The dialog is not dismissed here; it is handed to the owner's storage permission
            // request together with the description and amount, unchanged.
            owner.requestStoragePermission(dialog, description, amount);
        } else if (v == cancelButton) {
            // Cancel closes without paying; clicks on any other view are ignored.
            dialog.dismiss();
        }
    }
}
