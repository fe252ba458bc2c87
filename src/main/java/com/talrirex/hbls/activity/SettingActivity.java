/*
 * Shows and edits the grabbing, keyword, sound, delay and thank settings stored in the QhbPrefs
 * singleton, and follows up on payments whose result is still unknown. onCreate finds the views
 * and binds them, then refreshViews copies the stored values into the switches and labels. After
 * that, each tap lands in onClick. The handler flips the tapped view's selected state and writes
 * the matching QhbPrefs setter, so the view and the stored value move together. Switches that
 * exclude each other turn the other one off by calling performClick on it, which runs that
 * switch's whole handler again, activation check included. Delay, keyword and version notice
 * editing happen in dialogs whose listener classes get this activity, and delayed pay queries and
 * scrolling are posted to the APP handler.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.pay.PayManager;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.RefreshListener;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.ConfirmDialog2;
import com.talrirex.hbls.helper.TapCounter;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.helper.DialogHelper;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.permission.TitleBarActivity;
import com.talrirex.hbls.service.QhbService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SettingActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Created in initHelpers. It opens the normal or advanced activation dialog when a membership
     * gate fails, and it is released in onDestroy.
     */
    ActivateCodeController  activationGuard;
    /**
     * Registered with APP at the end of bindClickListeners. onDestroy removes this same instance,
     * so the field must keep the exact object that was added.
     */
    private RefreshListener payStateListener;
    private SettingMenuPopup moreMenu;

    ScrollView              scrollView;

    private TextView        firstActivateStateTv;//普通会员激活状态
    private ImageView       qhbMainWxEnableIv;
    private ImageView       qhbMainQqEnableIv;
    private ImageView       keyBlackIv;//开启关键字_黑名单
    TextView                keyBlackTextTv;//黑名单文本
    private ImageView       chattingQhbWxIv;
    private ImageView       chattingQhbQqIv;
    private ImageView       grabSelfHbIv;
    private ImageView       soundCloseAutoIv;
    TextView                soundCloseTimeTv;
    private ImageView       soundHbComingIv;
    private ImageView       soundHbGrabbedIv;
    private ImageView       hbDetailCountIv;

    private LinearLayout    wxQhbQlLayout;
    private ImageView       wxQhbQlOneIv;
    private ImageView       wxQhbQlTwoIv;

    private TextView        wxNoticeTv;
    private TextView        qqNoticeTv;
    private TextView        secondActivateStateTv;//高级会员 激活状态
    ImageView               qhbSpeedWxIv;//抢红包加速 微信
    ImageView               qhbSpeedQqIv;//抢红包加速 qq
    TextView                qhbDelayWxTv;
    TextView                qhbDelayQqTv;
    private ImageView       thankMainWxIv;//自动答谢 微信
    private ImageView       thankMainQqIv;//自动答谢 qq
    TextView                thankDelayTv;
    private RelativeLayout  thankTextRl;
    private TextView        keyBlackResetTv;//黑名单重置
    private TextView        keyWhiteResetTv; //白名单重置

    private ImageView       hbDetailStopWxIv;//红包详情 微信
    private ImageView       hbDetailStopQqIv;//红包详情 qq
    private LinearLayout    thankChildrenLl;

    private ImageView       keyChineseIv; //开启关键字_中文
    private ImageView       keyDigitIv;   //开启关键字_数字
    private ImageView       keyWhiteIv;   //开启关键字_白名单
    TextView                keyWhiteTextTv; //白名单文本

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * onCreate and after the screen is destroyed.
     */
    private static SettingActivity instance;

    APP app;
    QhbPrefs config;
    boolean enabled = true;

    /**
     * onResume subtracts this from the current time. While it is still 0, the difference equals
     * the whole current epoch time, so the first resume always passes the 4000 ms gate.
     */
    public static long lastPayTimeMillis;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 starts a PayQueryTask. REQ_START_THANK_ACTIVITY runs
        // syncThankMode(null), which turns both thank switches off if the thank page left no thank
        // option on. resultCode and data are not read.
        if(10000 == requestCode){
            new PayQueryTask(this).execute(null, null);
        }else if(REQ_START_THANK_ACTIVITY == requestCode){
            //答谢语录
            syncThankMode(null);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == leftIcon){
            finish();
            return;
        }else if(v == rightIcon){
            // The notice dot is hidden and the click time is saved before the popup opens. On
            // load, refreshViews uses isSetMoreDue to decide whether the dot shows.
            if(noticePoint.getVisibility() == View.VISIBLE)
                noticePoint.setVisibility(View.INVISIBLE);
            QhbPrefs.getInstance().saveSetMoreClickedTime();
            moreMenu.showMoreMenu(v);
            return;
        }else if(v == firstActivateStateTv){
            ensureActivated();
            return;
        }else if(v == qhbMainWxEnableIv){
            //微信 抢红包 开关
            if(!ensureActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setWxQhbEnable(isSelected);
            // Turning wx grabbing off also stores mode 0 and deselects both mode switches. This
            // handler only touches the mode when turning off, so toggleWxQlMode can click
            // this switch on without losing the mode it just stored.
            if(!isSelected){
                wxQhbQlOneIv.setSelected(false);
                wxQhbQlTwoIv.setSelected(false);
                config.setWxHbQlMode(0);
            }
            return;
        }else if(v == qhbMainQqEnableIv){
            //qq 抢红包 开关
            if(!ensureActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQqQhbEnable(isSelected);
            // Unlike the thank switches, this switch still toggles on older systems. Below
            // JELLY_BEAN_MR2, turning it on only adds a warning toast.
            if(isSelected && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                app.showToastLong("开启口令红包\n安卓系统不低于4.3");
            }
            return;
        }else if(v == keyBlackIv){
            //开启关键字_黑名单 开关
            if(!ensureActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQhbKeyBlackEnable(isSelected);
            // The reset link and the list text are visible only while the black list is on.
            // refreshViews applies the same rule when the screen loads.
            if(keyBlackIv.isSelected()){
                //开启了 显示重置
                keyBlackResetTv.setVisibility(View.VISIBLE);
                //显示黑名单文字内容
                keyBlackTextTv.setVisibility(View.VISIBLE);
            }else{
                //关闭了 不显示重置
                keyBlackResetTv.setVisibility(View.GONE);
                keyBlackTextTv.setVisibility(View.GONE);
            }

            // Turning the black list on clicks the white list off, so the two lists are never both
            // on from this screen. The white handler's off path does not touch the black switch,
            // so the clicks do not loop.
            if(isSelected){
                app.showToastLong("红包留言、口令中\n有一个字是黑名单 就不抢");
                if(keyWhiteIv.isSelected()){
                    //关闭白名单
                    keyWhiteIv.performClick();
                }
            }

            return;
        }else if(v == keyBlackTextTv){
            if(!ensureActivated()){
                return;
            }
            //点击关键字，弹出输入文字的对话框
            showEditDialog(EDIT_DIALOG_KEY_BLACK);
            return;
        }else if(v == chattingQhbWxIv){
            //智能抢开关 button
            if(!ensureActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setChattingQhbWxEnable(isSelected);
            return;
        }else if(v == chattingQhbQqIv){
            //智能抢开关 button
            if(!ensureActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setChattingQhbQqEnable(isSelected);
            return;
        }else if(v == grabSelfHbIv){
            if(!ensureActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setGrabSelfHbEnable(isSelected);
        }else if(v == soundCloseAutoIv){
            // After applySoundSettings runs, both sound switches are read back from config, so the
            // views show whatever it stored rather than what was shown before.
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setSoundCloseAutoEnable(isSelected);
            config.applySoundSettings();
            soundHbComingIv.setSelected(config.isSoundHbComingEnable());
            soundHbGrabbedIv.setSelected(config.isSoundHbGrabbedEnable());
        }else if(v == soundCloseTimeTv){
            showDelayDialog(DELAY_DIALOG_SOUND);
        }else if(v == soundHbComingIv){
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setSoundHbComingEnable(isSelected);
            if(isSelected)
                DeviceInfoUtils.playComingSound();
        }else if(v == soundHbGrabbedIv){
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setSoundHbGrabbedEnable(isSelected);
            // When turned on, the handler first tries a spoken confirmation through the service's
            // TextToSpeech and returns at once if speak reports SUCCESS. A missing service or
            // engine, an error code or an exception all fall through to the bundled grabbed sound
            // and a help toast.
            if(isSelected){
                QhbService service = QhbService.getInstance();
                if(service != null){
                    TextToSpeech tts = service.getTts();
                    if(tts != null){
                        try {
                            int result = tts.speak("金额播报已开启", TextToSpeech.QUEUE_FLUSH, null);
                            if(result == TextToSpeech.SUCCESS)
                                return;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                DeviceInfoUtils.playGrabbedSound();
                app.showToastLong("金额播报 开启\n请看帮助-问题解答");

            }
            return;
        }else if(v == thankMainWxIv){
            if(!ensureActivated()){
                return;
            }

            // The system version check comes before the toggle, so below JELLY_BEAN_MR2 this
            // switch cannot change in either direction and the stored value stays as it was.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                app.showToastLong("开启自动答谢\n安卓系统不低于4.3");
                return;
            }

            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setThankMainWxEnable(isSelected);

            // The thank child rows stay visible while either the wx or the qq thank switch is
            // stored on. refreshViews uses the same expression.
            setVisible(thankChildrenLl, config.isThankMainWxEnable() || config.isThankMainQqEnable());

            // Turning thank on seeds default thank options through syncThankMode and then clicks
            // wx detail stop off. Thank and detail stop exclude each other, and the detail stop
            // handler only stores false on its off path, so the click does not come back here.
            if(isSelected){
                //同步开启答谢设置
                syncThankMode(v);
                //自动答谢 关闭 详情页不停留
                if(hbDetailStopWxIv.isSelected()){
                    hbDetailStopWxIv.performClick();
                }
            }
            return;
        }else if(v == thankMainQqIv){
            if(!ensureActivated()){
                return;
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                app.showToastLong("开启自动答谢\n安卓系统不低于4.3");
                return;
            }

            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setThankMainQqEnable(isSelected);

            setVisible(thankChildrenLl, config.isThankMainWxEnable() || config.isThankMainQqEnable());

            if(isSelected){
                //同步开启答谢设置
                syncThankMode(v);

                //自动答谢 关闭 详情页不停留
                if(hbDetailStopQqIv.isSelected()){
                    // Same exclusion as the wx branch. The qq detail stop handler's off path only
                    // stores the new value.
                    hbDetailStopQqIv.performClick();
                }
            }
            return;
        }else if(v == thankDelayTv){
            if(!ensureActivated()){
                return;
            }
            showDelayDialog(DELAY_DIALOG_THANK);
            return;
        }else if(v == thankTextRl){
            // The result comes back through onActivityResult with REQ_START_THANK_ACTIVITY, where
            // the thank switches are checked against the options set on that page.
            startActivityForResult(ThankActivity.createIntent(SettingActivity.this), REQ_START_THANK_ACTIVITY);
            return;
        }else if(v == keyBlackResetTv){
            //重置黑名单 提示框
            if(!ensureActivated()){
                return;
            }
            final String resetTips = "重置 关键字 黑名单";
            // The reset work is handed to BlackListResetListener, which gets this activity. The
            // dialog cannot be dismissed by touching outside it.
            Dialog confirmDialog = new ConfirmDialog2(this, resetTips, new BlackListResetListener(this));
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            return;
        }else if(v == keyWhiteResetTv){
            //重置白名单 提示框
            if(!ensureAdvancedActivated()){
                return;
            }
            final String resetTips = "重置 关键字 白名单";
            Dialog confirmDialog = new ConfirmDialog2(this, resetTips, new WhiteListResetListener(this));
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            return;
        }else if(v == hbDetailCountIv){
            //红包统计---开启,不支持这种关闭操作
            if(!ensureActivated()){
                return;
            }
            // This switch is never toggled here. refreshViews sets its selected state from the
            // normal membership gate, so a tap only shows the toast.
            app.showToastLong("红包统计\n暂不支持关闭");
        }else if(v == wxQhbQlOneIv || v == wxQhbQlTwoIv){
            if(!ensureActivated()){
                return;
            }

            //微信 强力模式 兼容模式---1,2
            boolean success = true;
            // Selecting, clearing and the follow-on clicks for the two wx modes all happen in
            // toggleWxQlMode.
            success = toggleWxQlMode(v, success); //微信 其他操作
            if(!success){
                return;
            }
        }else if(v == wxNoticeTv){
            showVersionNoticeDialog(false);
            return;
        }else if(v == qqNoticeTv){
            showVersionNoticeDialog(true);
            return;
        }else if(v == secondActivateStateTv){
            //高级-----激活
            if(!ensureAdvancedActivated()){
                // This label runs only the gate. When the gate fails, the gate itself shows the
                // advanced dialog or a toast.
                return;
            }
            return;
        }else if(v == qhbSpeedWxIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQhbSpeedWxEnable(isSelected);
            // Turning speed on zeroes both stored wx delay bounds when either is positive, and
            // writes "0 秒" to the label directly instead of through formatDelayRange. When both
            // are already 0, nothing is written.
            if(isSelected){
                if(config.getQhbDelayWxMsecondOne() > 0 || config.getQhbDelayWxMsecondTwo() > 0){
                    config.setQhbDelayWxMsecondOne(0);
                    config.setQhbDelayWxMsecondTwo(0);
                    qhbDelayWxTv.setText("0 秒");
                }
            }
            return;
        }else if(v == qhbSpeedQqIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQqSpeedEnable(isSelected);
            // The qq speed branch follows the wx rule with the qq delay bounds and label.
            if(isSelected){
                if(config.getQhbDelayQqMsecondOne() > 0 || config.getQhbDelayQqMsecondTwo() > 0){
                    config.setQhbDelayQqMsecondOne(0);
                    config.setQhbDelayQqMsecondTwo(0);
                    qhbDelayQqTv.setText("0 秒");
                }
            }
            return;
        }else if(v == qhbDelayWxTv){
            //微信红包 抢延时范围调整
            if(!ensureAdvancedActivated()){
                return;
            }
            showDelayDialog(DELAY_DIALOG_WX_QHB);
            return;
        }else if(v == qhbDelayQqTv){
            //qq红包 抢延时范围调整
            if(!ensureAdvancedActivated()){
                return;
            }
            showDelayDialog(DELAY_DIALOG_QQ_QHB);
            return;
        }else if(v == hbDetailStopWxIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setHbDetailStopWxEnable(isSelected);

            // Unlike toggleWxQlMode, this deselects the mode switches directly without
            // performClick. That leaves wx grabbing as it is and shows no mode-off toast.
            if(isSelected){
                //如果自动答谢打开 则 关闭自动答谢
                if(thankMainWxIv.isSelected()){
                    thankMainWxIv.performClick();
                }

                //关闭 微信 强力兼容模式
                wxQhbQlOneIv.setSelected(false);
                wxQhbQlTwoIv.setSelected(false);
                config.setWxHbQlMode(0);
            }
            return;
        }else if(v == hbDetailStopQqIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            //qq红包详情停留
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setHbDetailStopQqEnable(isSelected);

            // Turning qq detail stop on clicks qq thank off. This branch has no mode switches to
            // clear.
            if(isSelected){
                //如果自动答谢打开 则 关闭自动答谢
                if(thankMainQqIv.isSelected()){
                    thankMainQqIv.performClick();
                }
            }
            return;
        }else if(v == keyChineseIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQhbKeyChineseEnable(isSelected);

            // The Chinese keyword switch and the white list exclude each other. Turning this
            // switch on clicks the white list off.
            if(isSelected){
                if(keyWhiteIv.isSelected()){
                    //关闭白名单
                    keyWhiteIv.performClick();
                }
            }
            return;
        }else if(v == keyDigitIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQhbKeyDigitEnable(isSelected);

            // The digit keyword switch turns the white list off the same way.
            if(isSelected){
                if(keyWhiteIv.isSelected()){
                    //关闭白名单
                    keyWhiteIv.performClick();
                }
            }
            return;
        }else if(v == keyWhiteIv){
            if(!ensureAdvancedActivated()){
                return;
            }
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            config.setQhbKeyWhiteEnable(isSelected);

            // The reset link and list text follow the white switch, as they do for the black list.
            if(keyWhiteIv.isSelected()){
                //开启了 显示重置
                keyWhiteResetTv.setVisibility(View.VISIBLE);
                //显示白名单
                keyWhiteTextTv.setVisibility(View.VISIBLE);
            }else{
                //关闭了 不显示重置
                keyWhiteResetTv.setVisibility(View.GONE);
                keyWhiteTextTv.setVisibility(View.GONE);
            }

            // Turning the white list on clicks off the black, Chinese and digit switches, each
            // through its own handler. Those handlers react to the white list only when they turn
            // on, so turning them off here does not click the white switch again.
            if(isSelected){
                app.showToastLong("红包留言、口令中\n有一个字是白名单 就抢");
                if(keyBlackIv.isSelected()){
                    //关闭黑名单
                    keyBlackIv.performClick();
                }
                if(keyChineseIv.isSelected()){
                    //关闭关键字_中文
                    keyChineseIv.performClick();
                }
                if(keyDigitIv.isSelected()){
                    //关闭关键字_数字
                    keyDigitIv.performClick();
                }
            }
            return;
        }else if(v == keyWhiteTextTv){
            if(!ensureAdvancedActivated()){
                return;
            }
            //点击白名单，弹出输入文字的对话框
            showEditDialog(EDIT_DIALOG_KEY_WHITE);
            return;
        }
    }

    /**
     * Flips one of the two wx mode switches and stores mode 1, 2 or 0, so the pair acts like radio
     * buttons that can also both be off. Example: with mode 1 stored, tapping switch two selects
     * it, deselects one and stores 2. Tapping two again stores 0 and shows the toast for switch
     * two. The success argument is returned as it was passed in.
     */
    private boolean toggleWxQlMode(View v, boolean success) {
        boolean isSelected = !v.isSelected();
        v.setSelected(isSelected);

        if(isSelected){
            //开启其中一个模式时，关闭另一个
            if(v == wxQhbQlOneIv){
                wxQhbQlTwoIv.setSelected(false);
                config.setWxHbQlMode(1);
            }else if(v == wxQhbQlTwoIv){
                wxQhbQlOneIv.setSelected(false);
                config.setWxHbQlMode(2);
            }
            //确保微信抢红包开启
            if(!qhbMainWxEnableIv.isSelected()){
                qhbMainWxEnableIv.performClick();
            }
            //详情停留关闭
            if(hbDetailStopWxIv.isSelected()){
                hbDetailStopWxIv.performClick();
            }
        }else{
            //关闭模式
            config.setWxHbQlMode(0);
            //提示 强力兼容模式 关闭
            if(v == wxQhbQlOneIv){
                APP.getInstance().showToastLong("强力模式 关闭后\n红包来了可能不跳群");
            }else if(v == wxQhbQlTwoIv){
                APP.getInstance().showToastLong("兼容模式 关闭后\n红包来了可能不跳群");
            }
        }
        return success;
    }

    /**
     * Normal membership gate. It passes when isFirstReady or shouldPromptReview is true. Otherwise
     * it opens the activation dialog and returns false, so the caller returns before changing any
     * switch.
     */
    private boolean ensureActivated() {
        boolean isFirstActivated = app.isFirstReady();
        boolean promptActivated = app.shouldPromptReview();
        boolean isFirstReady = isFirstActivated || promptActivated;

        if(!isFirstReady){//如果普通未激活
            activationGuard.showActivateDialog();
        }
        return isFirstReady;
    }

    /**
     * Advanced membership gate, using isSecondReady or shouldPromptReview. On failure, a user
     * without normal membership gets a toast. With normal membership and a positive
     * getHbAmountAllNc, the advanced dialog opens. With a count of 0 or less, nextInt(3) yields 0,
     * 1 or 2 and only 0 opens the dialog, so about one failing tap in three shows it and the
     * others show a toast.
     */
    private boolean ensureAdvancedActivated() {
        boolean isSecondActivated = app.isSecondReady();
        boolean promptActivated = app.shouldPromptReview();
        boolean isSecondReady = isSecondActivated || promptActivated;

        if(!isSecondReady){//如果高级未激活
            if(!app.isFirstReady()) {//需先开通普通会员
                app.showToastLong("亲，请先开通普通会员喔！");
            }else{
                if(QhbPrefs.getInstance().getHbAmountAllNc() > 0 ) {
                    activationGuard.showAdvancedDialog();
                }else{
                    Random random = new Random();
                    int b1 = random.nextInt(3); //1:3
                    if(b1 == 0){
                        activationGuard.showAdvancedDialog();
                    }else {
                        APP.getInstance().showToastLong("亲，普通已激活！\n先抢个红包，再开通高级吧。");
                    }
                }
            }
        }
        return isSecondReady;
    }

    /**
     * Reads the last stored out trade number. Only when it starts with "a" or "w" does it post a
     * PendingPayQueryRunnable to the APP handler, to run 4000 ms later. A null number or any other
     * prefix posts nothing.
     */
    private void queryPendingPayResult() {
        QhbPrefs cfg = QhbPrefs.getInstance();
        String lastoutTradeNo;
        lastoutTradeNo = cfg.getLastActivateOutTradeNo();
        Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.lastoutTradeNo:" + lastoutTradeNo);
        if(null != lastoutTradeNo && (lastoutTradeNo.startsWith("a") || lastoutTradeNo.startsWith("w"))){
            app.getHandler().postDelayed(new PendingPayQueryRunnable(this, cfg, lastoutTradeNo), 4 * 1000);//4秒之后查询
        }
    }

    final void scrollToTop() {
        if (scrollView != null)
            scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * getTop is read at call time and is relative to the target view's parent, so the offset is
     * only meaningful after layout has run.
     */
    final void scrollToSecond() {
        if (scrollView != null)
            scrollView.scrollTo(0, findViewById(R.id.scrool_to_second).getTop());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance is set before anything else. findViews must come before
        // bindClickListeners and refreshViews, which both use the view fields.
        instance = this;
        setContentView(R.layout.activity_setting);
        app = APP.getInstance();
        config = QhbPrefs.getInstance();
        initHelpers();
        findViews();

        bindClickListeners();
        refreshViews();
        // A flag of 0 from createIntent, or no extra at all, means no scroll.
        scheduleGoSetting(getIntent().getIntExtra(FLAG_GO_SETTING, 0));
    }

    private void initHelpers() {
        activationGuard = new ActivateCodeController(this);
        moreMenu = new SettingMenuPopup(this);
    }

    /**
     * Shows the three-button dialog for a payment whose result is unknown, unless the activity is
     * finishing. The query count is set to 2 here, while autoQueryPay sets it to 1, so the stored
     * count records which stage ran last.
     */
    void showQueryResultDialog(final String outTradeNo) {
        if(isFinishing()){
            Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.showDialog...activity.isFinishing");
            return;
        }
        QhbPrefs config = QhbPrefs.getInstance();
        config.setQueryAlipayWxpayResultCount(2);

        final Dialog dialog = new Dialog(this, R.style.simple_dialog_style);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_query_alipaywxpay_result, null);
        View queryBtn = contentView.findViewById(R.id.pay_unknow_query);
        View feedbackBtn = contentView.findViewById(R.id.pay_unknow_feedback);
        View cancelBtn = contentView.findViewById(R.id.pay_unknow_cancel);
        QueryDialogClickListener listener = new QueryDialogClickListener(this, queryBtn, this, outTradeNo, config, dialog, feedbackBtn, cancelBtn);
        queryBtn.setOnClickListener(listener);
        feedbackBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        dialog.setContentView(contentView);
        // The back key cannot close the dialog either. Only the three buttons, through
        // QueryDialogClickListener, handle it.
        dialog.setCancelable(false);
        dialog.show();
        Analytics.onEvent(this, "querypay_dialog_show");
        Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.showDialog...show");
    }

    @Override
    protected void onDestroy() {
        // Clearing the static instance stops getInstance from returning a destroyed screen.
        // Removing payStateListener from APP ends pay state callbacks into it, and the guard is
        // released before super.onDestroy.
        instance = null;
        APP.getInstance().removeListener(payStateListener);
        activationGuard.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending pay query is skipped within 4000 ms of lastPayTimeMillis. Example: resuming
        // 2500 ms after it gives a period of 2500 and no query, while 4000 ms or more runs
        // queryPendingPayResult.
        long now = System.currentTimeMillis() ;
        long period = now - lastPayTimeMillis;
        boolean intervalEnough = period >= 4 * 1000;
        Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult...onResume.period=" + period);
        if(intervalEnough){
            Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult...onResume.queryAlipayWxpayUnKnowPayResult");
            queryPendingPayResult();
        }
    }

    final void refreshViews() {
        titleView.setText("设置");
        rightIcon.setImageResource(R.drawable.ic_more);//更多

        // While shouldPromptReview is true, the more icon, the notice dot and both membership
        // labels are hidden, and both gates pass.
        boolean promptActivated = app.shouldPromptReview();
        if(promptActivated){
            rightIcon.setVisibility(View.INVISIBLE);
            noticePoint.setVisibility(View.INVISIBLE);
        }else{
            rightIcon.setVisibility(View.VISIBLE);
            boolean moreDue = QhbPrefs.getInstance().isSetMoreDue();
            if(moreDue){
                noticePoint.setVisibility(View.VISIBLE);
            }else{
                noticePoint.setVisibility(View.INVISIBLE);
            }
        }

        if(promptActivated){
            firstActivateStateTv.setVisibility(View.GONE);
        }else {
            firstActivateStateTv.setVisibility(View.VISIBLE);
            // The label's selected state and text both follow isFirstReady, so a style keyed on
            // selection can show the activated look.
            boolean firstReady = app.isFirstReady();
            firstActivateStateTv.setSelected(firstReady);
            firstActivateStateTv.setText(firstReady ? getString(R.string.activated) : getString(R.string.unactivated));
        }
        qhbMainWxEnableIv.setSelected(config.isWxQhbEnable());
        qhbMainQqEnableIv.setSelected(config.isQqQhbEnable());
        keyBlackIv.setSelected(config.isQhbKeyBlackEnable());
        keyBlackTextTv.setText(config.getQhbKeyBlackText());
        if(keyBlackIv.isSelected()){
            //开启了 显示重置
            keyBlackResetTv.setVisibility(View.VISIBLE);
            //黑名单
            keyBlackTextTv.setVisibility(View.VISIBLE);
        }else{
            //关闭了 不显示重置
            keyBlackResetTv.setVisibility(View.GONE);
            keyBlackTextTv.setVisibility(View.GONE);
        }
        chattingQhbWxIv.setSelected(config.isChattingQhbWxEnable());
        chattingQhbQqIv.setSelected(config.isChattingQhbQqEnable());
        grabSelfHbIv.setSelected(config.isGrabSelfHbEnable());
        soundCloseAutoIv.setSelected(config.isSoundCloseAutoEnable());
        soundCloseTimeTv.setText(String.format(getString(R.string.setting_sound_close_time),
                config.getSoundCloseTime1(),
                config.getSoundCloseTime2()));
        soundHbComingIv.setSelected(config.isSoundHbComingEnable());
        soundHbGrabbedIv.setSelected(config.isSoundHbGrabbedEnable());
        // This switch mirrors the normal gate's condition rather than a stored setting, which is
        // why its click handler never flips it.
        hbDetailCountIv.setSelected(app.isFirstReady() || app.shouldPromptReview());

        // The wx mode row shows only when AppConfig.wxVersionCode is above 1000. A stored mode
        // other than 0, 1 or 2 leaves both switches in their previous state.
        if(AppConfig.wxVersionCode > 1000){
            int wxHbEnableMode = config.getWxHbQlMode();
            if(wxHbEnableMode == 0){
                wxQhbQlOneIv.setSelected(false);
                wxQhbQlTwoIv.setSelected(false);
            }else if(1 == wxHbEnableMode){
                wxQhbQlOneIv.setSelected(true);
                wxQhbQlTwoIv.setSelected(false);
            }else if(2 == wxHbEnableMode){
                wxQhbQlOneIv.setSelected(false);
                wxQhbQlTwoIv.setSelected(true);
            }
            wxQhbQlLayout.setVisibility(View.VISIBLE);
        }else {
            wxQhbQlLayout.setVisibility(View.GONE);
        }

        if(promptActivated){
            secondActivateStateTv.setVisibility(View.GONE);
        }else {
            secondActivateStateTv.setVisibility(View.VISIBLE);
            boolean secondReady = app.isSecondReady();
            secondActivateStateTv.setSelected(secondReady);
            secondActivateStateTv.setText(secondReady ? getString(R.string.activated) : getString(R.string.unactivated));
        }

        qhbSpeedWxIv.setSelected(config.isQhbSpeedWxEnable());
        qhbSpeedQqIv.setSelected(config.isQhbSpeedQqEnable());

        // Each delay label is formatted from its stored lower and upper bound in milliseconds.
        // onClick and the delay dialog work on the same pair.
        qhbDelayWxTv.setText(QhbPrefs.formatDelayRange(config.getQhbDelayWxMsecondOne(), config.getQhbDelayWxMsecondTwo()));
        qhbDelayQqTv.setText(QhbPrefs.formatDelayRange(config.getQhbDelayQqMsecondOne(), config.getQhbDelayQqMsecondTwo()));

        thankMainWxIv.setSelected(config.isThankMainWxEnable());
        thankMainQqIv.setSelected(config.isThankMainQqEnable());
        setVisible(thankChildrenLl, config.isThankMainWxEnable() || config.isThankMainQqEnable());
        thankDelayTv.setText(QhbPrefs.formatDelayRange(config.getThankDelayMsecond1(), config.getThankDelayMsecond2()));
        hbDetailStopWxIv.setSelected(config.isHbDetailStopWxEnable());
        hbDetailStopQqIv.setSelected(config.isHbDetailStopQqEnable());

        keyChineseIv.setSelected(config.isQhbKeyChineseEnable());
        keyDigitIv.setSelected(config.isQhbKeyDigitEnable());
        keyWhiteIv.setSelected(config.isQhbKeyWhiteEnable());
        if(keyWhiteIv.isSelected()){
            keyWhiteResetTv.setVisibility(View.VISIBLE);
            keyWhiteTextTv.setVisibility(View.VISIBLE);
        }else{
            keyWhiteResetTv.setVisibility(View.GONE);
            keyWhiteTextTv.setVisibility(View.GONE);
        }
        // The white list text is set after its visibility, while the black text is set before.
        // Both come from QhbPrefs, and showEditDialog later reads them back from these labels.
        keyWhiteTextTv.setText(config.getQhbKeyWhiteText());
    }

    private void bindClickListeners() {
        // The title touch goes through TapCounter.attach instead of a plain click listener.
        TapCounter.attach(titleView, new TitleTouchListener(this));

        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        firstActivateStateTv.setOnClickListener(this);
        qhbMainWxEnableIv.setOnClickListener(this);
        qhbMainQqEnableIv.setOnClickListener(this);
        keyBlackIv.setOnClickListener(this);
        keyBlackTextTv.setOnClickListener(this);
        chattingQhbWxIv.setOnClickListener(this);
        chattingQhbQqIv.setOnClickListener(this);
        grabSelfHbIv.setOnClickListener(this);
        soundCloseAutoIv.setOnClickListener(this);
        soundCloseTimeTv.setOnClickListener(this);
        soundHbComingIv.setOnClickListener(this);
        soundHbGrabbedIv.setOnClickListener(this);
        hbDetailCountIv.setOnClickListener(this);
        wxQhbQlOneIv.setOnClickListener(this);
        wxQhbQlTwoIv.setOnClickListener(this);
        wxNoticeTv.setOnClickListener(this);
        qqNoticeTv.setOnClickListener(this);
        secondActivateStateTv.setOnClickListener(this);
        qhbSpeedWxIv.setOnClickListener(this);
        qhbSpeedQqIv.setOnClickListener(this);
        qhbDelayWxTv.setOnClickListener(this);
        qhbDelayQqTv.setOnClickListener(this);
        thankMainWxIv.setOnClickListener(this);
        thankMainQqIv.setOnClickListener(this);
        thankDelayTv.setOnClickListener(this);
        thankTextRl.setOnClickListener(this);
        keyBlackResetTv.setOnClickListener(this);
        keyWhiteResetTv.setOnClickListener(this);
        hbDetailStopWxIv.setOnClickListener(this);
        hbDetailStopQqIv.setOnClickListener(this);

        keyChineseIv.setOnClickListener(this);
        keyDigitIv.setOnClickListener(this);
        keyWhiteIv.setOnClickListener(this);
        keyWhiteTextTv.setOnClickListener(this);

        // Registered last. The same instance is removed in onDestroy, so this field is the only
        // reference to keep.
        payStateListener = new PayStateChangeListener(this);
        APP.getInstance().addListener(payStateListener);
    }

    private void findViews() {
        scrollView = findViewById(R.id.setting_scrollview);
        firstActivateStateTv = findViewById(R.id.first_activate_state_tv);
        qhbMainWxEnableIv = findViewById(R.id.setting_qhb_main_wx_enable_iv);
        qhbMainQqEnableIv = findViewById(R.id.setting_qhb_main_qq_enable_iv);
        keyBlackIv = findViewById(R.id.setting_key_black_iv);
        keyBlackTextTv = findViewById(R.id.setting_key_black_text_tv);
        chattingQhbWxIv = findViewById(R.id.setting_chatting_qhb_wx_iv);
        chattingQhbQqIv = findViewById(R.id.setting_chatting_qhb_qq_iv);
        grabSelfHbIv = findViewById(R.id.setting_grab_self_hb_iv);
        soundCloseAutoIv = findViewById(R.id.setting_sound_close_auto_iv);
        soundCloseTimeTv = findViewById(R.id.setting_sound_close_time_tv);
        soundHbComingIv = findViewById(R.id.setting_sound_hb_coming_iv);
        soundHbGrabbedIv = findViewById(R.id.setting_sound_hb_grabbed_iv);
        hbDetailCountIv = findViewById(R.id.setting_hb_detail_count_iv);
        wxQhbQlLayout = findViewById(R.id.setting_wx_qhb_ql_ll);
        wxQhbQlOneIv = findViewById(R.id.setting_wx_qhb_ql_one_iv);
        wxQhbQlTwoIv = findViewById(R.id.setting_wx_qhb_ql_two_iv);

        wxNoticeTv = findViewById(R.id.setting_wx_qhb_notice_tv);
        qqNoticeTv = findViewById(R.id.setting_qq_qhb_notice_tv);
        secondActivateStateTv = findViewById(R.id.second_activate_state_tv);
        qhbSpeedWxIv = findViewById(R.id.setting_qhb_speed_wx_iv);
        qhbSpeedQqIv = findViewById(R.id.setting_qhb_speed_qq_iv);
        qhbDelayWxTv = findViewById(R.id.setting_qhb_delay_wx_tv);
        qhbDelayQqTv = findViewById(R.id.setting_qhb_delay_qq_tv);
        thankMainWxIv = findViewById(R.id.setting_thank_main_wx_iv);
        thankMainQqIv = findViewById(R.id.setting_thank_main_qq_iv);
        thankDelayTv = findViewById(R.id.setting_thank_delay_tv);
        thankTextRl = findViewById(R.id.setting_thank_text_rl);
        keyBlackResetTv = findViewById(R.id.setting_key_black_reset_tv);
        keyWhiteResetTv = findViewById(R.id.setting_key_white_reset_tv);
        hbDetailStopWxIv = findViewById(R.id.setting_hb_detail_stop_wx_iv);
        hbDetailStopQqIv = findViewById(R.id.setting_hb_detail_stop_qq_iv);
        thankChildrenLl = findViewById(R.id.setting_thank_children_ll);

        keyChineseIv = findViewById(R.id.setting_key_chinese_iv);
        keyDigitIv = findViewById(R.id.setting_key_digit_iv);
        keyWhiteIv = findViewById(R.id.setting_key_white_iv);
        keyWhiteTextTv = findViewById(R.id.setting_key_white_text_tv);
    }

    private static final String FLAG_GO_SETTING = "flag_go_setting";

    /**
     * Builds the launch intent. A goSettingFlag of 0 keeps the screen at the top; any other value
     * is passed to SettingScrollTask through scheduleGoSetting.
     */
    public static Intent createIntent(Context context, int goSettingFlag){
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(FLAG_GO_SETTING, goSettingFlag);
        return intent;
    }

    void scheduleGoSetting(final int goSettingFlag) {
        if(goSettingFlag == 0){
            return;
        }
        // SettingScrollTask runs 200 ms later on the APP handler, after onCreate has returned and
        // the first layout pass has had a chance to run.
        final long delayMsecond = 200;
        // SettingScrollTask runs 200 ms later on the APP handler, after onCreate has returned.
        app.getHandler().postDelayed(new SettingScrollTask(this, goSettingFlag), delayMsecond);
    }

    /**
     * Without network, it returns before the query count changes. With an "a" prefix, the stored
     * account is compared with four app id string resources; a match selects that id and its
     * rsa2Pri resource, and with no match both are passed to PayManager.queryAlipay as null. A "w"
     * prefix calls queryWxpay. Any other prefix sets the count and logs the event but queries
     * nothing.
     */
    void autoQueryPay(final String outTradeNo){
        if(!AppUtils.isNetworkAvailable(this,true)){
            Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.autoQuery.network.UnConnected");
            return;
        }
        QhbPrefs config = QhbPrefs.getInstance();
        config.setQueryAlipayWxpayResultCount(1);
        Analytics.onEvent(this, "querypay_auto_start");
        Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...start");

        if(outTradeNo.startsWith("a")) {
            Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.autoQuery...queryAlipayOrder");
            String alipayWxpayAccount = QhbPrefs.getInstance().getAlipayWxpayAccount();
            String appId = null;
            String rsa2Pri = null;
            if(TextUtils.equals(alipayWxpayAccount, getString(R.string.hbls_alipay_appid))){
                appId = getString(R.string.hbls_alipay_appid);
                rsa2Pri = getString(R.string.hbls_alipay_rsa2_pri);
            }else if(TextUtils.equals(alipayWxpayAccount, getString(R.string.wdqhb_alipay_appid))){
                appId = getString(R.string.wdqhb_alipay_appid);
                rsa2Pri = getString(R.string.wdqhb_alipay_rsa2_pri);
            }else if(TextUtils.equals(alipayWxpayAccount, getString(R.string.kkqhb_alipay_appid))){
                appId = getString(R.string.kkqhb_alipay_appid);
                rsa2Pri = getString(R.string.kkqhb_alipay_rsa2_pri);
            }else if(TextUtils.equals(alipayWxpayAccount, getString(R.string.zzqhb_alipay_appid))){
                appId = getString(R.string.zzqhb_alipay_appid);
                rsa2Pri = getString(R.string.zzqhb_alipay_rsa2_pri);
            }
            // AlipayQueryCallback gets this activity and the trade number, so its result can be
            // tied back to this order.
            PayManager.queryAlipay(appId, null, outTradeNo, rsa2Pri, new AlipayQueryCallback(this, outTradeNo));
        }else if(outTradeNo.startsWith("w")){
            Logger.log("","xzh.queryAlipayWxpayUnKnowPayResult.autoQuery..queryWxpayResult");
            PayManager.queryWxpay(null, outTradeNo, new WxpayQueryCallback(this, outTradeNo));
        }
    }

    /**
     * Builds the membership and statistics text. The price lines use the fixed values 23 and 28
     * through formatDecimal. When showExpireDay is true, val is reset, so the price lines are
     * dropped even if showPrice was set. The statistics block and the validity notes are appended
     * in every case.
     */
    public String buildInfoText(boolean showPrice, boolean showExpireDay) {
        String val = "";
        if(showPrice) {
            val += "普通会员售价:  " + QhbPrefs.formatDecimal(23.0F) + "元";
            val += "\n普通高级售价:  " + QhbPrefs.formatDecimal(23.0F) + "元+" + QhbPrefs.formatDecimal(28.0F) + "元";
        }
        if(showExpireDay){
            val = "";
            val += "有效期:  " + AppConfig.expireDays +"天";
            try{
                // The start date is the part of the device id after its last "_", parsed as
                // yyyyMMdd; with no "_", the whole id is parsed. The end date adds expireDays - 1,
                // so both ends count as days: with 30 days, the end is 29 days after the start.
                // Any exception is caught and leaves only the days line.
                if(AppConfig.expireDays > 0){
                    String deviceId = QhbPrefs.getInstance().getDeviceId();
                    String strBirth = deviceId.substring(deviceId.lastIndexOf("_") + 1);
                    Date birth = new SimpleDateFormat("yyyyMMdd").parse(strBirth);//出生日期
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(birth);
                    instance.add(Calendar.DAY_OF_MONTH, AppConfig.expireDays - 1);//减去1天
                    Date expire = instance.getTime();//过期日期

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    val += "\n" + simpleDateFormat.format(birth) + "~" + simpleDateFormat.format(expire);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The total count, total amount and average all come from QhbPrefs and are formatted with
        // formatDecimal, except the count, which is appended as an int.
        int nc = config.getHbAmountAllNc();
        float mc = config.getHbMoneyAllNc();
        float avg = config.getHbAverageMoney();
        val += "\n\n已抢到红包:";
        val += "\n总个数  总金额  平均金额";
        val += "\n" + nc  + "个" + "  " + QhbPrefs.formatDecimal(mc) + "元  " + QhbPrefs.formatDecimal(avg) + "元/个";
        val += "\n抢红包 个数金额无上限 任性抢";

        val += "\n\n有效期计算说明:";
        val += "\n1、平均金额<2:【主流有效期】";
        val += "\n【普通75天，普通高级150天】";
        val += "\n2、2<=平均金额<5:";
        val += "\n普通65天，普通高级130天";
        val += "\n3、5<=平均金额:";
        val += "\n普通55天，普通高级110天";
        return val;
    }

    public static SettingActivity getInstance(){
        return instance;
    }

    /**
     * Builds a two-slider dialog for a lower and an upper value. For each mode, the stored values
     * are divided by a step size to get the slider positions, and the step is saved as the bar's
     * tag. The change listener and the button listener get the mode and both bars.
     */
    private void showDelayDialog(final int mode) {
        final Dialog dialog = new Dialog(this, R.style.simple_dialog_style);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_message_seekbar, null);
        TextView messageTv = contentView.findViewById(R.id.message_tv);
        SeekBar valueSb = contentView.findViewById(R.id.value_sb);
        SeekBar valueSb2 = contentView.findViewById(R.id.value_sb2);
        Button leftBtn = contentView.findViewById(R.id.left_btn);
        Button rightBtn = contentView.findViewById(R.id.right_btn);
        int d1;
        int d2;
        if(DELAY_DIALOG_WX_QHB == mode){
            d1 = config.getQhbDelayWxMsecondOne();
            d2 = config.getQhbDelayWxMsecondTwo();
            //微信 延时抢红包 指定延时长度
            messageTv.setText(String.format("微信 抢红包延时%s", QhbPrefs.formatDelayRange(d1, d2)));
            valueSb.setMax(50);//一次调整200毫秒

            // Integer division by the 200 ms step drops any remainder: a stored 1300 ms shows as
            // position 6, that is 1200 ms. A max of 50 positions covers 0 to 10000 ms.
            valueSb.setProgress(d1/200);
            valueSb.setTag(200);
            valueSb2.setMax(50);//一次调整200毫秒

            valueSb2.setProgress(d2/200);
            valueSb2.setTag(200);
        }else if(DELAY_DIALOG_QQ_QHB == mode){
            d1 = config.getQhbDelayQqMsecondOne();
            d2 = config.getQhbDelayQqMsecondTwo();
            //qq 延迟抢红包 指定延时长度
            messageTv.setText(String.format("QQ 抢红包延时%s", QhbPrefs.formatDelayRange(d1, d2)));
            valueSb.setMax(50);

            valueSb.setProgress(d1/200);
            valueSb.setTag(200);
            valueSb2.setMax(50);

            valueSb2.setProgress(d2/200);
            valueSb2.setTag(200);
        }else if(DELAY_DIALOG_THANK == mode){
            //自动答谢 延时回复
            d1 = config.getThankDelayMsecond1();
            d2 = config.getThankDelayMsecond2();
            messageTv.setText(String.format("自动答谢延时 %s", QhbPrefs.formatDelayRange(d1, d2)));
            valueSb.setMax(18);//一次调整1秒

            // Thank delays use a 1000 ms step with a max of 18, covering 0 to 18000 ms. A stored
            // 2500 shows as position 2.
            valueSb.setProgress(d1 / 1000);
            valueSb.setTag(1000);
            valueSb2.setMax(18);//一次调整1秒

            valueSb2.setProgress(d2 / 1000);
            valueSb2.setTag(1000);
        }else if(DELAY_DIALOG_SOUND == mode){
            //关闭声音时间
            d1 = config.getSoundCloseTime1();
            d2 = config.getSoundCloseTime2();
            messageTv.setText(String.format(getString(R.string.setting_sound_close_time_dialog),
                    d1,
                    d2));
            valueSb.setMax(23);//一次调整1

            // The sound times use a step of 1, so the stored values are the positions themselves,
            // limited to 0 to 23.
            valueSb.setProgress(d1 / 1);
            valueSb.setTag(1);
            valueSb2.setMax(23);//一次调整1

            valueSb2.setProgress(d2 / 1);
            valueSb2.setTag(1);
        }else{
            // An unknown mode leaves both bars at their layout defaults with no message, but the
            // listeners are still attached with that mode.
            d1 = 0;
            d2 = 0;
        }

        DelaySeekBarListener listener = new DelaySeekBarListener(this, mode, valueSb, valueSb2, messageTv);
        valueSb.setOnSeekBarChangeListener(listener);
        valueSb2.setOnSeekBarChangeListener(listener);
        DelayDialogClickListener buttonListener = new DelayDialogClickListener(this, leftBtn, dialog, rightBtn, mode, valueSb, valueSb2);
        leftBtn.setOnClickListener(buttonListener);
        rightBtn.setOnClickListener(buttonListener);
        dialog.setContentView(contentView);
        // Only the two buttons, through DelayDialogClickListener, get the chance to close the
        // dialog on purpose. Touching outside does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setVisible(View view, boolean visible){
        if(visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * 10001 is kept apart from the 10000 request code that onActivityResult sends to PayQueryTask.
     * The delay mode values 1, 2, 4 and 5 are handed to the dialog listeners.
     */
    private static final int REQ_START_THANK_ACTIVITY = 10001;
    static final int DELAY_DIALOG_WX_QHB = 1;
    static final int DELAY_DIALOG_QQ_QHB = 2;
    static final int DELAY_DIALOG_THANK = 4;
    static final int DELAY_DIALOG_SOUND = 5;

    /**
     * Called with a thank switch after it turns on, or with null after the thank page returns. Any
     * other view does nothing.
     */
    private void syncThankMode(View v) {
        if(v == thankMainWxIv || v == thankMainQqIv){
            boolean enableThank = thankMainWxIv.isSelected() || thankMainQqIv.isSelected();
            // If neither expression nor any of the three range switches is on, expression and all
            // three ranges are turned on. For each range, text is turned on only when at-people,
            // money and text are all off for it. Example: if range 2 already has money on, its
            // text setting is left as it is.
            if(enableThank) {
                //答谢设置都未开启时，设置为默认
                if(!(config.isThankExpressionEnable()
                        || config.isThankRangeMoneyEnable(1)
                        || config.isThankRangeMoneyEnable(2)
                        || config.isThankRangeMoneyEnable(3))
                        ){
                    config.setThankExpressionEnable(true);

                    //各档自动答谢
                    config.setThankRangeMoneyEnable(1, true);
                    if(!(config.isThankAtPeopleEnable(1)
                            || config.isThankHbMoneyEnable(1)
                            || config.isThankTextEnable(1)
                    )){
                        config.setThankTextEnable(1, true);
                    }

                    config.setThankRangeMoneyEnable(2, true);
                    if(!(config.isThankAtPeopleEnable(2)
                            || config.isThankHbMoneyEnable(2)
                            || config.isThankTextEnable(2)
                    )){
                        config.setThankTextEnable(2, true);
                    }

                    config.setThankRangeMoneyEnable(3, true);
                    if(!(config.isThankAtPeopleEnable(3)
                            || config.isThankHbMoneyEnable(3)
                            || config.isThankTextEnable(3)
                    )){
                        config.setThankTextEnable(3, true);
                    }
                }
            }
        }else if(v == null){//从答谢语录页面返回
            // After the thank page returns, if no expression or range option is on, both thank
            // switches are clicked off. Their handlers store false and hide the child rows.
            if(!(config.isThankExpressionEnable()
                    || config.isThankRangeMoneyEnable(1)
                    || config.isThankRangeMoneyEnable(2)
                    || config.isThankRangeMoneyEnable(3))
                    ){
                //答谢设置都未开启时,把自动答谢全部关闭
                if(thankMainWxIv.isSelected()){
                    thankMainWxIv.performClick();
                }
                if(thankMainQqIv.isSelected()){
                    thankMainQqIv.performClick();
                }
            }
        }
    }

    /**
     * Opens the keyword input dialog for the black or the white list. Input is limited to 150
     * characters and passes through UniqueCharFilter. InputDialogClickListener gets the mode, the
     * text field and the dialog for the two buttons.
     */
    private void showEditDialog(int mode) {
        final Dialog dialog = new Dialog(this, R.style.simple_dialog_style);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_edittext_input, null);

        TextView noticeTv = contentView.findViewById(R.id.notice_tv);
        EditText valueEt = contentView.findViewById(R.id.value_et);
        TextView lengthTv = contentView.findViewById(R.id.value_length_tv);
        Button leftBtn = contentView.findViewById(R.id.left_btn);
        Button rightBtn = contentView.findViewById(R.id.right_btn);

        valueEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150), new UniqueCharFilter(this)});
        // The watcher is added before setText, so setting the initial text already fires it and
        // the length label starts filled.
        valueEt.addTextChangedListener(new LengthCounterWatcher(this, lengthTv));

        InputDialogClickListener listener = new InputDialogClickListener(this, rightBtn, valueEt, mode, dialog, leftBtn);
        rightBtn.setOnClickListener(listener);
        leftBtn.setOnClickListener(listener);

        String text = "";
        String notice = "";
        // The starting text comes from the label on screen, not from QhbPrefs. An unknown mode
        // leaves both the text and the notice empty.
        if(EDIT_DIALOG_KEY_BLACK == mode){
            text = keyBlackTextTv.getText().toString();
            notice = "红包留言、口令中，有一个字是黑名单 就不抢.";
        }else if(EDIT_DIALOG_KEY_WHITE == mode){
            text = keyWhiteTextTv.getText().toString();
            notice = "红包留言、口令中，有一个字是白名单 就抢，其它红包一概不抢.";
        }

        noticeTv.setText(notice);
        valueEt.setText(text);

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * These share the values 1 and 2 with the delay modes, but they are passed only to
     * showEditDialog and its listener, so the two sets never meet.
     */
    static final int EDIT_DIALOG_KEY_BLACK = 1;
    static final int EDIT_DIALOG_KEY_WHITE = 2;

    /**
     * Shows the qq or wx version notice, built from three string resources.
     * VersionDialogClickListener gets isQq and handles the close and both download buttons.
     */
    private void showVersionNoticeDialog(final boolean isQq) {
        final Dialog dialog = new Dialog(this, R.style.simple_dialog_style);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_wx_qq_version_notice, null);

        ScrollView contentSv = contentView.findViewById(R.id.sv);
        // The scroll area's height is capped by DialogHelper at the 0.7 ratio, so long notice text
        // scrolls inside the dialog.
        DialogHelper.setScrollHeightRatio(contentSv, 0.7f);

        Button dialogCloseBtn = contentView.findViewById(R.id.dialog_close_btn);
        TextView contentTv = contentView.findViewById(R.id.content_tv);
        Button baiduBtn = contentView.findViewById(R.id.baidu_loanload_btn);
        Button appStoreBtn = contentView.findViewById(R.id.appstore_download_btn);
        if(isQq){
            contentTv.setText(getString(R.string.adapt_qq_version) + "\n\n" + getString(R.string.qq732_dialog_notice) + "\n\n二、" + String.format(getString(R.string.app_old_download_notice), "QQ", "QQ7.3.2"));
        }else {
            contentTv.setText(getString(R.string.adapt_wx_version) +"\n\n" + getString(R.string.wx654_dialog_notice) + "\n\n四、" + String.format(getString(R.string.app_old_download_notice), "微信", "微信6.5.4"));
        }

        VersionDialogClickListener listener = new VersionDialogClickListener(this, dialogCloseBtn, dialog, appStoreBtn, isQq, baiduBtn);
        dialogCloseBtn.setOnClickListener(listener);
        baiduBtn.setOnClickListener(listener);
        appStoreBtn.setOnClickListener(listener);

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reads both sound switches back from QhbPrefs without writing anything, for callers outside
     * this class that have changed those settings.
     */
    public void refreshSoundSwitches(){
        soundHbComingIv.setSelected(config.isSoundHbComingEnable());
        soundHbGrabbedIv.setSelected(config.isSoundHbGrabbedEnable());
    }
}
