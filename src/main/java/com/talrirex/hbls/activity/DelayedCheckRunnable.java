package com.talrirex.hbls.activity;

/**
 * Posted one second after the main screen resumes: shows the activation prompt when it is due.
 */
class DelayedCheckRunnable implements Runnable {
    final QhbActivity activity;

    DelayedCheckRunnable(QhbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The screen may have closed during the one-second wait. No prompt is shown then.
        if (activity.isFinishing()) {
            return;
        }
        activity.showActivateDialog();
    }
}
