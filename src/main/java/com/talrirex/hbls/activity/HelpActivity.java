/*
 * Shows a help screen of nine collapsible sections plus rows that open system or in-app settings,
 * and one click handler routes every tap by comparing the tapped view against stored references.
 * onCreate finds and wires the views in initViews and sets up the inherited title bar in
 * initTexts. It then reads the integer extra written by createHelpIntent, opens one section and
 * posts a delayed task. Tapping a manufacturer icon inflates an instruction overlay into the
 * inherited contentContainer. The protectPhonePopup field records that overlay so onBackPressed
 * can remove it before leaving the screen.
 */
package com.talrirex.hbls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.R;
import com.talrirex.hbls.permission.TitleBarActivity;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.helper.DialogHelper;

public class HelpActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Title rows of the nine sections; each is paired by number with an itemNContent layout that
     * toggleItemContent shows or hides.
     */
    LinearLayout item2Title, item5Title, item4Title, item7Title, item8Title;
    private LinearLayout item1Title, item3Title, item6Title, item9Title;
    private LinearLayout item1Content, item2Content, item3Content, item4Content, item5Content, item6Content;
    private LinearLayout item7Content, item8Content, item9Content;
    /**
     * Manufacturer icons; any of them routes to showProtectPopup, which picks texts and images by
     * which icon was tapped.
     */
    private ImageView protectXiaomiIcon, protectHuaweiIcon, protectOppoIcon, protectVivoIcon, protectMeizuIcon, protectSamsungIcon;
    private ImageView protectLenovoIcon, protectCoolpadIcon, protectLetvIcon, protectJinliIcon;
    /**
     * Non-null only while an overlay created by showProtectPopup is attached to contentContainer;
     * onBackPressed detaches it and clears this field.
     */
    private LinearLayout protectPhonePopup;

    /**
     * Action rows bound in initViews; all of them except wxQunLink get this activity as click
     * listener.
     */
    private TextView ttsSelect, ttsRestartService, wxQunLink, gotoSettingWxNotice, gotoSettingQqNotice;
    private TextView helpPermissionWx, helpPermissionQq, appOldDownload;
    private TextView closeServiceOne, closeServiceTwo, privacyProtocol;

    @Override
    public void onBackPressed() {
        // Back closes an open overlay first, so a second press is needed to leave the activity.
        if (null != protectPhonePopup) {
            contentContainer.removeView(protectPhonePopup);
            protectPhonePopup = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Intent extra key read in onCreate; a missing value defaults to 0, which falls to the
     * generic-toast case.
     */
    private static final String EXTRA_FLAG_GO_HELP = "flag_go_help";

    /**
     * The flag picks the section onCreate opens: 1 opens section 8, 2 section 1, 3 section 2, 4
     * section 5, 5 section 7 and 6 section 4; any other value only shows a general toast.
     */
    public static Intent createHelpIntent(Context context, int flag) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(EXTRA_FLAG_GO_HELP, flag);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // This chain handles title-bar buttons and section titles; the if below is a separate
        // chain, so these views are checked against it too, though none of them matches there.
        if (v == leftIcon) {
            onBackPressed();
        } else if (v == rightButton) {
            startActivity(FeedbackActivity.newIntent(this));
        } else if (v == item1Title || v == item2Title || v == item3Title || v == item4Title || v == item5Title
                || v == item6Title || v == item7Title || v == item8Title || v == item9Title) {
            toggleItemContent(v);
        }

        if (v == protectXiaomiIcon || v == protectHuaweiIcon || v == protectOppoIcon || v == protectVivoIcon
                || v == protectMeizuIcon || v == protectSamsungIcon || v == protectLenovoIcon
                || v == protectCoolpadIcon || v == protectLetvIcon || v == protectJinliIcon) {
            showProtectPopup(v);
        } else if (v == ttsSelect) {
            try {
                // Opens the system text-to-speech settings by action string; if no activity
                // handles it, startActivity throws and the exception is only printed.
                Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == ttsRestartService) {
            try {
                AccessibilityEnableListener.openAccessibilitySettings(this);
                APP.getInstance().showToastLong(getString(R.string.restart_qhb_service));
                // lastState is set only when the settings screen opened without an exception;
                // otherwise the failure toast is shown instead of both steps.
                AppConfig.lastState = 1;
            } catch (Exception e) {
                APP.getInstance().showToastLong(getString(R.string.no_accessibility_service));
            }
        } else if(v == gotoSettingWxNotice){
            // Opens SettingActivity with an integer selector; the first notice row passes 6 and
            // the second passes 7.
            startActivity(SettingActivity.createIntent(this, 6));
        }else if(v == gotoSettingQqNotice){
            startActivity(SettingActivity.createIntent(this, 7));
        }else if(v == helpPermissionWx){
            // Opens the system app-details page for a fixed package name chosen by which
            // permission row was tapped.
            AppUtils.openAppSettings(this, "com.tencent.mm");
        } else if(v == helpPermissionQq){
            AppUtils.openAppSettings(this, "com.tencent.mobileqq");
        } else if(v == appOldDownload){
            // Formats the notice resource with two string arguments and shows the result through
            // an HTML dialog.
            DialogHelper.showHtmlDialog(true,this, false, String.format(getString(R.string.app_old_download_notice),"QQ","QQ6.2.0"));
        }else if(v == closeServiceOne){
            try {
                // Both close-service rows only open a system settings page (accessibility here,
                // notification access for the second) and show a toast; failures are printed with
                // no fallback toast.
                AccessibilityEnableListener.openAccessibilitySettings(this);
                APP.getInstance().showToastLong("去关闭其它服务");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(v == closeServiceTwo){
            try {
                NotificationAccessHelper.openNotificationSettings(this);
                APP.getInstance().showToastLong("去关闭其它服务");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(v == privacyProtocol){
            DeviceInfoUtils.openPrivacyProtocol(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // initViews must run before the flag handling below, because performClick needs the title
        // views found and this activity set as their listener.
        initViews();
        initTexts();
        // Example: createHelpIntent(ctx, 3) gives goHelpFlag 3, so item2Title is clicked,
        // item2Content toggles, and a DelayedItem2Task is posted.
        int goHelpFlag = getIntent().getIntExtra(EXTRA_FLAG_GO_HELP, 0);
        if(1 == goHelpFlag){
            APP.getInstance().showToastLong("防限抢技巧");
            // performClick runs onClick and toggleItemContent synchronously, so the section's
            // visibility has already flipped when the task is posted.
            item8Title.performClick();

            // The task is given this activity and runs 200 ms later on the app-wide handler, not
            // on one owned by the activity.
            APP.getInstance().getHandler().postDelayed(new DelayedItem8Task(this), 200);
        } else if(2 == goHelpFlag){
            APP.getInstance().showToastLong("微信抢红包必看");
            item1Title.performClick();
        }else if(3 == goHelpFlag){
            APP.getInstance().showToastLong("QQ抢红包必看");
            item2Title.performClick();

            APP.getInstance().getHandler().postDelayed(new DelayedItem2Task(this), 200);
        }else if(4 == goHelpFlag){
            APP.getInstance().showToastLong("软件自动关闭解决");
            item5Title.performClick();

            APP.getInstance().getHandler().postDelayed(new DelayedItem5Task(this), 200);
        }else if(5 == goHelpFlag){
            APP.getInstance().showToastLong("电脑抢红包教程");
            item7Title.performClick();

            APP.getInstance().getHandler().postDelayed(new HelpScrollRunnable(this), 200);
        }else if(6 == goHelpFlag){
            APP.getInstance().showToastLong("请允许 赚赚 多项 应用权限");
            item4Title.performClick();
            APP.getInstance().getHandler().postDelayed(new ScrollToFieldRunnable(this), 200);
        } else {
            APP.getInstance().showToastLong("万能教程\n点击每一项可展开");
        }
    }

    /**
     * Each lookup needs its id in activity_help; a missing id returns null and the
     * setOnClickListener or setText calls below would throw.
     */
    private void initViews() {
        item1Title = findViewById(R.id.item1_title_ll);
        item2Title = findViewById(R.id.item2_title_ll);
        item3Title = findViewById(R.id.item3_title_ll);
        item4Title = findViewById(R.id.item4_title_ll);
        item5Title = findViewById(R.id.item5_title_ll);
        item6Title = findViewById(R.id.item6_title_ll);
        item7Title = findViewById(R.id.item7_title_ll);
        item8Title = findViewById(R.id.item8_title_ll);
        item9Title = findViewById(R.id.item9_title_ll);

        item1Content = findViewById(R.id.item1_content_ll);
        item2Content = findViewById(R.id.item2_content_ll);
        item3Content = findViewById(R.id.item3_content_ll);
        item4Content = findViewById(R.id.item4_content_ll);
        item5Content = findViewById(R.id.item5_content_ll);
        item6Content = findViewById(R.id.item6_content_ll);
        item7Content = findViewById(R.id.item7_content_ll);
        item8Content = findViewById(R.id.item8_content_ll);
        item9Content = findViewById(R.id.item9_content_ll);

        protectXiaomiIcon = findViewById(R.id.help_protect_xiaomi);
        protectHuaweiIcon = findViewById(R.id.help_protect_huawei);
        protectOppoIcon = findViewById(R.id.help_protect_oppo);
        protectVivoIcon = findViewById(R.id.help_protect_vivo);
        protectMeizuIcon = findViewById(R.id.help_protect_meizu);
        protectSamsungIcon = findViewById(R.id.help_protect_samsung);
        protectLenovoIcon = findViewById(R.id.help_protect_lenovo);
        protectCoolpadIcon = findViewById(R.id.help_protect_coolpad);
        protectLetvIcon = findViewById(R.id.help_protect_letv);
        protectJinliIcon = findViewById(R.id.help_protect_jinli);

        ttsSelect = findViewById(R.id.tts_select);
        ttsRestartService = findViewById(R.id.tts_restart_service);
        wxQunLink = findViewById(R.id.get_wx_hb_qun);
        gotoSettingWxNotice = findViewById(R.id.goto_setting_wx_qhb_notice);
        gotoSettingQqNotice = findViewById(R.id.goto_setting_qq_qhb_notice);
        helpPermissionWx = findViewById(R.id.help_permission_wx);
        helpPermissionQq = findViewById(R.id.help_permission_qq);
        appOldDownload = findViewById(R.id.app_old_download);

        closeServiceOne = findViewById(R.id.close_qhb_service_one);
        closeServiceTwo = findViewById(R.id.close_qhb_service_two);

        privacyProtocol = findViewById(R.id.help_privacy_protocol);

        // Title rows, icons and action rows all share this activity as listener; onClick tells
        // them apart by reference equality.
        item1Title.setOnClickListener(this);
        item2Title.setOnClickListener(this);
        item3Title.setOnClickListener(this);
        item4Title.setOnClickListener(this);
        item5Title.setOnClickListener(this);
        item6Title.setOnClickListener(this);
        item7Title.setOnClickListener(this);
        item8Title.setOnClickListener(this);
        item9Title.setOnClickListener(this);

        protectXiaomiIcon.setOnClickListener(this);
        protectHuaweiIcon.setOnClickListener(this);
        protectOppoIcon.setOnClickListener(this);
        protectVivoIcon.setOnClickListener(this);
        protectMeizuIcon.setOnClickListener(this);
        protectSamsungIcon.setOnClickListener(this);
        protectLenovoIcon.setOnClickListener(this);
        protectCoolpadIcon.setOnClickListener(this);
        protectLetvIcon.setOnClickListener(this);
        protectJinliIcon.setOnClickListener(this);

        ttsSelect.setOnClickListener(this);
        ttsRestartService.setOnClickListener(this);
        gotoSettingWxNotice.setOnClickListener(this);
        gotoSettingQqNotice.setOnClickListener(this);
        helpPermissionWx.setOnClickListener(this);
        helpPermissionQq.setOnClickListener(this);
        appOldDownload.setOnClickListener(this);
        closeServiceOne.setOnClickListener(this);
        closeServiceTwo.setOnClickListener(this);
        privacyProtocol.setOnClickListener(this);

        // Each notice row shows two string resources on separate lines.
        gotoSettingWxNotice.setText(getString(R.string.wx654_above_setting) + "\n" + getString(R.string.adapt_wx_version));
        gotoSettingQqNotice.setText(getString(R.string.qq732_above_setting) + "\n" + getString(R.string.adapt_qq_version));
        // wxQunLink gets HTML markup through DialogHelper instead of a click listener.
        DialogHelper.setHtmlText(wxQunLink, "2. 如何加更多的微信红包群？<br/>" +
                "推荐这个微信群网站 <a href='http://www.weixinqun.com'>www.weixinqun.com 点击打开</a>");
    }

    private void initTexts() {
        // titleView, rightButton and leftIcon come from TitleBarActivity; the right button is made
        // visible here and opens FeedbackActivity from onClick.
        titleView.setText("抢红包教程（持续更新）");

        rightButton.setText("反馈");
        rightButton.setVisibility(View.VISIBLE);

        leftIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Maps a title row to the content layout with the same number and flips it between VISIBLE and
     * GONE. GONE removes the section from layout, so the sections below move up. onClick calls
     * this only for the nine titles, so one branch always matches.
     */
    private void toggleItemContent(View v) {
        LinearLayout contentLayout = null;
        if (v == item1Title) {
            contentLayout = item1Content;
        } else if (v == item2Title) {
            contentLayout = item2Content;
        } else if (v == item3Title) {
            contentLayout = item3Content;
        } else if (v == item4Title) {
            contentLayout = item4Content;
        } else if (v == item5Title) {
            contentLayout = item5Content;
        } else if (v == item6Title) {
            contentLayout = item6Content;
        } else if (v == item7Title) {
            contentLayout = item7Content;
        } else if (v == item8Title) {
            contentLayout = item8Content;
        } else if (v == item9Title) {
            contentLayout = item9Content;
        }
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProtectPopup(View v) {
        // -1 means no image for that slot and an empty string means no text; the view updates
        // below skip those slots, leaving whatever the layout defines.
        int pic_top_id = -1;
        int pic_tail_id = -1;
        // Default first tip; most branches append to it, some replace it, and the protectLetvIcon
        // branch keeps it unchanged.
        String tipContent1 = getString(R.string.backgroud_protect_lock);
        String tipContent2 = "";

        String model = "";

        // Example: this branch sets both image ids and a second tip, so all four slots are filled.
        // The protectVivoIcon branch instead appends to tipContent1, leaves tipContent2 empty and
        // both ids at -1, so only the title and first text are set.
        if (v == protectXiaomiIcon) {
            model = "小米手机";
            tipContent2 = "2、手机设置>电量和性能>应用配置(智能省电)>赚赚抢红包>无限制。";
            pic_top_id = R.drawable.pic_backgroud_protect;
            pic_tail_id = R.drawable.protect_xiaoami;
        } else if (v == protectHuaweiIcon) {
            model = "华为手机";
            tipContent2 = "2、三选一设置即可\ni、新系统：\n手机设置-应用 或 手机管家 -应用启动管理-赚赚抢红包-【手动管理】" +
                    "【灰色】-允许后台活动、允许自启动、允许关联启动【全部打开】。\nii、老系统：\n" +
                    "手机设置>电池>锁屏清理应用>赚赚抢红包【关闭】(表示不清理)；或在手机桌面打开手机管家>锁屏清理>赚赚抢红包【关闭】(表示不清理)。\n" +
                    "iii、更老系统：\n在手机桌面打开手机管家>电量设置>受保护应用>赚赚抢红包 高耗电【 打开】。";
            pic_top_id = -1;
            pic_tail_id = R.drawable.protect_huawei;
        } else if (v == protectOppoIcon) {
            model = "OPPO手机";
            tipContent1 = tipContent1 + "\n\n2、三选一设置即可\ni、新系统：\n" +
                    "ColorOS5.2(R17等型号)：手机设置>电池>关闭 深度省电 和 智能耗电保护，点击 自定义耗电保护>赚赚抢红包>允许后台运行 【开启】\n" +
                    "ii、老系统：\nColorOS3.0(R9、A59、A57、A37等型号)：" +
                    "手机设置>电池>耗电保护(或其他)>赚赚抢红包>后台冻结(或耗电优化、深度睡眠)【全部关闭】。" +
                    "\niii、更老系统：\nColorOS2.1(R7、A33、A31等型号)：" +
                    "安全中心>电量节省>右上角设置>纯净后台>将赚赚、微信、QQ加入后台运行白名单。";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectVivoIcon) {
            model = "VIVO手机";
            tipContent1 = tipContent1 + "\n\n2、在手机设置>电池>后台高耗电>赚赚抢红包 允许后台高耗电时继续运行。";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectMeizuIcon) {
            model = "魅族手机";
            tipContent1 = tipContent1 + "\n\n2、手机桌面打开手机管家>省电模式>耗电应用管理>保持运行>将赚赚抢红包加入白名单。";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectSamsungIcon) {
            model = "三星手机";
            tipContent1 = "操作方法(二选一)：\n" +
                    "在手机桌面 找到 智能管理器>自动运行应用程序>允许 赚赚抢红包 应用程序后台运行。\n\n" +
                    "或 智能管理器>内存>自动运行应用程序>允许 赚赚抢红包 屏幕关闭时继续运行应用程序。";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectLenovoIcon) {
            model = "联想手机";
            tipContent1 = "操作方法：\n在手机桌面打开安全中心>清理白名单>赚赚抢红包 加入白名单。";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectCoolpadIcon) {
            model = "酷派手机";
            tipContent1 = tipContent1 + "或在手机桌面打开酷管家>加速清理>设置白名单>将赚赚抢红包加入白名单。";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectLetvIcon) {
            model = "乐视手机";
            pic_top_id = -1;
            pic_tail_id = -1;
        } else if (v == protectJinliIcon) {
            model = "金立手机";
            tipContent1 = "操作方法：\n打开赚赚抢红包，点开后台软件列表(一般为手机左键，全面屏手机有对应的滑动手势)，出现后台运行程序列表。然后 长按 应用清理键，进入应用白名单。再点击底部“添加白名单”，找到赚赚抢红包，加入受保护白名单列表。";
            pic_top_id = R.drawable.protect_jinli;
            pic_tail_id = -1;
        } else {
            // Not reached from onClick, which calls this only for the ten icons; the overlay would
            // then be shown with none of its texts or images set.
            model = "";
            tipContent1 = "";
        }

        // Inflated without a parent and then attached to contentContainer; each call creates a new
        // overlay, and the field points to the newest one.
        protectPhonePopup = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_protect_phone, null);

        protectPhonePopup.setOnTouchListener(new TouchConsumeListener(this));
        contentContainer.addView(protectPhonePopup);

        TextView modelTv = protectPhonePopup.findViewById(R.id.help_protect_phone_tv);
        TextView tip1Tv = protectPhonePopup.findViewById(R.id.help_protect_phone_tv1);
        ImageView tip1Iv = protectPhonePopup.findViewById(R.id.help_protect_phone_iv1);
        TextView tip2Tv = protectPhonePopup.findViewById(R.id.help_protect_phone_tv2);
        ImageView tip2Iv = protectPhonePopup.findViewById(R.id.help_protect_phone_iv2);
        ImageView tip3Iv = protectPhonePopup.findViewById(R.id.help_protect_phone_iv3);

        // model is non-empty for every icon branch, so a tap always sets the overlay title.
        if (!TextUtils.isEmpty(model)) {
            modelTv.setText(model);
        }
        // Views are only ever made VISIBLE here and never hidden, so a slot without content keeps
        // the visibility given in layout_protect_phone.
        if (!TextUtils.isEmpty(tipContent1)) {
            tip1Tv.setText(tipContent1);
            tip1Tv.setVisibility(View.VISIBLE);
        }
        // The top image slot is filled by only two branches (protectXiaomiIcon and
        // protectJinliIcon); the others leave it at -1.
        if (-1 != pic_top_id) {
            tip1Iv.setImageResource(pic_top_id);
            tip1Iv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(tipContent2)) {
            tip2Tv.setText(tipContent2);
            tip2Tv.setVisibility(View.VISIBLE);
        }
        // The tail image slot is filled only for protectXiaomiIcon and protectHuaweiIcon, the same
        // two branches that set tipContent2.
        if (-1 != pic_tail_id) {
            tip2Iv.setImageResource(pic_tail_id);
            tip2Iv.setVisibility(View.VISIBLE);
        }
    }
}
