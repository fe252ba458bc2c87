/*
 * Opens the system date settings when the date-mismatch dialog is confirmed, starting it for a
 * result with request code 1001 on the loading activity; the dialog itself is not closed here.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.content.Intent;

import com.talrirex.hbls.helper.DialogCallback;

class DateSettingsClickListener
  implements DialogCallback
{
  final DateCheckTask dateTask;
  
  DateSettingsClickListener(DateCheckTask paramAsyncTask)
  {
    dateTask = paramAsyncTask;
  }
  
  @Override
  public void onConfirm(Dialog paramDialog)
  {
    Intent intent = new Intent("android.settings.DATE_SETTINGS");
    dateTask.activity.startActivityForResult(intent, 1001);
  }
}
