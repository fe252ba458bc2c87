package com.talrirex.hbls.activity;

import android.widget.ScrollView;

import com.talrirex.hbls.R;

/**
 * Scrolls the help screen to item5Title once the expanded section has been laid out.
 */
class DelayedItem5Task implements Runnable {
	/**
	 * The HelpActivity whose item5Title the scroll target is read from.
	 */
	final HelpActivity activity;
	DelayedItem5Task(HelpActivity helpActivity) {
		activity = helpActivity;
	}
	@Override
	public void run() {
		ScrollView sv = activity.findViewById(R.id.sv);
		// Leaves 10 px above the title. getTop is only right after layout has run.
		sv.scrollTo(0, activity.item5Title.getTop()-10);
	}
}
