package com.talrirex.hbls.activity;

import android.view.View;

/**
 * Closes the interest calculator screen.
 */
class FinishClickListener implements View.OnClickListener {
	final CalInterestActivity activity;

	FinishClickListener(CalInterestActivity paramCalInterestActivity) {
		this.activity = paramCalInterestActivity;
	}

	@Override
	public void onClick(View paramView) {
		this.activity.finish();
	}
}
