package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;

class ImageSaveRetryCallback implements PermissionCallback
{
  final SerialDialogClickListener dialogHost;
  
  ImageSaveRetryCallback(SerialDialogClickListener paramSerialDialogClickListener)
  {
    dialogHost = paramSerialDialogClickListener;
  }
  
  @Override
  public void onComplete()
  {
    dialogHost.host.shareQrImage();
    dialogHost.dialog.dismiss();
  }
}
