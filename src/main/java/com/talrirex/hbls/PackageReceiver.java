/*
 * Listens for packages being added, replaced or removed; registered by
 * APP.registerPackageReceiver. When the affected package is com.tencent.mm or
 * com.tencent.mobileqq, it reads that package's version code again into AppConfig, so the values
 * first set by APP.loadAppVersions stay current while the process runs.
 */
package com.talrirex.hbls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Logger;

class PackageReceiver extends BroadcastReceiver {

    /**
     * The APP argument is not stored or used.
     */
    PackageReceiver(APP app) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Repeats the filter's action check, so other actions delivered here are ignored.
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)
                || TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)
                || TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
            // For a package: URI, the scheme-specific part is the package name itself.
            String packageName = intent.getData().getSchemeSpecificPart();

            Logger.log("", "xzh.versionCode..AppReceiver..." + action + ":" + packageName);

            if (TextUtils.equals(packageName, "com.tencent.mm")) {
                AppConfig.wxVersionCode = AppUtils.getPackageVersionCode(context, "com.tencent.mm");
                Logger.log("", "xzh.versionCode..AppReceiver.." + action + ":" + AppUtils.getAppInfoString(context, "com.tencent.mm") + "_" + AppConfig.wxVersionCode);
            } else if (TextUtils.equals(packageName, "com.tencent.mobileqq")) {
                AppConfig.qqVersionCode = AppUtils.getPackageVersionCode(context, "com.tencent.mobileqq");
                Logger.log("", "xzh.versionCode..AppReceiver.." + action + ":" + AppUtils.getAppInfoString(context, "com.tencent.mobileqq") + "_" + AppConfig.qqVersionCode);
            }
        }
    }
}
