package com.talrirex.hbls.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.helper.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs when the user comes back from the date settings opened by the pay dialog: checks the phone
 * date against the internet time, then shows the pay dialog again, or tells the right date.
 */
class PayQueryTask extends AsyncTask<Void, Void, Boolean> {
    final SettingActivity activity;
    /**
     * Day precision only, so a wrong clock time on the right day still passes.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    String expectedDate;

    PayQueryTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        long l = MiscUtils.getInternetTimestamp();
        // No timestamp available: the date cannot be checked, so it is accepted
        if (0L == l) {
            return Boolean.TRUE;
        }
        expectedDate = dateFormat.format(new Date(l));
        // Both dates are formatted in the phone's time zone, so the comparison is by local
        // calendar day.
        return Boolean.valueOf(TextUtils.equals(expectedDate, dateFormat.format(new Date())));
    }

    @Override
    protected void onPostExecute(Boolean dateRight) {
        // The activity may have started finishing while the network call ran. In that case nothing
        // is shown.
        if (activity.isFinishing()) {
            return;
        }
        if (dateRight.booleanValue()) {
            activity.activationGuard.showPayDialog(activity.activationGuard.payType);
        } else {
            // expectedDate is always set here, because false is only returned after it is
            // formatted.
            APP.getInstance().showToastLong("亲，手机日期错误！\n请设置为: " + expectedDate);
        }
    }
}
