/*
 * Application subclass that holds the process-wide instance, the activation keys, the broadcast
 * receivers, the refresh listeners and the toast helpers. onCreate sets the instance and loads
 * settings, AppConfig and the statistics key. initAll then reads app versions, records the first
 * run, registers the receivers and calls refreshConfig. refreshConfig derives appId and the two
 * keys from HashUtil, and isFirstReady and isSecondReady compare the stored device id and
 * passwords against them. recordPaymentForAccount saves passwords computed the same way, so a
 * matching account id makes the readiness checks pass.
 */
package com.talrirex.hbls;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Initializer;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.helper.ScreenWakeHelper;

import java.util.ArrayList;

public class APP extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static APP instance;
    /**
     * Shared by both throttled toast methods, so a short and a long throttled toast within 3
     * seconds of each other suppress one another.
     */
    private long lastToastTime = 0;

    /**
     * firstKey, secondKey and appId stay at their defaults (0, 0, null) until refreshConfig runs.
     */
    private int firstKey;
    private int secondKey;
    private String appId;

    private BroadcastReceiver timeTickReceiver;
    private BroadcastReceiver packageReceiver;

    public boolean isDebug = false;

    /**
     * Written only by updateTrialState and read directly by TimeTickReceiver on every tick.
     */
    boolean isWithinTrial;

    QhbPrefs settings;
    private Handler handler = new Handler();

    /**
     * Created lazily by addListener, so it is null until the first listener is added.
     */
    private ArrayList<RefreshListener> listeners;

    /**
     * The trial lasts 3 days: 1000*60*60*24*3 = 259,200,000 ms, which fits in an int. If the first
     * run was 2 days ago, the difference is about 172,800,000 and the state is true.
     */
    final void updateTrialState() {
        if (System.currentTimeMillis() - settings.getFirstRunTime() < 1000 * 60 * 60 * 24 * 3) {
            isWithinTrial = true;
        } else {
            isWithinTrial = false;
        }
    }

    public static APP getInstance() {
        return instance;
    }

    public int getSecondKey() {
        return secondKey;
    }


    /**
     * 初始化所有
     */
    public void initAll() {
        // Runs first so that AppConfig.wxVersionCode is set before the > 1000 check at the end of
        // initAll.
        loadAppVersions();
        Logger.log("", "xzh.versionCode...app.onCreate：" + AppUtils.getAppInfoString(this, "com.tencent.mm") + "_" +
                AppConfig.wxVersionCode + " "
                + AppUtils.getAppInfoString(this, "com.tencent.mobileqq") + "_" + AppConfig.qqVersionCode
        );

        //记录第一次运行时间
        settings.recordFirstRunTime();
        //初始化存储路径
        StoragePaths.initStorage();
        settings.syncDeviceIdWithProps();
        //初始化用户身份信息
        refreshConfig();
        //开启时间Tick广播
        registerTimeReceiver();
        //开启APP广播
        registerPackageReceiver();
        //开启自动亮屏
        ScreenWakeHelper.registerScreenReceiver();

        //一次性统计 是否用过抢功能 怎么用的
        if (AppConfig.wxVersionCode > 1000) {
            // Runs on every initAll call where the version check passes, the first payment is
            // confirmed and either day's amount is positive.
            if (isFirstReady()) {
                if (settings.getWxHbAmountYesterday() > 0 || settings.getWxHbAmountToday() > 0) {
                    Analytics.onEvent(this, "wx_ql_mode", settings.getWxHbQlMode() + "");
                }
            }
        }
    }

    /**
     * @return 是否交过第一次钱
     */
    public boolean isFirstReady() {
        // The stored device id must equal the current appId and the stored first password must
        // equal channelHash(appId). For example, appId "AB" gives (65+66)*2 = 262.
        return TextUtils.equals(settings.getDeviceId(), getAppId())
                && settings.getPasswordFirst() == getFirstKey();
    }

    /**
     * @return 是否在试用期内、抢包次数少于8且未交过第一次钱
     */
    public boolean shouldPromptReview() {
        // True only with fewer than 8 counted grabs, inside the 3-day trial, and without the first
        // payment.
        return (8 > settings.getHbAmountAllNc() && isWithinTrial) && ! isFirstReady();
    }

    /**
     * @return 是否交过第二次钱
     */
    public boolean isSecondReady() {
        // Like isFirstReady, but checks the second stored password against chainedHash(appId). For
        // "AB" that is 262*2 = 524.
        return TextUtils.equals(settings.getDeviceId(), getAppId())
                && settings.getPasswordSecond() == getSecondKey();
    }

    /**
     * 通知所有刷新监听器
     */
    public void notifyListeners() {
        // Guards against the lazily created list still being null.
        if (listeners != null && listeners.size() > 0) {
            for (RefreshListener refreshListener : listeners) {
                refreshListener.onChanged();
            }
        }
    }

    /**
     * 根据Password和AppId 刷新应用配置
     */
    public void refreshConfig() {
        //试用期状态
        updateTrialState();

        //设置设备码得分
        AppConfig.expireDays = settings.computeDeviceIdScore() ;

        Logger.log("", "xzhhbls...refreshApp..expire_days=" + AppConfig.expireDays);

        // The keys depend on appId, so they are recomputed each time here, including at the local
        // midnight refresh from TimeTickReceiver.
        appId = settings.getDeviceIdOrGenerate();
        firstKey = HashUtil.channelHash(appId);
        secondKey = HashUtil.chainedHash(appId);
        settings.loadHbDetailStats();
        settings.loadSettings();
    }

    public void loadAppVersions() {
        AppConfig.wxVersionCode = AppUtils.getPackageVersionCode(this, "com.tencent.mm");
        AppConfig.qqVersionCode = AppUtils.getPackageVersionCode(this, "com.tencent.mobileqq");
    }

    /**
     * 开启程序广播
     */
    public void registerPackageReceiver() {
        // Prevents a second registration; unregisterPackageReceiver clears the field so the
        // receiver can be registered again.
        if (packageReceiver != null) return;
        packageReceiver = new PackageReceiver(APP.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: URI, and the filter matches them only if it declares
        // that data scheme.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

        Logger.log("", "xzh.versionCode..AppReceiver...registerReceiver");
    }

    /**
     * 开启时间tick广播
     */
    public void registerTimeReceiver() {
        // Same guard as the package receiver, so repeated calls register only once.
        if (timeTickReceiver != null) return;
        timeTickReceiver = new TimeTickReceiver(APP.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * 关闭程序广播
     */
    public void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * 关闭时间tick广播
     */
    public void unregisterTimeReceiver() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so that code which reaches the app through getInstance during the rest of
        // startup finds this object.
        instance = this;

        settings = QhbPrefs.getInstance();

        AppConfig.init(this);

        Initializer.init();

        // AppConfig.init fills baiduStatId, so it must run before this line.
        Analytics.setAppKey(AppConfig.baiduStatId);

    }

    public String getAppId() {
        return appId;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getFirstKey() {
        return firstKey;
    }

    public void showToastThrottledShort(String text) {
        long t = System.currentTimeMillis();
        // Skips the toast if the last throttled toast was under 3000 ms ago. With the last toast
        // at 10,000 ms, a call at 12,000 is dropped and a call at 13,500 is shown. A zero or
        // negative difference, as when the clock moves back, lets the toast through.
        if (t - lastToastTime > 0 && t - lastToastTime < 3000) {
            return;
        }
        lastToastTime = t;
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToastLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public void showToastThrottledLong(String text) {
        long t = System.currentTimeMillis();
        // Same 3-second throttle as showToastThrottledShort, using the same timestamp.
        if (t - lastToastTime > 0 && t - lastToastTime < 3000) {
            return;
        }
        lastToastTime = t;
        showToast(text, Toast.LENGTH_LONG);
    }

    public void showToastShort(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 实现Toast效果
     */
    private void showToast(String msg, int length) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        tv.setText(msg);
        Toast toast = new Toast(this);
        // Shown near the top of the screen, offset by one eighth of the screen height; a 1920 px
        // screen gives 240 px.
        toast.setGravity(Gravity.TOP, 0, getResources().getDisplayMetrics().heightPixels / 8);
        toast.setView(tv);
        toast.setDuration(length);
        toast.show();
    }


    /**
     * 删除设备码刷新监听器
     */
    public void removeListener(RefreshListener refreshListener) {
        listeners.remove(refreshListener);
    }


    public void recordPayment(int vipType, int payType) {
        recordPaymentForAccount(null, vipType, payType);
    }

    /**
     * A null accountId falls back to the current appId. Both passwords are computed from whichever
     * id is used, so they match isFirstReady and isSecondReady only when that id is the stored
     * device id.
     */
    public void recordPaymentForAccount(String accountId, int vipType, int payType) {
        if (accountId == null) {
            accountId = getAppId();
        }

        int firstPassword = HashUtil.channelHash(accountId);
        int secondPassword = HashUtil.chainedHash(accountId);

        // The type never drops below the last activated type, so a type-1 payment after a type-2
        // activation is recorded as type 2.
        vipType = Math.max(vipType, settings.getLastActivateVipType());
        if (1 == vipType) {
            // Returning early skips the save, the event and both trade-number appends below.
            if (isFirstReady()) return;

            // A first payment stores only the first password; the second branch stores both.
            settings.saveDeviceIdAndPassword(accountId, firstPassword);

            if (1 == payType) {
                Analytics.onEvent(this, "first_alipay_ok");
            } else if (2 == payType) {
                Analytics.onEvent(this, "first_wxpay_ok");
            } else if (3 == payType) {
                Analytics.onEvent(this, "first_code_ok");
            }
        } else if (2 == vipType) {
            if (isSecondReady()) return;
            settings.saveDeviceIdAndPasswords(accountId, firstPassword, secondPassword);
            if (1 == payType) {
                Analytics.onEvent(this, "second_alipay_ok");
            } else if (2 == payType) {
                Analytics.onEvent(this, "second_wxpay_ok");
            } else if (3 == payType) {
                Analytics.onEvent(this, "second_code_ok");
            }
        }

        // Runs for any vipType that did not return early, including values other than 1 and 2. It
        // appends the trade number and then the formatted fee, in that order.
        settings.appendAllActivateOutTradeNo(settings.getLastActivateOutTradeNo());
        settings.appendAllActivateOutTradeNo(QhbPrefs.formatDecimal(settings.getLastActivateTradeFee()));
    }

    /**
     * 添加刷新监听器
     */
    public void addListener(RefreshListener refreshListener) {
        // Lazy creation; duplicates are not checked, so adding the same listener twice makes it
        // notified twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(refreshListener);
    }
}
