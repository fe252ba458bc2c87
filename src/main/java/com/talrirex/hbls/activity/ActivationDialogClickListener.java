/*
 * Routes clicks in the activation dialog to the matching action by comparing the clicked view with
 * the buttons it was built with. Cancel closes the dialog and the serial button shares the serial
 * number. The confirm and unregister buttons both ask the controller's activity for the storage
 * write permission, passing a callback that reads codeInput when it completes. Those callbacks
 * reach the dialog, app and controller through this object's fields.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.hbls.APP;

class ActivationDialogClickListener
        implements View.OnClickListener {
    final APP app;
    final ActivateCodeController host;
    final Button cancelButton;
    final Dialog dialog;
    final Button serialCopyButton;
    final String serialNumber;
    final EditText codeInput;
    final Button saveDataButton;
    final Button clearDataButton;

    /**
     * The confirm button is stored as saveDataButton and the unregister button as clearDataButton;
     * onClick matches views against these fields.
     */
    ActivationDialogClickListener(ActivateCodeController controller, Button buttonCancel,
                                  Dialog customDialog, Button buttonRegCopy, String serialNumber, Button buttonConfirm,
                                  EditText editText, APP app, Button buttonUnreg) {
        host = controller;
        cancelButton = buttonCancel;
        dialog = customDialog;
        serialCopyButton = buttonRegCopy;
        this.serialNumber = serialNumber;
        saveDataButton = buttonConfirm;
        codeInput = editText;
        this.app = app;
        clearDataButton = buttonUnreg;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so a click from any other view does nothing.
        if (view == cancelButton) {
            dialog.dismiss();
        } else if (view == serialCopyButton) {
            ShareHelper.shareText(host.activity, "序列号：在此发送 或 去长按粘贴发送", serialNumber);
        } else if (view == saveDataButton) {
            // Activation runs in ActivationCodeConfirmListener.onComplete after the permission
            // request; the dialog stays open until that callback closes it.
            host.activity.requestPermissions(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new String[]{"写手机存储：保存数据"},
                    new ActivationCodeConfirmListener(this));
        } else if (view == clearDataButton) {
            // Same permission request, but the callback checks an unregister code instead of an
            // activation code.
            host.activity.requestPermissions(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new String[]{"写手机存储：保存数据"},
                    new UnregisterConfirmListener(this));
        }
    }
}
