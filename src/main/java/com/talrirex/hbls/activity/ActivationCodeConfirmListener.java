/*
 * Checks an activation code typed into the activation dialog and, if it is valid, records the
 * purchase for the device or for another account. The text is first screened for emptiness, then
 * for one literal code, then for the format level digit, key and optional suffix. The key is
 * compared with a value from APP or HashUtil, chosen by level and by whether a suffix was given.
 * On success it saves the activation info through QhbPrefs and APP, copies a device report to the
 * clipboard and closes the dialog held by the ActivationDialogClickListener that created it.
 */
package com.talrirex.hbls.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import com.talrirex.hbls.HashUtil;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.permission.PermissionCallback;

import app.pay.PayManager;

class ActivationCodeConfirmListener implements PermissionCallback {
    /**
     * Dialog listener that owns the input field, the dialog and the controller whose activity is
     * used for system services.
     */
    final ActivationDialogClickListener host;

    ActivationCodeConfirmListener(ActivationDialogClickListener param1ConfirmDialog) {
        host = param1ConfirmDialog;
    }

    @Override
    public void onComplete() {
        String str = host.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            host.app.showToastLong("请输入内容");
            return;
        }
        // This literal is handled before the format check, so it never reaches the activation
        // logic; it adds 10 and 2.5 through addHbAllNc and leaves the dialog open.
        if ("666".equals(str)) {
            QhbPrefs.getInstance().addHbAllNc(10, 2.5F);
            host.app.showToastLong("不可清零红包\n+10个+2.5元");
            return;
        }
        // Accepts 1 or 2, then 1 to 4 digits, then optionally "+" and exactly 8 digits; for
        // example "11234+12345678" passes while "3123" or "11234+123" is rejected.
        if (!str.matches("[1-2]([0-9]{1,4})(\\+[0-9]{8}){0,1}")) {
            host.app.showToastLong("激活码 错误");
            return;
        }
        // Code format: <level digit><key>[+<8-digit account suffix>]
        String level = str.substring(0, 1);
        int i = str.indexOf("+");
        String code;
        String str1;
        // With "11234+12345678", i is 5, so code becomes "1234" and str1 "12345678"; without "+",
        // everything after the level digit is the code.
        if (-1 == i) {
            code = str.substring(1);
            str1 = null;
        } else {
            code = str.substring(1, i);
            str1 = str.substring(i + 1);
        }
        Logger.log("", "xzh...input激活码:" + level + " " + code + " " + str1);
        if (TextUtils.equals(level, "1")) {
            String account;
            int key;
            // No suffix means the code is for this device's own app id and stored key.
            if (str1 == null) {
                account = host.app.getAppId();
                key = host.app.getFirstKey();
            } else {
                String str2 = host.app.getAppId();
                // Keeps the app id up to and including its last "_" and appends the suffix, so
                // "abc_00000001" with suffix "12345678" becomes "abc_12345678"; if there is no
                // "_", lastIndexOf gives -1 and the account is just the suffix.
                account = str2.substring(0, str2.lastIndexOf("_") + 1) + str1;
                key = HashUtil.channelHash(account);
            }
            // Compared as text, so the code must match the key's decimal form exactly: "042" does
            // not match 42, and a key outside 0 to 9999 can never match the 1 to 4 digit code.
            if (TextUtils.equals(code, "" + key)) {
                // If the first level is already ready, nothing is saved again and the dialog just
                // closes.
                if (host.app.isFirstReady()) {
                    host.app.showToastLong("普通 已激活");
                    host.dialog.dismiss();
                    return;
                }
                QhbPrefs.getInstance().saveLastActivateInfo(1, 23.0F, PayManager.buildOrderNo(3, 1));
                host.app.recordPaymentForAccount(account, 1, 3);
                // The stored out-trade number is cleared right after the activation info is saved.
                QhbPrefs.getInstance().setLastActivateOutTradeNo(null);
                host.app.showToastLong("普通 已激活");
                // The device report is put on the clipboard so the user can paste it elsewhere.
                ClipboardManager clipboardManager = (ClipboardManager)
                        host.host.activity.getSystemService("clipboard");
                String str2 = DeviceInfoUtils.getDeviceInfoReport();
                clipboardManager.setPrimaryClip(ClipData.newPlainText("user_info", str2));
                host.dialog.dismiss();
            } else {
                host.app.showToastLong("激活码 错误");
            }
        } else if (TextUtils.equals(level, "2")) {
            String account;
            int key;
            if (str1 == null) {
                account = host.app.getAppId();
                key = host.app.getSecondKey();
            } else {
                String str2 = host.app.getAppId();
                account = str2.substring(0, str2.lastIndexOf("_") + 1) + str1;
                key = HashUtil.chainedHash(account);
            }
            if (TextUtils.equals(code, "" + key)) {
                // The amount depends on whether the first level was already active: 28 if so,
                // otherwise 51, which is 23 plus 28.
                boolean bool = host.app.isFirstReady();
                float f = bool ? 28.0F : 51.0F;
                // Without the first level, both order numbers are saved, joined by a comma.
                String orderNo = bool ? PayManager.buildOrderNo(3, 2)
                        : PayManager.buildOrderNo(3, 1) + "," + PayManager.buildOrderNo(3, 2);
                QhbPrefs.getInstance().saveLastActivateInfo(2, f, orderNo);
                host.app.recordPaymentForAccount(account, 2, 3);
                QhbPrefs.getInstance().setLastActivateOutTradeNo(null);
                host.app.showToastLong("高级 已激活");
                ClipboardManager clipboardManager = (ClipboardManager)
                        host.host.activity.getSystemService("clipboard");
                str = DeviceInfoUtils.getDeviceInfoReport();
                clipboardManager.setPrimaryClip(ClipData.newPlainText("user_info", str));
                host.dialog.dismiss();
            } else {
                host.app.showToastLong("激活码 错误");
            }
        }
    }
}
