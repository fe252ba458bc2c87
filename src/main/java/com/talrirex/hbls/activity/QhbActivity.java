/*
 * Runs the main screen of the app. onCreate builds the helper objects, finds the views, routes
 * every click to onClick and registers a WxpayRefreshListener with APP, then fills in VIP state,
 * hint dots and the version text. It may also start an update check and posts VisibilityUpdater
 * after eight seconds. onResume re-syncs from QhbPrefs: the start toggle and its rotation, the
 * filter and mode labels, random hint dots, and the service state, which decides between the main
 * layout and the accessibility-enable layout and then shows the notification dialog, the new-user
 * guide or a delayed check. onNewIntent opens dialogs chosen by the intent_key extra, and
 * onDestroy unregisters the listener and the reward receiver.
 */
package com.talrirex.hbls.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.RefreshListener;
import com.talrirex.hbls.permission.PermissionActivity;
import com.talrirex.hbls.permission.PermissionSettingsListener;
import com.talrirex.hbls.service.QhbNotificationService;
import com.talrirex.hbls.service.QhbService;
import com.talrirex.hbls.update.UpdateHelper;
import com.talrirex.hbls.update.UpdateMode;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.ConfirmDialog2;
import com.talrirex.hbls.helper.TapCounter;
import com.talrirex.hbls.helper.DialogHelper;
import com.talrirex.hbls.helper.Logger;

import java.util.Random;

