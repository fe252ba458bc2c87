package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.permission.PermissionCallback;

import java.io.File;

/**
 * Storage granted: saves the Alipay red-packet QR picture, then shares the saved file.
 */
class BenefitQrDelayCallback implements PermissionCallback {
    final BenefitActivity activity;

    BenefitQrDelayCallback(BenefitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // saveQrcode returns null on failure. Then only a toast is shown and nothing is shared.
        File file = activity.saveQrcode();
        if (file == null) {
            APP.getInstance().showToastLong("二维码保存失败");
            return;
        }
        ShareHelper.shareImageFile(activity, "分享支付宝红包二维码", file);
    }
}
