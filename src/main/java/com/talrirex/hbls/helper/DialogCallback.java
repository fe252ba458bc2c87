/*
 * Callback for ConfirmDialog's only button. It receives the dialog to dismiss or keep.
 */
package com.talrirex.hbls.helper;

import android.app.Dialog;

/**
 * ConfirmDialog 唯一按钮的回调，由回调决定是否关闭对话框
 */
public interface DialogCallback {
    void onConfirm(Dialog dialog);
}