public class QhbActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * Two back presses less than this many milliseconds apart open the exit dialog.
     */
    private static final int EXIT_TIME_INTERVAL = 2000;

    /**
     * Self-reference set in onCreate; used where the helpers and dialogs need a context.
     */
    QhbActivity activity;

    /**
     * When false, onResume dismisses the notification dialog even if the notification service is
     * not running.
     */
    public boolean notifyEnabled = true;

    /**
     * Helpers are built in initHelpers before the views exist, and each is given this activity.
     */
    private AccessibilityEnableListener serviceStateHelper;
    private NotificationAccessHelper notificationHelper;
    private ShareHelper shareHelper;
    private RewardDialog rewardHelper;
    private MoreMenuPopup moreHelper;
    private NoticeController vipHelper;

    /**
     * Hidden in onCreate and again when the more menu is opened.
     */
    ImageView morePoint;
    private LinearLayout mainLayout;
    private Button vipInfoBtn;
    private ImageView sharePoint,settingPoint,detailIv,helpIv,helpTipIv,startIv,startRotateIv,moreIv,rewardIv,vipNoticePoint,shareIv;
    private RelativeLayout settingsLayout;
    private TextView versionTv,keyFilterTv,wxQlModeTv,benefitTv;
    /**
     * Shown by refreshUi only when neither the WeChat nor the QQ version code is positive.
     */
    TextView permissionTv;
    /**
     * Created lazily by setRotating and reused for every start and stop.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * Added to APP in bindListeners and removed in onDestroy; both steps are needed so APP does
     * not keep calling a destroyed activity.
     */
    private RefreshListener wxpayResultReceiver;

    /**
     * Time of the last back press that showed the toast; 0 until the first press.
     */
    private long lastBackPressTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; the permission base class gets its results through super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields filled in initViews, so a clicked view
        // not in this chain does nothing.
        if(view == shareIv) {
            shareHelper.share();
        } else if(view == vipInfoBtn) {
            APP instance = APP.getInstance();
            // Returns early when (review or first) and (not first or second). With first false and
            // review true it returns; with first true and second false it opens settings page 3;
            // with both first and second true it returns; with everything false it opens the page.
            if( (instance.shouldPromptReview() || instance.isFirstReady()) && (!instance.isFirstReady() || instance.isSecondReady()) ) return;
            startActivity(SettingActivity.createIntent(this,3));
        } else if(view == rewardIv) {
            rewardHelper.showRewardDialog("1");
        } else if(view == moreIv) {
            morePoint.setVisibility(View.INVISIBLE);
            moreHelper.showMoreMenu(view);
        } else if(view == startIv) {
            // Before the first-ready state, and with no review prompt, the start button opens
            // settings page 3 instead of toggling. Otherwise it flips the stored running flag and
            // updates the selection and the rotation to match.
            if(!APP.getInstance().isFirstReady() && !APP.getInstance().shouldPromptReview()) {
                startActivity(SettingActivity.createIntent(this,3));
            } else {
                boolean newStatus = !QhbPrefs.getInstance().isQhbRunning();
                startIv.setSelected(newStatus);
                QhbPrefs.getInstance().updateQhbRunning(newStatus);
                setRotating(newStatus);
            }
        } else if(view == settingsLayout) {
            // The settings page index depends on whether the hint dot that onResume set at random
            // is visible: page 1 if shown, otherwise page 0.
            if(settingPoint.getVisibility() == View.VISIBLE){
                startActivity(SettingActivity.createIntent(this,1));
            } else {
                startActivity(SettingActivity.createIntent(this,0));
            }
        } else if(view == detailIv) {
            startActivity(HbDetailActivity.createIntent(this));
        } else if(view == helpIv) {
            if(helpTipIv.getVisibility() == View.VISIBLE) {
                helpTipIv.setVisibility(View.INVISIBLE);
            }
            // Records when help was clicked, before the help page opens.
            QhbPrefs.getInstance().saveHelpClickedTime();
            startActivity(HelpActivity.createHelpIntent(this,0));
        } else if(view == keyFilterTv) {
            startActivity(SettingActivity.createIntent(this,4));
        } else if(view == wxQlModeTv) {
            startActivity(SettingActivity.createIntent(this,6));
        } else if(view == benefitTv) {
            startActivity(new Intent(this,BenefitActivity.class));
        } else if(view == permissionTv) {
            // Not cancellable; PermissionSettingsListener handles both the already-allowed button
            // and the settings button.
            ConfirmDialog2 permissionDialog = new ConfirmDialog2(this,getString(R.string.please_allow_permission_main) + "\n" + getString(R.string.please_allow_permission_notice),"已允许","去设置",new PermissionSettingsListener(this));
            permissionDialog.getMessageView().setGravity(Gravity.LEFT);
            permissionDialog.getRightButton().setTextColor(getResources().getColor(R.color.dialog_btn_confirm_blue));
            permissionDialog.setCancelable(false);
            permissionDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.activity = this;
        initHelpers();
        initViews();
        bindListeners();
        refreshUi();
        // App names and packages that start with the prefixes in the next check are reduced to
        // exactly those values before the update lookup.
        if(QhbPrefs.getInstance().isAppUpdateCheckDue()) {
            String appName = activity.getString(R.string.app_name);
            String appPackage = activity.getPackageName();
            if(appName.startsWith("红包猎人") && appPackage.startsWith("com.xzh.hblr")) {
                appName = "红包猎人";
                appPackage = "com.xzh.hblr";
            }
            UpdateHelper.checkUpdate(activity,UpdateMode.UPDATE_AUTO,appName,appPackage);
        }

        morePoint.setVisibility(View.INVISIBLE);
        // VisibilityUpdater runs 8 * 1000 = 8000 ms later on the app handler, not on this
        // activity's views.
        APP.getInstance().getHandler().postDelayed(new VisibilityUpdater(this),8*1000);

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no refresh arrives during teardown.
        APP.getInstance().removeListener(wxpayResultReceiver);
        Logger.log("","xzh.wxpay...reward..QhbActivity.onDestroy.unRegisterWxpayResultReceiver");
        rewardHelper.unregisterWxpayReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Example: presses at t and t+1500 open the dialog; a press at t+2500 shows the toast
            // again and resets the timer.
            if(currentTime - lastBackPressTime < EXIT_TIME_INTERVAL) {
                showExitDialog();
            } else {
                lastBackPressTime = currentTime;
                Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();
            }
            // Back is always consumed, so it never finishes the activity directly; leaving goes
            // through the exit dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing or unknown key matches no branch and the new intent is ignored.
        String key = intent.getStringExtra("intent_key");
        if(TextUtils.equals(key,"intent_value_trial_over")) {
            showTrialOverDialog();
        } else if(TextUtils.equals(key,"intent_value_reward")){
            rewardHelper.showRewardDialog("3");
        } else if(TextUtils.equals(key,"intent_value_qq_offline")) {
            showQqOfflineDialog();
        } else if(TextUtils.equals(key,"intent_value_show_exit_app")) {
            showExitDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        APP app = APP.getInstance();
        QhbPrefs preferences = QhbPrefs.getInstance();

        // The start state and rotation are re-read on every resume, so changes made on other
        // screens show here.
        startIv.setSelected(preferences.isQhbRunning());
        setRotating(preferences.isQhbRunning());

        // The filter label is shown if any of the Chinese, digit or white filters is on.
        if(preferences.isQhbKeyChineseEnable() || preferences.isQhbKeyDigitEnable() || preferences.isQhbKeyWhiteEnable()) {
            keyFilterTv.setVisibility(View.VISIBLE);
        } else {
            keyFilterTv.setVisibility(View.GONE);
        }

        // The mode label is shown only when wxVersionCode is above 1000. Mode 0 hides it, 1 and 2
        // set its text, and any other value leaves it as it was.
        if(AppConfig.wxVersionCode > 1000) {
            int mode = preferences.getWxHbQlMode();
            if(mode == 0) {
                wxQlModeTv.setVisibility(View.GONE);
            } else if(1 == mode) {
                wxQlModeTv.setText("强力模式");
                wxQlModeTv.setVisibility(View.VISIBLE);
            } else if(2 == mode) {
                wxQlModeTv.setText("兼容模式");
                wxQlModeTv.setVisibility(View.VISIBLE);
            }
        } else {
            wxQlModeTv.setVisibility(View.GONE);
        }

        if(app.shouldPromptReview() || app.isSecondReady()) {
            vipNoticePoint.setVisibility(View.GONE);
            settingPoint.setVisibility(View.GONE);
        } else {
            // rInt is 0 to 9. Values below 2 (2 in 10) show the VIP dot; only 9 (1 in 10) shows
            // the settings dot. The ranges do not overlap, so the two dots never appear together.
            Random r = new Random();
            int rInt = r.nextInt(10);
            if(rInt < 2) {
                vipNoticePoint.setVisibility(View.VISIBLE);
            } else {
                vipNoticePoint.setVisibility(View.GONE);
            }

            if(rInt > 8) {
                settingPoint.setVisibility(View.VISIBLE);
            } else {
                settingPoint.setVisibility(View.GONE);
            }
        }

        // All three must hold: the accessibility service is enabled, the service process is
        // running and the static instance exists. Otherwise the enable layout replaces the main
        // layout.
        if(serviceStateHelper.isAccessibilityServiceEnabled() && AppUtils.isServiceRunning(activity,QhbService.class.getName()) &&
                QhbService.getInstance() != null) {
            Logger.log("Service.State","xzhhbls...QhbService.Switch.ON");
            mainLayout.setVisibility(View.VISIBLE);
            serviceStateHelper.setLayoutVisible(false);

            // Only on Android N and later. If notification access is off, the dialog is shown with
            // true and the method returns, skipping the guide and the delayed check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(!notificationHelper.isNotificationServiceEnabled()){
                    Logger.log("Service.State","xzhhbls...NotificationService...Switch.OFF - Not Running - Null");
                    notificationHelper.showNotificationDialog(true);
                    return;
                } else {
                    if(notifyEnabled) {
                        if(!AppUtils.isServiceRunning(activity,QhbNotificationService.class.getName())){
                            notificationHelper.showNotificationDialog(false);
                        } else {
                            notificationHelper.dismissNotificationDialog();
                        }
                    } else {
                        notificationHelper.dismissNotificationDialog();
                    }
                }
            }

            // The guide is shown on each resume until it has been clicked; the return also skips
            // DelayedCheckRunnable.
            if(!QhbPrefs.getInstance().isNewUserGuideClicked()) {
                Logger.log("Service.State","xzhhbls...showNewUserGuideDialog");
                showNewUserGuide();
                return;
            }

            // Reached only when the service is active, notification handling did not return early
            // and the guide was already clicked.
            app.getHandler().postDelayed(new DelayedCheckRunnable(this),1000);
        } else {
            Logger.log("Service.State","xzhhbls...QhbService...Switch.OFF - Not Running - Null");
            mainLayout.setVisibility(View.GONE);
            serviceStateHelper.setLayoutVisible(true);
        }

    }

    @Override
    protected void onStop() {
        // Stops the endless animation while the screen is hidden; onResume starts it again from
        // the stored flag.
        setRotating(false);
        super.onStop();
    }

    final void refreshVipState() {
        APP app = APP.getInstance();
        // The branches run in order: review shows no label, then not first-ready is unactivated,
        // then first without second is normal, then second is advanced. If review is false, first
        // is false and second is true, the unactivated branch wins.
        if(app.shouldPromptReview()) {
            vipInfoBtn.setVisibility(View.INVISIBLE);
        } else if ((!app.shouldPromptReview() && !app.isFirstReady())) {
            vipInfoBtn.setVisibility(View.VISIBLE);
            vipInfoBtn.setText("未激活");
        } else if ((app.isFirstReady()) && !app.isSecondReady()) {
            vipInfoBtn.setVisibility(View.VISIBLE);
            vipInfoBtn.setText("普通");
        } else if ((app.isSecondReady())) {
            vipInfoBtn.setVisibility(View.VISIBLE);
            vipInfoBtn.setText("高级");
        }

        // The reward icon tracks only the first-ready flag, independent of the label above.
        if(app.isFirstReady()){
            rewardIv.setVisibility(View.VISIBLE);
        } else {
            rewardIv.setVisibility(View.INVISIBLE);
        }
        // The VIP notice is hidden whenever the review prompt applies.
        vipHelper.setNoticeVisible(!app.shouldPromptReview());
    }

    private void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        shareIv = findViewById(R.id.share);
        sharePoint = findViewById(R.id.share_notice_point);
        vipInfoBtn = findViewById(R.id.vip_info);
        vipNoticePoint = findViewById(R.id.vip_notice_point);
        rewardIv = findViewById(R.id.reward);
        moreIv = findViewById(R.id.more);
        morePoint = findViewById(R.id.more_notice_point);
        startIv = findViewById(R.id.start);
        startRotateIv = findViewById(R.id.start_rotate);
        settingsLayout = findViewById(R.id.settings);
        settingPoint = findViewById(R.id.setting_notice_point);
        detailIv = findViewById(R.id.detail);
        helpIv = findViewById(R.id.help);
        helpTipIv = findViewById(R.id.help_tip_iv);
        versionTv = findViewById(R.id.version);
        keyFilterTv = findViewById(R.id.hb_key_filter_tv);
        wxQlModeTv = findViewById(R.id.wx_hb_ql_mode_tv);
        benefitTv = findViewById(R.id.benefit_tv);
        permissionTv = findViewById(R.id.please_allow_permission);
    }

    private void initHelpers() {
        serviceStateHelper = new AccessibilityEnableListener(this);
        notificationHelper = new NotificationAccessHelper(this);
        shareHelper = new ShareHelper(this);
        rewardHelper = new RewardDialog(this);
        moreHelper = new MoreMenuPopup(this);
        vipHelper = new NoticeController(this);
    }

    private void refreshUi() {
        refreshVipState();

        if(QhbPrefs.getInstance().isShareDue()) {
            sharePoint.setVisibility(View.VISIBLE);
        } else {
            sharePoint.setVisibility(View.INVISIBLE);
        }

        if(QhbPrefs.getInstance().isHelpDue()) {
            helpTipIv.setVisibility(View.VISIBLE);
        } else {
            helpTipIv.setVisibility(View.INVISIBLE);
        }

        String channelWithStar = AppUtils.getChannel(this);
        // Drops the last character, which the version text adds back as "*", e.g. abc* becomes
        // abc. An empty channel string would throw here.
        channelWithStar = channelWithStar.substring(0,channelWithStar.length()-1);

        // Skips the first two characters of the prefix, so the prefix needs at least two. The
        // result reads as the label, then prefix_version_channel*_8.
        String versionPart = AppConfig.payTradeTitlePrefix.substring(2);
        String appVersionInfo = "版本号\n" + versionPart + "_" + AppUtils.getVersionName(this) + "_" + channelWithStar + "*" + "_8";
        versionTv.setText(appVersionInfo);

        // The permission prompt appears only when both the WeChat and the QQ version codes are 0
        // or below.
        if (AppConfig.wxVersionCode > 0 || AppConfig.qqVersionCode > 0) {
            permissionTv.setVisibility(View.GONE);
        } else {
            permissionTv.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        // Taps on the version text are counted by TapCounter, which reports to QhbEventListener.
        TapCounter.attach(versionTv,new QhbEventListener(this));
        shareIv.setOnClickListener(this);
        vipInfoBtn.setOnClickListener(this);
        rewardIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        startIv.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        detailIv.setOnClickListener(this);
        helpIv.setOnClickListener(this);
        keyFilterTv.setOnClickListener(this);
        wxQlModeTv.setOnClickListener(this);
        benefitTv.setOnClickListener(this);
        permissionTv.setOnClickListener(this);
        // Registered last, after all click listeners are set; onDestroy removes this same
        // instance.
        wxpayResultReceiver = new WxpayRefreshListener(this);
        APP.getInstance().addListener(wxpayResultReceiver);
    }

    private void setRotating(boolean rotate) {
        // Built once: one full turn every 5 * 1000 = 5000 ms, repeating forever until end() snaps
        // it to its final value.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(startRotateIv, "rotation", 0, 360);
            rotationAnimator.setDuration(5*1000);
            rotationAnimator.setRepeatCount(Animation.INFINITE);
        }
        if (rotate) {
            startRotateIv.setVisibility(View.VISIBLE);
            rotationAnimator.start();
        } else {
            rotationAnimator.end();
            startRotateIv.setVisibility(View.GONE);
        }
    }

    public ImageView getSharePoint() {
        return sharePoint;
    }

    final void showActivateDialog() {
        // Type 0 returns before anything is shown or recorded; types 1 and 2 choose the message,
        // and any other value keeps the layout's default text.
        int type = QhbPrefs.getInstance().getActivateState();
        Logger.log("Service.State","xzhhbls...showCanActivateDialog.type:" + type);
        if(type == 0) return;

        final Dialog choiceDialog = new Dialog(this,R.style.simple_dialog_style);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_can_activate,null);
        DialogHelper.setScrollHeightRatio((ScrollView) ((ScrollView) dialogView.findViewById(R.id.sv)), 0.4F);
        TextView canActicateTv = (TextView) dialogView.findViewById(R.id.can_acticate_tv);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
        if(1 == type) {
            canActicateTv.setText(getString(R.string.can_activate_message_first));
        }else if(2 == type) {
            canActicateTv.setText(getString(R.string.can_activate_message_second));
        }
        // One listener serves both buttons; it is given the dialog and the confirm button.
        CanActivateClickListener listener = new CanActivateClickListener(this,choiceDialog,confirmBtn);
        cancelBtn.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
        choiceDialog.setCancelable(false);
        choiceDialog.setContentView(dialogView);
        choiceDialog.show();

        // The show time is saved only after the dialog is actually shown.
        QhbPrefs.getInstance().saveLastCanActivateShowTime();
    }

    final void showDeveloperInfo() {
        APP.getInstance().showToastShort(getString(R.string.developer_info));
        Analytics.onEvent(activity,"developper_dialog");
    }

    private void showExitDialog() {
        String confirmString = "完全退出";
        StringBuffer message = new StringBuffer();
        // Each enabled service adds a line, joined by newlines, and changes the confirm label;
        // with neither enabled the message is empty and the label says full exit.
        if(serviceStateHelper.isAccessibilityServiceEnabled()) {
            message.append("辅助(无障碍)服务 > 请先关闭");
            confirmString = "去关闭";
        }
        if(notificationHelper.isNotificationServiceEnabled()) {
            if(message.length() > 0) {
                message.append("\n");
            }
            message.append("通知使用权服务 > 请先关闭");
            confirmString = "去关闭";
        }
        String msg = message.toString();
        // The built message is also passed to QhbDialogCallback, so the callback sees the same
        // text the user reads.
        ConfirmDialog2 dialog = new ConfirmDialog2(this,"完全退出软件？",msg,"返回桌面",confirmString,new QhbDialogCallback(this,msg));
        dialog.getTitleView().setVisibility(View.VISIBLE);
        int blue = getResources().getColor(R.color.dialog_btn_confirm_blue);
        dialog.getLeftButton().setTextColor(blue);
        dialog.getRightButton().setTextColor(blue);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showNewUserGuide() {
        // onResume can call this on every resume; the guard keeps a second guide from stacking on
        // one still showing.
        if(guideDialog != null && guideDialog.isShowing()) return;
        guideDialog = new Dialog(activity,R.style.simple_dialog_style);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_user_guide,null);
        TextView wxQlNoticeTv = dialogView.findViewById(R.id.new_guide_wx_ql_notice_tv);
        // Uses the same above-1000 threshold as the mode label in onResume.
        if(AppConfig.wxVersionCode > 1000) {
            wxQlNoticeTv.setVisibility(View.VISIBLE);
        } else {
            wxQlNoticeTv.setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new QhbDismissListener(this));
        guideDialog.setCancelable(false);
        guideDialog.setContentView(dialogView);
        guideDialog.show();
    }

    private void showTrialOverDialog() {
        Dialog trialOverDialog = new Dialog(this,R.style.simple_dialog_style);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_trial_over,null);
        DialogHelper.setScrollHeightRatio((ScrollView) ((ScrollView) dialogView.findViewById(R.id.sv)), 0.4F);
        Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_btn);
        // The listener is given the dialog, since it cannot be dismissed by back or an outside
        // tap.
        confirmButton.setOnClickListener(new TrialOverDismissListener(this,trialOverDialog));
        trialOverDialog.setContentView(dialogView);
        trialOverDialog.setCancelable(false);
        trialOverDialog.show();
    }

    /**
     * Kept as a field so showNewUserGuide can check whether its previous dialog is still showing.
     */
    Dialog guideDialog;

    private void showQqOfflineDialog() {
        Analytics.onEvent(activity,"qq_offline_dialog_show");
        String name = getString(R.string.app_name);
        String packageName = getPackageName();
        Dialog dialog = new Dialog(activity,R.style.simple_dialog_style);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_qq_offline,null);
        DialogHelper.setScrollHeightRatio(dialogView.findViewById(R.id.sv), 0.5F);
        Button closeBtn = dialogView.findViewById(R.id.qq_offline_close_btn);
        TextView msgTv = dialogView.findViewById(R.id.qq_offline_msg_tv);
        LinearLayout helpLayout = dialogView.findViewById(R.id.qq_offline_btn1_ll);
        Button installBtn = dialogView.findViewById(R.id.qq_offline_btn2_btn);
        Button uninstallBtn = dialogView.findViewById(R.id.qq_offline_btn3_btn);
        // The notice format takes the app name twice; the install button shows a fixed name, while
        // the uninstall button shows this app's own name.
        msgTv.setText(String.format(getString(R.string.qq_qhb_offline_notice),name,name));
        installBtn.setText("安装\n" + "红包猎人");
        uninstallBtn.setText("卸载\n" + name);
        // One listener handles all four controls and is given each of them, plus the dialog and
        // this package name.
        QqOfflineClickListener listener = new QqOfflineClickListener(this,closeBtn,dialog,helpLayout,installBtn,uninstallBtn,packageName);
        closeBtn.setOnClickListener(listener);
        helpLayout.setOnClickListener(listener);
        installBtn.setOnClickListener(listener);
        uninstallBtn.setOnClickListener(listener);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

}
