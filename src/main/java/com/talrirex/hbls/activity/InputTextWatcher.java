/*
 * Updates a reward button from the amount typed in the reward dialog, calling setRewardButton with
 * the source "input" on every text change.
 */
package com.talrirex.hbls.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

class InputTextWatcher implements TextWatcher {
    final  RewardDialog owner;
    final  Button button;

    InputTextWatcher(RewardDialog rewardDialog, Button button) {
        this.owner = rewardDialog;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Empty or non-numeric text throws, so the button keeps its last amount; "5." parses
            // to 5.0.
            float amount = Float.parseFloat(s.toString());
            owner.setRewardButton(button,"input", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
