/*
 * Checks an unregister code and, if it is correct, wipes the app's stored activation state. The
 * typed number must equal HashUtil.offsetHash of the app id. Before wiping, the user must remove
 * related packages one at a time: the first one found starts an uninstall and the method stops.
 * Only when none remain are the hidden property files on external storage deleted, prefs and
 * PropertyStore cleared and the device report copied and shared.
 */
package com.talrirex.hbls.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.Channel;
import com.talrirex.hbls.HashUtil;
import com.talrirex.hbls.PropertyStore;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.permission.PermissionCallback;

import java.io.File;
import java.util.Iterator;

class UnregisterConfirmListener
  implements PermissionCallback
{
  final ActivationDialogClickListener host;
  
  UnregisterConfirmListener(ActivationDialogClickListener paramConfirmDialog)
  {
    host = paramConfirmDialog;
  }
  
  @Override
  public void onComplete()
  {
    String str1 = host.codeInput.getText().toString().trim();
    if (TextUtils.isEmpty(str1))
    {
      host.app.showToastLong("请输入内容");
      return;
    }
    int i = -1;
    try
    {
      // Non-numeric input leaves i at -1 and is then compared like any other number.
      i = Integer.valueOf(str1).intValue();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if (i != HashUtil.offsetHash(APP.getInstance().getAppId()))
    {
      APP.getInstance().showToastLong("注销码 错误");
      return;
    }
    // Another installed red-packet app has to be removed first
    String packageToUninstall = null;
    // Which packages are checked depends on the build channel.
    if (Channel.xzh_hblr != AppConfig.channel)
    {
      // Stops at the first installed package whose name starts with the prefix, so each click
      // handles one package.
      Iterator<PackageInfo> localIterator = host.host.activity.getPackageManager().getInstalledPackages(0).iterator();
      while (localIterator.hasNext())
      {
        PackageInfo localObject = localIterator.next();
        if (localObject.packageName.startsWith("com.xzh.hblr"))
        {
          APP.getInstance().showToastLong("请先卸载 红包猎人");
          packageToUninstall = localObject.packageName;
          break;
        }
      }
    }
    else if (AppUtils.getPackageVersionCode(host.host.activity, "com.xzh.hbls") > 0)
    {
      APP.getInstance().showToastLong("请先卸载 红包猎手");
      packageToUninstall = "com.xzh.hbls";
    }
    else if (AppUtils.getPackageVersionCode(host.host.activity, "com.xzh.qhbsq") > 0)
    {
      APP.getInstance().showToastLong("请先卸载 多多抢红包");
      packageToUninstall = "com.xzh.qhbsq";
    }
    else if (AppUtils.getPackageVersionCode(host.host.activity, "com.xzc.hbls") > 0)
    {
      APP.getInstance().showToastLong("请先卸载 无敌抢红包");
      packageToUninstall = "com.xzc.hbls";
    }
    else if (AppUtils.getPackageVersionCode(host.host.activity, "com.wf.hbls") > 0)
    {
      APP.getInstance().showToastLong("请先卸载 快快抢红包");
      packageToUninstall = "com.wf.hbls";
    }
    else if (AppUtils.getPackageVersionCode(host.host.activity, "com.talrirex.hbls") <= 0)
    {
      // Here the prefix scan skips this app's own package, which shares the prefix in this
      // channel.
      Iterator<PackageInfo> localIterator = host.host.activity.getPackageManager().getInstalledPackages(0).iterator();
      while (localIterator.hasNext())
      {
        PackageInfo localObject = localIterator.next();
        if (localObject.packageName.startsWith("com.xzh.hblr") && !localObject.packageName.equals(host.host.activity.getPackageName()))
        {
          APP.getInstance().showToastLong("请先卸载 红包猎人");
          packageToUninstall = localObject.packageName;
          break;
        }
      }
    }
    else
    {
      APP.getInstance().showToastLong("请先卸载 赚赚抢红包");
      packageToUninstall = "com.talrirex.hbls";
    }
    // An uninstall is started and nothing is cleared; the user must enter the code again after
    // removing the package.
    if (packageToUninstall != null)
    {
      AppUtils.uninstallApk(host.host.activity, packageToUninstall);
      return;
    }
    // Each property file path is the storage root plus a hidden directory and a file name from
    // string resources; missing files are skipped.
    String path = Environment.getExternalStorageDirectory().getPath();
    if (Channel.xzh_hblr != AppConfig.channel)
    {
      File file = new File(path + host.host.activity.getString(R.string.hblr_hide_dir) + host.host.activity.getString(R.string.hblr_properties));
      if (file.exists()) {
        file.delete();
      }
    }
    else
    {
      File file = new File(path + host.host.activity.getString(R.string.hbls_hide_dir) + host.host.activity.getString(R.string.hbls_properties));
      if (file.exists()) {
        file.delete();
      }
      File file1 = new File(path + host.host.activity.getString(R.string.ddqhb_hide_dir) + host.host.activity.getString(R.string.ddqhb_properties));
      if (file1.exists()) {
        file1.delete();
      }
      File file2 = new File(path + host.host.activity.getString(R.string.wdqhb_hide_dir) + host.host.activity.getString(R.string.wdqhb_properties));
      if (file2.exists()) {
        file2.delete();
      }
      File file3 = new File(path + host.host.activity.getString(R.string.kkqhb_hide_dir) + host.host.activity.getString(R.string.kkqhb_properties));
      if (file3.exists()) {
        file3.delete();
      }
      File file4 = new File(path + host.host.activity.getString(R.string.zzqhb_hide_dir) + host.host.activity.getString(R.string.zzqhb_properties));
      if (file4.exists()) {
        file4.delete();
      }
    }
    // The first-run time is recorded after the prefs are cleared, otherwise clearing would erase
    // it; the config is refreshed once both stores are reset.
    QhbPrefs.getInstance().clearPrefs();
    PropertyStore.clear();
    QhbPrefs.getInstance().recordFirstRunTime();
    APP.getInstance().refreshConfig();
    host.dialog.dismiss();
    APP.getInstance().showToastLong("注销码 正确");
    String str2 = DeviceInfoUtils.getDeviceInfoReport();
    ((ClipboardManager)host.host.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("user_info", str2));
    // Posted 3 seconds later so the toast does not collide with the one just shown.
    APP.getInstance().getHandler().postDelayed(new CopySuccessToast(this), 3000L);
    // Opens the share sheet with the same report that was copied.
    ShareHelper.shareText(host.host.activity, "序列号：在此发送 或 去长按粘贴发送", str2);
  }
}
