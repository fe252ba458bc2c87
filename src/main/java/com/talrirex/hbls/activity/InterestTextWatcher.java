package com.talrirex.hbls.activity;

import android.text.Editable;
import android.text.TextWatcher;

class InterestTextWatcher implements TextWatcher {
	final CalInterestActivity activity;

	InterestTextWatcher(CalInterestActivity paramCalInterestActivity) {
		this.activity = paramCalInterestActivity;
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	/**
	 * Recomputes the result from all four fields after any edit, whichever field changed, so one
	 * watcher can serve all of them.
	 */
	@Override
	public void afterTextChanged(Editable paramEditable) {
		String str1 = this.activity.benjinEt.getText().toString();
		String str2 = this.activity.lilvEt.getText().toString();
		String str3 = this.activity.date1Et.getText().toString();
		String str4 = this.activity.date2Et.getText().toString();
		this.activity.resutTv.setText(this.activity.calculateInterest(str1, str2, str3, str4));
	}
}
