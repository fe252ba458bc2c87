/*
 * Handles clicks in the share dialog. The close button closes it; the picture item and, at random,
 * the text item ask for the storage write permission and share the QR image in the callback, which
 * also closes the dialog. The other half of text-item clicks share the text guide directly and
 * close the dialog at once.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Random;

class ShareDialogClickListener
  implements View.OnClickListener
{
  final ShareHelper host;
  final Button closeButton;
  final Dialog dialog;
  final LinearLayout pictureItem;
  final LinearLayout textItem;
  
  ShareDialogClickListener(ShareHelper host, Button closeButton, Dialog dialog, LinearLayout pictureItem, LinearLayout textItem)
  {
    this.host = host;
    this.closeButton = closeButton;
    this.dialog = dialog;
    this.pictureItem = pictureItem;
    this.textItem = textItem;
  }
  
  @Override
  public void onClick(View v)
  {
    if (v == closeButton)
    {
      dialog.dismiss();
    }
    else if (v == pictureItem)
    {
      // The dialog stays open until ImageSaveCallback runs after the permission request.
      host.activity.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new String[] { "写手机存储：保存图片" }, new ImageSaveCallback(this));
    }
    else if (v == textItem)
    {
      // Randomly share the text guide or the QR image
      if (new Random().nextBoolean())
      {
        // No permission is needed for text, so the dialog is closed right away.
        host.shareTextGuide();
        dialog.dismiss();
      }
      else
      {
        // This branch shares the image even though the text item was tapped.
        host.activity.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new String[] { "写手机存储：保存图片" }, new ImageSaveRetryCallback(this));
      }
    }
  }
}
