/*
 * Callback pair for ConfirmDialog2. Each method receives the dialog so the handler can dismiss it.
 */
package com.talrirex.hbls.helper;

import android.app.Dialog;

/**
 * ConfirmDialog2 的按钮回调：左按钮 onCancel，右按钮 onConfirm；由回调决定是否关闭对话框
 */
public interface DialogButtonCallback {
    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}
