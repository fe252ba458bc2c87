/*
 * Click handler that finishes the CalInterestActivity it was built with, whichever view the click
 * came from.
 */
package com.talrirex.hbls.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final CalInterestActivity activity;

	FinishClickListener(CalInterestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
