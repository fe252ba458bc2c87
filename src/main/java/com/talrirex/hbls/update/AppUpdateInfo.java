/*
 * Holds one server reply about the newest release; UpdateCheckTask fills it and the dialog and
 * download code read it.
 */
package com.talrirex.hbls.update;

public class AppUpdateInfo {
    /**
     * 1 means the query succeeded; with any other value the app_info fields stay null or 0.
     */
    int state;
    String msg;
    //====app_info====
    String appName;
    String packageName;
    int versionCode;
    String versionName;
    String downloadUrl;
    double fileSize;
    String updateInfo;

    @Override
    public String toString() {
        return "AppUpdateInfo [state=" + state + ", msg=" + msg
                + ", app_name=" + appName + ", package_name="
                + packageName + ", version_code=" + versionCode
                + ", version_name=" + versionName + ", download_url="
                + downloadUrl + ", file_size=" + fileSize
                + ", update_info=" + updateInfo
                + "]";
    }
}
