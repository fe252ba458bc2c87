/*
 * Shows the copy-success text from resources, using the activity reached through the unregister
 * listener; it is posted with a 3 second delay after the report is copied.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;

class CopySuccessToast implements Runnable
{
  final UnregisterConfirmListener owner;
  
  CopySuccessToast(UnregisterConfirmListener listener)
  {
    owner = listener;
  }
  
  @Override
  public void run()
  {
    APP.getInstance().showToastLong(owner.host.host.activity.getString(R.string.id_copy_success));
  }
}
