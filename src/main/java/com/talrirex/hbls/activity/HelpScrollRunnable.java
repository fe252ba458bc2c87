package com.talrirex.hbls.activity;

import android.widget.ScrollView;

import com.talrirex.hbls.R;

class HelpScrollRunnable implements Runnable {
	final HelpActivity activity;
	HelpScrollRunnable(HelpActivity helpActivity) {
		activity = helpActivity;
	}
	@Override
	public void run() {
		ScrollView sv = activity.findViewById(R.id.sv);
		sv.scrollTo(0, activity.item7Title.getTop()-10);
	}
}
