package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;

class ImageSaveRetryCallback implements PermissionCallback
{
  final SerialDialogClickListener dialogHost;
  
  ImageSaveRetryCallback(SerialDialogClickListener listener)
  {
    dialogHost = listener;
  }
  
  @Override
  public void onComplete()
  {
    dialogHost.host.shareQrImage();
    dialogHost.dialog.dismiss();
  }
}
