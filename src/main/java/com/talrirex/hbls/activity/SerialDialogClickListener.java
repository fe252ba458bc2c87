package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Random;

class SerialDialogClickListener
  implements View.OnClickListener
{
  final ShareHelper host;
  final Button confirmButton;
  final Dialog dialog;
  final LinearLayout saveImageView;
  final LinearLayout retryView;
  
  SerialDialogClickListener(ShareHelper paramShareHelper, Button paramButton, Dialog paramDialog, LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2)
  {
    host = paramShareHelper;
    confirmButton = paramButton;
    dialog = paramDialog;
    saveImageView = paramLinearLayout1;
    retryView = paramLinearLayout2;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView == confirmButton)
    {
      dialog.dismiss();
    }
    else if (paramView == saveImageView)
    {
      host.activity.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new String[] { "写手机存储：保存图片" }, new ImageSaveCallback(this));
    }
    else if (paramView == retryView)
    {
      // Randomly share the text guide or the QR image
      if (new Random().nextBoolean())
      {
        host.shareTextGuide();
        dialog.dismiss();
      }
      else
      {
        host.activity.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new String[] { "写手机存储：保存图片" }, new ImageSaveRetryCallback(this));
      }
    }
  }
}
