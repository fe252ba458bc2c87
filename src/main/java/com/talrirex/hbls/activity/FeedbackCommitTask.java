/*
 * Runnable that, when run, shows a short thank-you toast for submitted feedback, logs the
 * feedback_advice_commit analytics event against the activity, and then finishes that activity.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.helper.Analytics;

class FeedbackCommitTask implements Runnable {
	final FeedbackActivity activity;

	FeedbackCommitTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		APP.getInstance().showToastShort("反馈已提交，谢谢！");
		Analytics.onEvent(this.activity, "feedback_advice_commit");
		this.activity.finish();
	}
}
