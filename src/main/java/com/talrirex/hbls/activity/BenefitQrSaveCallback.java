package com.talrirex.hbls.activity;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.permission.PermissionCallback;

import java.io.File;

/**
 * Storage granted: saves the Alipay red-packet QR picture to the gallery, then opens Alipay to
 * scan it.
 */
class BenefitQrSaveCallback implements PermissionCallback {
    final BenefitActivity activity;

    BenefitQrSaveCallback(BenefitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // On a null file, only a toast is shown and Alipay is not opened.
        File file = activity.saveQrcode();
        if (file == null) {
            APP.getInstance().showToastLong("二维码保存失败");
            return;
        }
        APP.getInstance().showToastLong("二维码已保存到相册\n打开支付宝扫一扫，从相册选取");
        // Alipay opens only after the picture is saved, since the user picks it from the gallery
        // there.
        activity.openAlipay();
    }
}
