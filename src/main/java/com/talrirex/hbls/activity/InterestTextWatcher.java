/*
 * TextWatcher that recomputes the interest result after every edit. It reads all four input fields
 * and shows whatever calculateInterest returns.
 */
package com.talrirex.hbls.activity;

import android.text.Editable;
import android.text.TextWatcher;

class InterestTextWatcher implements TextWatcher {
	final CalInterestActivity activity;

	InterestTextWatcher(CalInterestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// All four fields are read on every change, not just the one edited, so the result
		// reflects the current text of each field; empty fields are passed through as empty
		// strings.
		String benjin = this.activity.benjinEt.getText().toString();
		String lilv = this.activity.lilvEt.getText().toString();
		String date1 = this.activity.date1Et.getText().toString();
		String date2 = this.activity.date2Et.getText().toString();
		this.activity.resultTv.setText(this.activity.calculateInterest(benjin, lilv, date1, date2));
	}
}
