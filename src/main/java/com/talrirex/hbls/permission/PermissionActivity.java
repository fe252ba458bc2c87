package com.talrirex.hbls.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.activity.LoadingActivity;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.ConfirmDialog2;
import com.talrirex.hbls.helper.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限
 */
public class PermissionActivity extends Activity {

    /**
     * 普通权限(失败提示)
     */
    public void requestPermissions(String[] permissions, String[] permissionNames
            , PermissionCallback callback) {
        checkAndRequest(permissions, permissionNames, false, callback);
    }

    /**
     * 具有说服力的权限(可直接跳转设置，成功之前无法备操作)
     */
    public void requestPermissionsWithSettings(String[] permissions, String[] permissionNames
            , PermissionCallback callback) {
        checkAndRequest(permissions, permissionNames, true, callback);
    }
    private String[] permissions;
    private String[] permissionNames;
    private boolean forceCallback; //true只有执行了回调才可进行下一步操作
    private PermissionCallback callback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!APP.getInstance().isDebug) {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                List<String> deniedPermissionList = new ArrayList<>();
                boolean anyNeverAsk = false;
                for (int i = 0; i <  grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permissions[i]);

                        boolean isNeverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        Logger.debug("requestPermissions", "xzh.requestPermissions...." + permissions[i] + "  isNeverAsks:" + isNeverAsk);
                        anyNeverAsk = anyNeverAsk || isNeverAsk;
                    }
                }
                //全部允许
                if (deniedPermissionList.isEmpty()) {
                    callback.onComplete();
                }
                else {
                    StringBuilder confirmContent = new StringBuilder("【请允许以下权限】");
                    for (String deniedPerm : deniedPermissionList) {
                        for (int i = 0; i < this.permissions.length; i++) {
                            if (TextUtils.equals(deniedPerm, this.permissions[i])) {
                                confirmContent.append("\n").append(permissionNames[i]);
                            }
                        }
                    }

                    if (forceCallback) {
                        if (anyNeverAsk) {
                            ConfirmDialog2 dialog = new ConfirmDialog2(this,
                                    confirmContent.toString() + "\n" + getString(R.string.please_allow_permission_notice),
                                    "取消", "去设置", new PermissionFinishListener(this));
                            dialog.getMessageView().setGravity(Gravity.LEFT);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        else {
                            requestPermissionsWithSettings(this.permissions, this.permissionNames, this.callback);
                        }
                    }
                    else {
                        if (anyNeverAsk) {
                            ConfirmDialog2 dialog = new ConfirmDialog2(this,
                                    confirmContent.toString() + "\n" + getString(R.string.please_allow_permission_notice),
                                    "取消", "去设置", new PermissionSettingsListener(this));
                            dialog.getMessageView().setGravity(Gravity.LEFT);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        else {
                            APP.getInstance().showToastLong(confirmContent.toString());
                        }
                    }
                }
            }
        }
    }
    private void checkAndRequest(String[] permissions, String[] permissionNames
            , boolean forceCallback, PermissionCallback callback) {
        if (permissions == null || permissions.length <= 0
                || permissionNames == null || permissionNames.length <= 0
                || permissions.length != permissionNames.length
                || callback == null) {
            Logger.error("requestPermissions", "xzh.requestPermissions...入参错误");
            return;
        }
        this.permissions = permissions;
        this.permissionNames = permissionNames;
        this.forceCallback = forceCallback;
        this.callback = callback;


        List<String> needPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                Logger.debug("requestPermissions", "xzh.requestPermissions...." + permission + ": ✖");
                needPermissionList.add(permission);
            }
            else {
                Logger.debug("requestPermissions", "xzh.requestPermissions...." + permission + ":  √");
            }
        }
        if (needPermissionList.isEmpty()) {
            callback.onComplete();
        }
        else {
            ActivityCompat.requestPermissions(
                    PermissionActivity.this,
                    needPermissionList.toArray(new String[needPermissionList.size()]),
                    1);
        }
    }
}
