package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.ActivatePayDialog;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.helper.Logger;

import app.wxpay.WXPayEntryActivity;

/**
 * The settings screen's activation: the pay dialogs for first (普通) and advanced (高级)
 * membership, the activation-code dialog and the WeChat pay result receiver.
 */
class ActivateCodeController {
    final SettingActivity activity;
    /**
     * This is created elsewhere. Register and unregister do nothing while it is null.
     */
    BroadcastReceiver wxResultReceiver;
    /**
     * The membership type of the last pay dialog shown: PayQueryTask shows it again after the
     * date settings.
     */
    int payType = 1;

    ActivateCodeController(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * 普通会员 pay dialog.
     */
    void showActivateDialog() {
        showPayDialog(1);
    }

    /**
     * 高级会员 pay dialog.
     */
    void showAdvancedDialog() {
        showPayDialog(2);
    }

    void showPayDialog(int type) {
        // A finishing activity gets no dialog, and payType keeps its old value.
        if (activity.isFinishing()) {
            return;
        }
        // This is set before showing, so PayQueryTask reopens the same membership type.
        payType = type;
        ActivatePayDialog dialog = new ActivatePayDialog(activity, type, new PermissionDialogListener(this));
        // Back and outside taps do not close this dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called after SettingScrollTask scrolled to the first membership.
     */
    void onFirstStepShown() {
        showActivateDialog();
    }

    /**
     * Called after SettingScrollTask scrolled to the advanced membership.
     */
    void onSecondStepShown() {
        showAdvancedDialog();
    }

    /**
     * Three taps on the title: the activation-code dialog.
     */
    void onStepThree() {
        Dialog dialog = new Dialog(activity, R.style.simple_dialog_style);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_activation_code, null);
        EditText codeEt = (EditText) view.findViewById(R.id.activation_code_et);
        Button cancelBtn = (Button) view.findViewById(R.id.activation_cancel_btn);
        Button copyBtn = (Button) view.findViewById(R.id.activation_copy_btn);
        Button confirmBtn = (Button) view.findViewById(R.id.activation_confirm_btn);
        Button unregBtn = (Button) view.findViewById(R.id.activation_unreg_btn);
        // The device report is read once, when the dialog opens.
        ActivationDialogClickListener listener = new ActivationDialogClickListener(this, cancelBtn, dialog,
                copyBtn, DeviceInfoUtils.getDeviceInfoReport(), confirmBtn, codeEt, APP.getInstance(), unregBtn);
        cancelBtn.setOnClickListener(listener);
        copyBtn.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
        unregBtn.setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing while wxResultReceiver is null.
     */
    void registerWxReceiver() {
        if (wxResultReceiver != null) {
            // release() undoes this through unregisterWxReceiver.
            activity.registerReceiver(wxResultReceiver, new IntentFilter(WXPayEntryActivity.ACTION_WX_PAY_RESULT));
            Logger.log("", "xzh.wxpay...registerReceiver...wxResultReceiver");
        }
    }

    void unregisterWxReceiver() {
        if (wxResultReceiver != null) {
            activity.unregisterReceiver(wxResultReceiver);
            // This is cleared so a second unregister or a later register does nothing until a new
            // receiver is set.
            wxResultReceiver = null;
            Logger.log("", "xzh.wxpay...unregisterReceiver...wxResultReceiver");
        }
    }

    /**
     * After a failed or unknown WeChat payment, a tip to use Alipay follows 2 s later.
     */
    void scheduleDialogRefresh() {
        // The app-wide handler keeps this posted after release(), which only unregisters the
        // receiver.
        APP.getInstance().getHandler().postDelayed(new WxPayFailTipTask(this), 2000L);
    }

    void release() {
        unregisterWxReceiver();
    }
}
