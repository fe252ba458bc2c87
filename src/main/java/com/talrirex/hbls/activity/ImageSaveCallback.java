package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;

class ImageSaveCallback implements PermissionCallback
{
  final SerialDialogClickListener dialogHost;
  
  ImageSaveCallback(SerialDialogClickListener listener)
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
