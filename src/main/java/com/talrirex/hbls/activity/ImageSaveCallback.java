/*
 * After the storage permission request from the share dialog's picture item, shares the QR image
 * and then closes the share dialog.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;

class ImageSaveCallback implements PermissionCallback
{
  final ShareDialogClickListener dialogHost;
  
  ImageSaveCallback(ShareDialogClickListener listener)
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
