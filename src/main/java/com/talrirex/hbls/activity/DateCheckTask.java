/*
 * Checks on a background thread that the phone's date matches a date fetched from the network,
 * then acts on the main thread. The network time and the current time are both formatted with the
 * activity's dateFormat and compared as strings, so they only need to agree at the pattern's
 * granularity. A match or a failed fetch lets the activity enter its main screen; a mismatch shows
 * a dialog that cannot be cancelled and offers to open the date settings.
 */
package com.talrirex.hbls.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrirex.hbls.helper.ConfirmDialog;
import com.talrirex.hbls.helper.MiscUtils;

import java.util.Date;

class DateCheckTask
  extends AsyncTask<Void, Void, Boolean>
{
  final LoadingActivity activity;
  
  DateCheckTask(LoadingActivity paramLoadingActivity)
  {
    activity = paramLoadingActivity;
  }
  
  protected Boolean checkDate(Void... paramVarArgs)
  {
    // A result of 0 is treated as no network time.
    long l = MiscUtils.getInternetTimestamp();
    // No timestamp available: the date cannot be checked, so it is accepted
    if (0L == l) {
      return Boolean.valueOf(true);
    }
    // Stored on the activity so the mismatch dialog can show the date the user should set.
    activity.expectedDate = activity.dateFormat.format(new Date(l));
    String today = activity.dateFormat.format(new Date());
    return Boolean.valueOf(TextUtils.equals(activity.expectedDate, today));
  }
  
  @Override
  protected Boolean doInBackground(Void... paramVarArgs)
  {
    return checkDate(paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(Boolean paramBoolean)
  {
    onDateChecked(paramBoolean);
  }
  
  protected void onDateChecked(Boolean paramBoolean)
  {
    // The activity may have been closed while the task ran, so no dialog or navigation is started
    // then.
    if (activity.isFinishing()) {
      return;
    }
    if (paramBoolean.booleanValue())
    {
      activity.enterMain();
      return;
    }
    // The dialog replaces the activity's loadingDialog and is not cancelable, so the user can only
    // go to the settings.
    activity.loadingDialog = new ConfirmDialog(activity, "亲，手机日期错误！\n请设置为: " + activity.expectedDate, "去设置", new DateSettingsClickListener(this));
    activity.loadingDialog.setCancelable(false);
    activity.loadingDialog.show();
  }
}
