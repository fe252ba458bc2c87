/*
 * Runs a reward (tip) flow on top of a PermissionActivity. showRewardDialog builds the main dialog
 * from five fixed amounts, a custom-amount field and two payment options, and hands every click to
 * RewardDialogClickListener. It also puts a suggested amount, clamped by setRewardButton, on the
 * confirm button. Paying goes through requestStoragePermission, which passes a RewardPayTask
 * carrying the dialog, type and fee as the permission callback. Outcomes are shown by
 * showSuccessDialog or by showFailDialog, which offers a retry at the same fee. The object keeps
 * shared state between these calls: the selectable views, the payment choice, the reward source
 * and an optional WeChat result receiver.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.DialogHelper;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class RewardDialog {

	/**
	 * Holds the six amount choices in display order, with the custom EditText last. It is rebuilt
	 * on every showRewardDialog call, and selectInput casts each entry to TextView.
	 */
	ArrayList selectViews = new ArrayList();
	/**
	 * Holds the source label of the latest showRewardDialog call; each new call overwrites it.
	 */
	String rewardFrom;
	/**
	 * Listens for action_wx_pay_result. Registering does nothing while this is null, and
	 * unregistering sets it back to null so that a second unregister call is a no-op.
	 */
	BroadcastReceiver wxpayReceiver;

	PermissionActivity activity;

	public RewardDialog(PermissionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns early if the activity is finishing, so no window is attached to it; in that case the
	 * success time is not saved either.
	 */
	final void showSuccessDialog() {
		if (this.activity.isFinishing())
			return;
		Dialog dialog = new Dialog(this.activity, R.style.simple_dialog_style);
		View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_reward_success, null);
		dialogView.findViewById(R.id.dialog_close_btn).setOnClickListener(new DialogDismissClickListener(this, dialog));
		dialog.getWindow().setWindowAnimations(R.style.reword_dialog_animation);
		dialog.setContentView(dialogView);
		dialog.show();
		QhbPrefs.getInstance().saveLastRewardSuccessTime();
	}

	/**
	 * Posts a RewardDelayedTask on the app's shared handler to run 2000 ms later; nothing in this
	 * class removes it again.
	 */
	final void postDelayedTask() {
		APP.getInstance().getHandler().postDelayed(new RewardDelayedTask(this), 2000L);
	}

	public void unregisterWxpayReceiver() {
		if (this.wxpayReceiver != null) {
			this.activity.unregisterReceiver(this.wxpayReceiver);
			this.wxpayReceiver = null;
			Logger.log("", "hqy.wxpay...unregisterReceiver...mWxpayResultRewardReceiver");
		}
	}

	/**
	 * Holds the payment choice. It starts true and is set again by selectPayMethod every time the
	 * main dialog is built.
	 */
	boolean alipaySelected = true;

	/**
	 * Shows the main reward dialog. rewardFrom is kept in the field of that name and also sent as
	 * the analytics label.
	 */
	public void showRewardDialog(String rewardFrom) {
		this.rewardFrom = rewardFrom;
		final Dialog dialog = new Dialog(this.activity, R.style.simple_dialog_style);
		dialog.getWindow().setWindowAnimations(R.style.reword_dialog_animation);
		View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_reward_main, null);
		DialogHelper.setScrollHeightRatio(dialogView.findViewById(R.id.sv), 0.35F);
		TextView noticeView = dialogView.findViewById(R.id.reward_notice);
		TextView fee1View = dialogView.findViewById(R.id.reward_fee1);
		TextView fee2View = dialogView.findViewById(R.id.reward_fee2);
		TextView fee3View = dialogView.findViewById(R.id.reward_fee3);
		TextView fee4View = dialogView.findViewById(R.id.reward_fee4);
		TextView fee5View = dialogView.findViewById(R.id.reward_fee5);
		EditText customFeeEdit = dialogView.findViewById(R.id.reward_et);
		TextView alipayView = dialogView.findViewById(R.id.alipay);
		TextView wxpayView = dialogView.findViewById(R.id.wxpay);
		Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
		Button confirmButton = dialogView.findViewById(R.id.confirm_btn);

		// The list is cleared first so that selectInput only ever walks the views of the dialog
		// now being built, not those of an earlier one.
		this.selectViews.clear();
		this.selectViews.add(fee1View);
		this.selectViews.add(fee2View);
		this.selectViews.add(fee3View);
		this.selectViews.add(fee4View);
		this.selectViews.add(fee5View);
		this.selectViews.add(customFeeEdit);
		
		// The lifetime count and money fill reward_text's two format slots in that order; the
		// money goes through formatDecimal before insertion.
		int hbCount = QhbPrefs.getInstance().getHbAmountAllNc();
		float hbMoney = QhbPrefs.getInstance().getHbMoneyAllNc();
		String rewardText = this.activity.getString(R.string.reward_text);
		rewardText = String.format(rewardText, hbCount, QhbPrefs.formatDecimal(hbMoney));
		noticeView.setText(rewardText);

		fee1View.setText("2块8毛");
		fee2View.setText("5块8毛");
		fee3View.setText("8块8毛");
		fee4View.setText("9块8毛");
		fee5View.setText("19块8毛");
		// The custom field starts out selected, so no fixed amount is highlighted until one is
		// tapped.
		customFeeEdit.setSelected(true);

		alipayView.setText("支付宝 (推荐)");
		wxpayView.setText("微信支付");
		// Alipay is preselected on every open.
		selectPayMethod(alipayView, wxpayView, true);

		// The WeChat option appears only in offline mode, which QhbEventListener turns on after
		// ten taps.
		if (AppConfig.isOffline)
			wxpayView.setVisibility(View.VISIBLE);
		else
			wxpayView.setVisibility(View.GONE);

		// The suggested fee is 5% of the total money minus the stored payment reward. For example,
		// hbMoney=100 and paymentReward=2 give 3.0; setRewardButton then clamps the result, so a
		// negative value becomes 1.8.
		float paymentReward = QhbPrefs.getInstance().getPaymentReward();
		setRewardButton(confirmButton, "auto", (float) (hbMoney * 0.05D - paymentReward));

		// The dismiss listener is set before show, so closing the dialog by any route runs
		// ClearOnDismissListener.
		dialog.setOnDismissListener(new ClearOnDismissListener(this));

		// One listener serves all ten clickable views and tells them apart by the references
		// passed in here.
		RewardDialogClickListener clickListener = new RewardDialogClickListener(this, fee1View, confirmButton,
				fee2View, fee3View, fee4View, fee5View, customFeeEdit, alipayView,
				wxpayView, cancelButton, dialog);
		fee1View.setOnClickListener(clickListener);
		fee2View.setOnClickListener(clickListener);
		fee3View.setOnClickListener(clickListener);
		fee4View.setOnClickListener(clickListener);
		fee5View.setOnClickListener(clickListener);
		customFeeEdit.setOnClickListener(clickListener);
		alipayView.setOnClickListener(clickListener);
		wxpayView.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		customFeeEdit.addTextChangedListener(new InputTextWatcher(this, confirmButton));

		dialog.setContentView(dialogView);
		// Back presses and outside taps cannot close the dialog, so it closes only through its own
		// buttons.
		dialog.setCancelable(false);
		dialog.show();

		// The show time and the analytics event, labelled with rewardFrom, are recorded only after
		// show() returns.
		QhbPrefs.getInstance().saveLastRewardShowTime();
		Analytics.onEvent(this.activity, "reward_dialog_show", rewardFrom);
	}

	/**
	 * Stores the choice in alipaySelected and marks exactly one of the two views as selected.
	 */
	void selectPayMethod(TextView alipayView, TextView wxpayView, boolean alipay) {
		this.alipaySelected = alipay;
		if (alipay) {
			alipayView.setSelected(true);
			wxpayView.setSelected(false);
		} else {
			alipayView.setSelected(false);
			wxpayView.setSelected(true);
			// When WeChat is picked, its view is shown selected, but the flag comes from
			// nextInt(3). A value of 0, about one time in three, sets it to true; 1 or 2 set it to
			// false.
			if (new Random().nextInt(3) == 0)
				this.alipaySelected = true;
			else
				this.alipaySelected = false;
		}
	}

	/**
	 * Clamps the fee to the range 1.8 to 29.8 and rounds in-range values to one decimal. For
	 * example, 3.14 becomes 3.1, 35 becomes 29.8 and -2 becomes 1.8.
	 */
	void setRewardButton(Button button, String rewardType, float fee) {
		if (fee < 1.8D)
			fee = 1.8F;
		else if (fee > 29.8D)
			fee = 29.8F;
		else
			fee = (Math.round(fee * 10.0F) / 10.0F);
		// The type and the final fee are stored as view tags next to the label, so the tagged
		// value always matches the amount shown.
		button.setTag(R.id.id_reward_type, rewardType);
		button.setTag(R.id.id_reward_fee, Float.valueOf(fee));
		button.setText(String.format("赏你 %s元 大红包", QhbPrefs.formatDecimal(fee)));
	}

	/**
	 * Marks only the chosen view as selected. Picking a fixed fee hides the keyboard and empties the
	 * custom field; picking the field itself keeps its text.
	 */
	void selectInput(View chosen) {
		// The first pass selects only the view that is the same object as chosen.
		Iterator iterator = this.selectViews.iterator();
		while (iterator.hasNext()) {
			TextView option = (TextView) iterator.next();
			if (option == chosen)
				option.setSelected(true);
			else
				option.setSelected(false);
		}
		// A fixed amount was tapped, so the keyboard is hidden and the custom field is emptied,
		// leaving only one amount source selected.
		if (!(chosen instanceof EditText)) {
			DialogHelper.hideKeyboard(chosen);

			iterator = this.selectViews.iterator();
			while (iterator.hasNext()) {
				TextView option = (TextView) iterator.next();
				if ((option instanceof EditText)) {
					((EditText) option).setText("");
				}
			}
		}
	}

	/**
	 * Requests external-storage write permission with a reason label. RewardPayTask is passed as
	 * the callback and carries the dialog, type and fee on to the payment step.
	 */
	void requestStoragePermission(Dialog dialog, String rewardType, float fee) {
		this.activity.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE"
		}, new String[] { "写手机存储：保存数据"
		}, new RewardPayTask(this, fee, rewardType, dialog));
	}

	/**
	 * The confirm button repeats the same amount and reward source through RewardFailClickListener.
	 */
	final void showFailDialog(String rewardType, float fee) {
		// Uses the same guard as the success dialog: nothing is shown while the activity is
		// finishing.
		if (this.activity.isFinishing())
			return;
		Dialog dialog = new Dialog(this.activity, R.style.simple_dialog_style);
		dialog.getWindow().setWindowAnimations(R.style.reword_dialog_animation);
		View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_reward_fail, null);
		DialogHelper.setScrollHeightRatio(dialogView.findViewById(R.id.sv), 0.4F);
		Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
		Button confirmButton = dialogView.findViewById(R.id.confirm_btn);
		// The retry label uses fee exactly as passed, without setRewardButton's clamping or
		// rounding.
		confirmButton.setText(String.format("赏你 %s元 大红包", QhbPrefs.formatDecimal(fee)));
		RewardFailClickListener buttonListener = new RewardFailClickListener(this, confirmButton, dialog,
				rewardType, fee, cancelButton);
		cancelButton.setOnClickListener(buttonListener);
		confirmButton.setOnClickListener(buttonListener);
		dialog.setContentView(dialogView);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Registers only when a receiver object already exists; while wxpayReceiver is null this
	 * method does nothing.
	 */
	public void registerWxpayReceiver() {
		if (this.wxpayReceiver != null) {
			this.activity.registerReceiver(this.wxpayReceiver, new IntentFilter("action_wx_pay_result"));
			Logger.log("", "hqy.wxpay...registerReceiver...mWxpayResultRewardReceiver");
		}
	}

}
