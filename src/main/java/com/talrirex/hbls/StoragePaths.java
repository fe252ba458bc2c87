/*
 * Works out where the app keeps its files on external storage. initStorage must run before
 * PropertyStore is used, because only it sets propertiesPath, to the hidden app directory plus the
 * properties file name from AppConfig. If storage is not mounted, the path stays null and a toast
 * asks the user for read/write permission. getAppDir builds a separate directory named after the
 * app.
 */
package com.talrirex.hbls;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {
    /**
     * Package-private so PropertyStore can read it directly; null until initStorage finds storage
     * mounted.
     */
    static String propertiesPath;
    private static String appDir;

    public static String getPropertiesPath() {
        return propertiesPath;
    }

    public static void initStorage() {
        String state = Environment.getExternalStorageState();
        if (TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            String externalDir = Environment.getExternalStorageDirectory().getPath();
            //迁移老用户配置
            if (AppConfig.channel == Channel.wf_kkqhb) {
                if (new File(externalDir + "/.qhbsq/qhbsq.properties").exists()) {
                    new File(externalDir + "/.qhbsq/qhbsq.properties").renameTo(new File(externalDir + "/.qhbsq/kkqhb.properties"));
                    new File(externalDir + "/.qhbsq").renameTo(new File(externalDir + "/.kkqhb"));
                }
            }
            appDir = externalDir + AppConfig.hideDir;
            File appFile = new File(appDir);
            if (!appFile.exists()) {
                appFile.mkdirs();
            }
            propertiesPath = appDir + AppConfig.properties;
        } else {
            APP.getInstance().showToastLong("手机存储无法访问，\n请允许读写权限，\n或尝试重启手机");
        }
    }

    /**
     * Returns the directory path with a trailing slash, so callers can append a file name. Returns
     * null when storage is not mounted or the directory cannot be created.
     */
    public static String getAppDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            String appName = context.getString(R.string.app_name);
            String appDir = Environment.getExternalStorageDirectory().getPath() + "/" + appName + "/";
            File appDirFile = new File(appDir);
            if (appDirFile.exists()) {
                return appDir;
            } else {
                if (appDirFile.mkdirs()) {
                    return appDir;
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
