/*
 * Callback for the activation pay dialog. Confirm reports the channel flag, the fee and the pay
 * type.
 */
package com.talrirex.hbls.helper;

import android.app.Dialog;

/**
 * 激活支付对话框的回调
 */
public interface PayDialogCallback {
    void onConfirm(boolean alipay, float fee, int payType, Dialog dialog);

    void onCancel(Dialog dialog);
}
