/*
 * Drives the panel in QhbActivity that asks the user to turn on the app's accessibility service.
 * The constructor looks up the panel and its two clickable views and registers itself as their
 * click listener, so it must be created after the activity's layout is set. A click on the
 * settings view opens the system accessibility settings and shows a hint. A click on the feedback
 * view shows the contact toast. isAccessibilityServiceEnabled reads the secure settings to decide
 * whether the panel is needed, and setLayoutVisible shows or hides it.
 */
package com.talrirex.hbls.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.service.QhbService;

public class AccessibilityEnableListener implements View.OnClickListener {
    private QhbActivity activity;
    private RelativeLayout layout;
    private ImageView goSettingView;
    private TextView feedbackView;
    /**
     * Ensures the failure analytics event is sent at most once per listener, however often opening
     * the settings fails.
     */
    private boolean firstFailure = true;

    public AccessibilityEnableListener(QhbActivity activity) {
        this.activity = activity;

        layout = activity.findViewById(R.id.enable_service_layout);
        goSettingView = activity.findViewById(R.id.enable_service_go_setting);
        feedbackView = activity.findViewById(R.id.enable_service_feedback_iv);

        goSettingView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
    }

    public void setLayoutVisible(boolean visible) {
        this.layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == goSettingView) {
            try {
                openAccessibilitySettings(activity);
                APP.getInstance().showToastLong(activity.getString(R.string.start_qhb_service));
                // Set only after startActivity returned without throwing; the catch branch leaves
                // it unchanged.
                AppConfig.lastState = 1;
            } catch (Exception e) {
                APP.getInstance().showToastLong(activity.getString(R.string.no_accessibility_service));
                if (firstFailure) {
                    Analytics.onEvent(activity, "device_support_excption");
                    firstFailure = false;
                }
            }
        } else if (view == this.feedbackView) {
            APP.getInstance().showToastLong("若有问题，请反馈。" +
                    "\nQQ群：" + AppConfig.feedbackQqGroup +
                    "\n邮箱：" + AppConfig.feedbackEmail);
        }
    }

    public boolean isAccessibilityServiceEnabled() {
        try {
            int accessibilityEnabled = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Logger.log("Service.State", "手机是否支持无障碍服务isAccessibilityServiceEnabled=" + accessibilityEnabled);
            // The global switch must read 1 before the per-service list is checked. Any other
            // value gives false, and so does a missing setting, because getInt then throws
            // SettingNotFoundException, which the catch below handles.
            if (1 == accessibilityEnabled) {
                String enableAccessibilityServices = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                Logger.log("Service.State", "所有已开启的无障碍服务enableAccessibilityServices：" + enableAccessibilityServices);
                if (!TextUtils.isEmpty(enableAccessibilityServices)) {
                    // The enabled list holds colon-separated components of the form
                    // "package/fully.qualified.Class". This builds the same form for QhbService,
                    // e.g. "<package>/com.talrirex.hbls.service.QhbService".
                    final String qhbServiceComponent = activity.getPackageName() + "/" + QhbService.class.getName();
                    Logger.log("Service.State", "当前应用的无障碍服务QHB_ACCESSIBILITY_SERVICE：" + qhbServiceComponent);
                    String[] accessibilityServices = enableAccessibilityServices.split(":");
                    for (String accessibilityService : accessibilityServices) {
                        // The compare ignores letter case, so an entry stored with different
                        // casing still counts as on; the notification check in
                        // NotificationAccessHelper matches exactly instead.
                        if (qhbServiceComponent.equalsIgnoreCase(accessibilityService)) {
                            Logger.log("Service.State", "当前应用的无障碍服务equalsIgnoreCase：" + accessibilityService + "：Switch.ON");
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("xzh", "error Accessibility: " + e.getMessage());
        }
        return false;
    }

    /**
     * Static, so callers without a listener instance can open the same screen. Exceptions from
     * startActivity reach the caller, and onClick relies on that to show its failure toast.
     */
    public static void openAccessibilitySettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
