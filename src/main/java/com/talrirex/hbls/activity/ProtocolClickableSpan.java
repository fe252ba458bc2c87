/*
 * Clickable text span for LoadingActivity that opens the privacy protocol through DeviceInfoUtils
 * when tapped.
 */
package com.talrirex.hbls.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.talrirex.hbls.helper.DeviceInfoUtils;

class ProtocolClickableSpan extends ClickableSpan {

    final LoadingActivity activity;

    ProtocolClickableSpan(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        DeviceInfoUtils.openPrivacyProtocol(activity);
    }
}
