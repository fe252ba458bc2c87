/*
 * Empties the owning RewardDialog's selectViews list whenever the dialog is dismissed, so
 * selections do not carry over into the next showing.
 */
package com.talrirex.hbls.activity;

import android.content.DialogInterface;

class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    final RewardDialog owner;

    ClearOnDismissListener(RewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.selectViews.clear();
    }
}
