/*
 * Opens QhbActivity and finishes the loading activity so it is not left on the back stack.
 */
package com.talrirex.hbls.activity;

import android.content.Intent;

class OpenQhbActivityRunnable implements Runnable {
    final  LoadingActivity activity;

    OpenQhbActivityRunnable(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, QhbActivity.class));
        activity.finish();
    }
}
