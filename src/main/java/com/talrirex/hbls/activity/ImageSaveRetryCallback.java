/*
 * Used when the text item's random choice picks the image; after the permission request it shares
 * the QR image and closes the dialog, the same as the picture path.
 */
package com.talrirex.hbls.activity;

import com.talrirex.hbls.permission.PermissionCallback;

class ImageSaveRetryCallback implements PermissionCallback
{
  final ShareDialogClickListener dialogHost;
  
  ImageSaveRetryCallback(ShareDialogClickListener listener)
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
