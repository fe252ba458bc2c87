package com.talrirex.hbls.activity;

import android.widget.ScrollView;

import com.talrirex.hbls.R;

/**
 * Scrolls the help screen to item2Title once the expanded section has been laid out.
 */
class DelayedItem2Task implements Runnable {
	/**
	 * The HelpActivity whose item2Title the scroll target is read from.
	 */
	final HelpActivity activity;
	DelayedItem2Task(HelpActivity helpActivity) {
		activity = helpActivity;
	}
	@Override
	public void run() {
		ScrollView sv = activity.findViewById(R.id.sv);
		// Leaves 10 px above the title. getTop is only right after layout has run.
		sv.scrollTo(0, activity.item2Title.getTop()-10);
	}
}
