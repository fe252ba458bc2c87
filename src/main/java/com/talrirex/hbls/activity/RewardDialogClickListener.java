/*
 * One click listener shared by every view of the reward dialog. The five preset amount views
 * select themselves through RewardDialog.selectInput and update the pay button with 2.8, 5.8, 8.8,
 * 9.8 or 19.8. The edit field is only selected. The two pay-method views switch between Alipay and
 * WeChat Pay. Close is ignored while QhbPrefs says the reward must be shown. Pay reads the type
 * and fee stored as tags on the pay button and asks the owner to request storage permission.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.AppUtils;

class RewardDialogClickListener implements View.OnClickListener {

    final RewardDialog owner;
    final TextView rewardOption28;
    final Button payButton;
    final TextView rewardOption58;
    final TextView rewardOption88;
    final TextView rewardOption98;
    final TextView rewardOption198;
    final EditText inputEdit;
    final TextView alipayView;
    final TextView wxpayView;
    final Button closeButton;
    final Dialog dialog;

    RewardDialogClickListener(RewardDialog owner, TextView rewardOption28, Button payButton, TextView rewardOption58, TextView rewardOption88, TextView rewardOption98, TextView rewardOption198, EditText inputEdit, TextView alipayView, TextView wxpayView, Button closeButton, Dialog dialog) {
        this.owner = owner;
        this.rewardOption28 = rewardOption28;
        this.payButton = payButton;
        this.rewardOption58 = rewardOption58;
        this.rewardOption88 = rewardOption88;
        this.rewardOption98 = rewardOption98;
        this.rewardOption198 = rewardOption198;
        this.inputEdit = inputEdit;
        this.alipayView = alipayView;
        this.wxpayView = wxpayView;
        this.closeButton = closeButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == rewardOption28) {
            owner.selectInput(v);
            // Each preset passes its own amount, and all five pass the same "select" string.
            owner.setRewardButton(payButton, "select", 2.8f);
        } else if (v == rewardOption58) {
            owner.selectInput(v);
            owner.setRewardButton(payButton, "select", 5.8f);
        } else if (v == rewardOption88) {
            owner.selectInput(v);
            owner.setRewardButton(payButton, "select", 8.8f);
        } else if (v == rewardOption98) {
            owner.selectInput(v);
            owner.setRewardButton(payButton, "select", 9.8f);
        } else if (v == rewardOption198) {
            owner.selectInput(v);
            owner.setRewardButton(payButton, "select", 19.8f);
        } else if (v == inputEdit) {
            owner.selectInput(v);
        } else if (v == alipayView) {
            owner.selectPayMethod(alipayView, wxpayView, true);
        } else if (v == wxpayView) {
            owner.selectPayMethod(alipayView, wxpayView, false);
        } else if (v == closeButton) {
            // While shouldShowReward returns true, the close button does nothing and the dialog
            // stays open.
            if (QhbPrefs.getInstance().shouldShowReward()) return;

            dialog.dismiss();
        } else if (v == payButton) {
            // When the network is unavailable, pay stops here and no permission request is made.
            if (!AppUtils.isNetworkAvailable(owner.activity, true)) {
                return;
            }
            final String rewardType = (String) v.getTag(R.id.id_reward_type);
            // Precondition: the pay button must already carry a String type tag and a Float fee
            // tag, because unboxing a missing fee tag throws NullPointerException.
            final float fee = (Float) v.getTag(R.id.id_reward_fee);
            owner.requestStoragePermission(dialog, rewardType, fee);
        }
    }
}
