package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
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

/**
 * Builds and shows the reward dialogs on the given activity. It keeps the state that the main
 * dialog and its listeners share: the selectable fee views, the reward source and the pay
 * receiver.
 */
public class RewardDialog {

	/**
	 * Holds the five fixed fee views and then the custom-amount EditText, in display order. It is
	 * refilled on every showRewardDialog call, and selectInput casts every entry to TextView, so
	 * only TextViews may be added.
	 */
	ArrayList selectViews = new ArrayList();
	String rewardFrom;
	BroadcastReceiver wxpayReceiver;

	PermissionActivity activity;

	public RewardDialog(PermissionActivity paramPermissionActivity) {
		this.activity = paramPermissionActivity;
	}

	/**
	 * Returns early on a finishing activity, because showing a Dialog there can fail for lack of a
	 * valid window. The success time is saved only after the dialog is shown.
	 */
	final void showSuccessDialog() {
		if (this.activity.isFinishing())
			return;
		Dialog localDialog1 = new Dialog(this.activity, R.style.simple_dialog_style);
		View localView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_reward_success, null);
		Button localButton = (Button) localView.findViewById(R.id.dialog_close_btn);
		localButton.setOnClickListener(new DialogDismissClickListener(this, localDialog1));
		Window localWindow = localDialog1.getWindow();
		localWindow.setWindowAnimations(R.style.reword_dialog_animation);
		localDialog1.setContentView(localView);
		localDialog1.show();
		QhbPrefs.getInstance().saveLastRewardSuccessTime();
	}

	/**
	 * Runs RewardDelayedTask on the app handler after 2000 ms.
	 */
	final void postDelayedTask() {
		APP.getInstance().getHandler().postDelayed(new RewardDelayedTask(this), 2000L);
	}

	/**
	 * The null check makes repeated calls harmless. After this, registerWxpayReceiver does nothing
	 * until wxpayReceiver is assigned again.
	 */
	public void unregisterWxpayReceiver() {
		if (this.wxpayReceiver != null) {
			this.activity.unregisterReceiver(this.wxpayReceiver);
			this.wxpayReceiver = null;
			Logger.log("", "hqy.wxpay...unregisterReceiver...mWxpayResultRewardReceiver");
		}
	}

	/**
	 * Starts true to match the selection that showRewardDialog applies.
	 */
	boolean alipaySelected = true;

	/**
	 * Shows the main reward dialog. paramString is kept as rewardFrom and also sent as the
	 * analytics label.
	 */
	public void showRewardDialog(String paramString) {
		this.rewardFrom = paramString;
		final Dialog localDialog = new Dialog(this.activity, R.style.simple_dialog_style);
		localDialog.getWindow().setWindowAnimations(R.style.reword_dialog_animation);
		View localView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_reward_main, null);
		ScrollView localScrollView = (ScrollView) localView.findViewById(R.id.sv);
		DialogHelper.setScrollHeightRatio(localScrollView, 0.35F);
		TextView localTextView1 = (TextView) localView.findViewById(R.id.reward_notice);
		TextView localTextView2 = (TextView) localView.findViewById(R.id.reward_fee1);
		TextView localTextView3 = (TextView) localView.findViewById(R.id.reward_fee2);
		TextView localTextView4 = (TextView) localView.findViewById(R.id.reward_fee3);
		TextView localTextView5 = (TextView) localView.findViewById(R.id.reward_fee4);
		TextView localTextView6 = (TextView) localView.findViewById(R.id.reward_fee5);
		EditText localEditText2 = (EditText) localView.findViewById(R.id.reward_et);
		TextView localTextView7 = (TextView) localView.findViewById(R.id.alipay);
		TextView localTextView8 = (TextView) localView.findViewById(R.id.wxpay);
		Button localButton1 = (Button) localView.findViewById(R.id.cancel_btn);
		Button localButton2 = (Button) localView.findViewById(R.id.confirm_btn);

		// Clearing first keeps views from an earlier dialog out of the selection list.
		this.selectViews.clear();
		this.selectViews.add(localTextView2);
		this.selectViews.add(localTextView3);
		this.selectViews.add(localTextView4);
		this.selectViews.add(localTextView5);
		this.selectViews.add(localTextView6);
		this.selectViews.add(localEditText2);
		
		int i = QhbPrefs.getInstance().getHbAmountAllNc();
		float f = QhbPrefs.getInstance().getHbMoneyAllNc();
		String str4 = this.activity.getString(R.string.reward_text);
		// reward_text must take the integer count first and the formatted money second.
		str4 = String.format(str4, i, QhbPrefs.formatDecimal(f));
		localTextView1.setText(str4);

		localTextView2.setText("2块8毛");
		localTextView3.setText("5块8毛");
		localTextView4.setText("8块8毛");
		localTextView5.setText("9块8毛");
		localTextView6.setText("19块8毛");
		// At first only the custom-amount field is marked selected; none of the fixed fees is.
		localEditText2.setSelected(true);

		localTextView7.setText("支付宝 (推荐)");
		localTextView8.setText("微信支付");
		selectPayMethod(localTextView7, localTextView8, true);

		// The WeChat option is shown only while AppConfig.isOffline is set.
		if (AppConfig.isOffline)
			localTextView8.setVisibility(View.VISIBLE);
		else
			localTextView8.setVisibility(View.GONE);

		// The suggested fee is 5% of the total money minus the stored payment reward. For example,
		// f=100 and j=2 give 3.0; setRewardButton then clamps the result, so a negative value
		// becomes 1.8.
		float j = QhbPrefs.getInstance().getPaymentReward();
		setRewardButton(localButton2, "auto", (float) (f * 0.05D - j));

		localDialog.setOnDismissListener(new ClearOnDismissListener(this));

		RewardDialogClickListener clickListener = new RewardDialogClickListener(this, localTextView2, localButton2,
				localTextView3, localTextView4, localTextView5, localTextView6, localEditText2, localTextView7,
				localTextView8, localButton1, localDialog);
		localTextView2.setOnClickListener(clickListener);
		localTextView3.setOnClickListener(clickListener);
		localTextView4.setOnClickListener(clickListener);
		localTextView5.setOnClickListener(clickListener);
		localTextView6.setOnClickListener(clickListener);
		localEditText2.setOnClickListener(clickListener);
		localTextView7.setOnClickListener(clickListener);
		localTextView8.setOnClickListener(clickListener);
		localButton1.setOnClickListener(clickListener);
		localButton2.setOnClickListener(clickListener);
		localEditText2.addTextChangedListener(new InputTextWatcher(this, localButton2));

		localDialog.setContentView(localView);
		// The dialog is not cancelable, so it closes only through its buttons.
		localDialog.setCancelable(false);
		localDialog.show();

		QhbPrefs.getInstance().saveLastRewardShowTime();
		Analytics.onEvent(this.activity, "reward_dialog_show", paramString);
	}

	void selectPayMethod(TextView paramTextView1, TextView paramTextView2, boolean paramBoolean) {
		this.alipaySelected = paramBoolean;
		if (paramBoolean) {
			paramTextView1.setSelected(true);
			paramTextView2.setSelected(false);
		} else {
			paramTextView1.setSelected(false);
			paramTextView2.setSelected(true);
			Random localRandom = new Random();
			if (localRandom.nextInt(3) == 0)
				this.alipaySelected = true;
			else
				this.alipaySelected = false;
		}
	}

	/**
	 * Clamps the fee to the range 1.8 to 29.8 and rounds in-range values to one decimal: 3.14
	 * becomes 3.1, 0.5 becomes 1.8 and 40 becomes 29.8. The type and fee go into button tags so
	 * the click listener can read them.
	 */
	void setRewardButton(Button paramButton, String paramString, float paramFloat) {
		if (paramFloat < 1.8D)
			paramFloat = 1.8F;
		else if (paramFloat > 29.8D)
			paramFloat = 29.8F;
		else
			paramFloat = (Math.round(paramFloat * 10.0F) / 10.0F);
		paramButton.setTag(R.id.id_reward_type, paramString);
		paramButton.setTag(R.id.id_reward_fee, Float.valueOf(paramFloat));
		paramButton.setText(String.format("赏你 %s元 大红包", QhbPrefs.formatDecimal(paramFloat)));
	}

	/**
	 * Marks only paramView as selected. Picking a fixed fee hides the keyboard and empties the
	 * custom field; picking the field itself keeps its text.
	 */
	void selectInput(View paramView) {
		Iterator localIterator = this.selectViews.iterator();
		while (localIterator.hasNext()) {
			TextView localTextView = (TextView) localIterator.next();
			if (localTextView == paramView)
				localTextView.setSelected(true);
			else
				localTextView.setSelected(false);
		}
		if (!(paramView instanceof EditText)) {
			DialogHelper.hideKeyboard(paramView);

			localIterator = this.selectViews.iterator();
			while (localIterator.hasNext()) {
				TextView localTextView = (TextView) localIterator.next();
				if ((localTextView instanceof EditText)) {
					EditText localEditText = (EditText) localTextView;
					localEditText.setText("");
				}
			}
		}
	}

	/**
	 * Payment runs in RewardPayTask only after the storage permission request completes. The
	 * second array holds the label shown for that permission.
	 */
	void requestStoragePermission(Dialog paramDialog, String paramString, float paramFloat) {
		this.activity.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE"
		}, new String[] { "写手机存储：保存数据"
		}, new RewardPayTask(this, paramFloat, paramString, paramDialog));
	}

	/**
	 * The confirm button repeats the same amount and reward source through ActivateButtonListener.
	 */
	final void showFailDialog(String paramString, float paramFloat) {
		if (this.activity.isFinishing())
			return;
		Dialog localDialog1 = new Dialog(this.activity, R.style.simple_dialog_style);
		localDialog1.getWindow().setWindowAnimations(R.style.reword_dialog_animation);
		View localView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_reward_fail, null);
		ScrollView localScrollView = (ScrollView) localView.findViewById(R.id.sv);
		DialogHelper.setScrollHeightRatio(localScrollView, 0.4F);
		Button localButton1 = (Button) localView.findViewById(R.id.cancel_btn);
		Button localButton2 = (Button) localView.findViewById(R.id.confirm_btn);
		localButton2.setText(String.format("赏你 %s元 大红包", QhbPrefs.formatDecimal(paramFloat)));
		ActivateButtonListener buttonListener = new ActivateButtonListener(this, localButton2, localDialog1,
				paramString, paramFloat, localButton1);
		localButton1.setOnClickListener(buttonListener);
		localButton2.setOnClickListener(buttonListener);
		localDialog1.setContentView(localView);
		localDialog1.setCancelable(false);
		localDialog1.show();
	}

	/**
	 * Does nothing while wxpayReceiver is null, so the caller must assign it before calling.
	 */
	public void registerWxpayReceiver() {
		if (this.wxpayReceiver != null) {
			this.activity.registerReceiver(this.wxpayReceiver, new IntentFilter("action_wx_pay_result"));
			Logger.log("", "hqy.wxpay...registerReceiver...mWxpayResultRewardReceiver");
		}
	}

}
