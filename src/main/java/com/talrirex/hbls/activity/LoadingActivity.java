/*
 * Runs the splash screen that gates entry into QhbActivity. onCreate closes duplicate launcher
 * instances, records the start time and picks a splash image. checkAgreement then shows the
 * agreement dialog, or goes straight to requestPermissions if it was already accepted, which
 * passes a LoadingCallback to the base class. checkNetworkAndLoad starts DateCheckTask, or shows a
 * retry dialog when there is no network. enterMain initialises the app and posts the hand-off so
 * the splash stays up for about two seconds in total.
 */
package com.talrirex.hbls.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.Channel;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.permission.PermissionActivity;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.ConfirmDialog;
import com.talrirex.hbls.helper.ConfirmDialog2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class LoadingActivity extends PermissionActivity {

    /**
     * Compared with today's formatted date in onActivityResult; while it is null, TextUtils.equals
     * returns false and the wrong-date toast is shown.
     */
    String expectedDate;
    /**
     * Pattern yields a four-digit year, two-digit month and two-digit day joined by dots, so both
     * sides of the comparison in onActivityResult must use this same format.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    private long startTime;
    ConfirmDialog loadingDialog;

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Only request code 1001 is handled; on a date match the loading dialog is closed before
        // enterMain, otherwise the user stays here with a toast.
        if(requestCode == 1001) {
            String date = dateFormat.format(new Date());
            if (TextUtils.equals(expectedDate, date)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                enterMain();
            } else {
                APP.getInstance().showToastShort("手机日期错误，请检查。");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class initialises.
        APP.getInstance().isDebug = true;

        super.onCreate(savedInstanceState);

        // A launcher start that is not the task root is a duplicate instance; close it.
        boolean intentMain = getIntent() != null && Intent.ACTION_MAIN.equals(getIntent().getAction());
        // All three conditions must hold: a launcher MAIN start that is not the task root; any
        // other non-root start carries on normally.
        if (!isTaskRoot() && intentMain && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            finish();
            return;
        }

        // Baseline for getRemainingDelay; taken before layout inflation so the inflation time
        // counts toward the minimum splash time.
        startTime = System.currentTimeMillis();

        setContentView(R.layout.activity_loading);

        initViews();

        checkAgreement();
    }

    final void loadData() {
        new DateCheckTask(this).execute(null,null);
    }

    private void checkAgreement() {
        if(!QhbPrefs.getInstance().isSignAgreeClicked()) {
            String agreement = getString(R.string.loadding_page_agreement);
            // The string must contain 《 before 》; the span runs from the opening bracket through
            // the closing one, e.g. brackets at 5 and 12 give span 5 to 13.
            int protocolLeft = agreement.indexOf("《");
            int protocolRight = agreement.indexOf("》")+1;
            SpannableString agreementText = new SpannableString(agreement);
            agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#009ad6")), protocolLeft, protocolRight, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(new ProtocolClickableSpan(this), protocolLeft, protocolRight, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The dialog cannot be cancelled, so the user must press one of its two buttons, both
            // handled by LoadingDialogCallback.
            ConfirmDialog2 agreementDialog = new ConfirmDialog2(this,"用户协议和隐私政策",agreementText,"暂不使用","同意并继续",new LoadingDialogCallback(this));
            agreementDialog.getMessageView().setGravity(Gravity.LEFT);
            // Needed so taps on the ProtocolClickableSpan reach the span instead of being ignored
            // by the TextView.
            agreementDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
            agreementDialog.setCancelable(false);
            agreementDialog.show();
        } else {
            requestPermissions();
        }
    }

    final void enterMain() {
        APP instance = APP.getInstance();
        instance.initAll();
        // Posted on the shared app handler rather than this view, after the remaining splash time.
        instance.getHandler().postDelayed(new OpenQhbActivityRunnable(this),getRemainingDelay());
    }

    private void initViews() {
        ImageView topIv = findViewById(R.id.loading_pic_iv);
        ImageView bottomIv = findViewById(R.id.loading_bottom_iv);
        findViewById(R.id.loading_feedback_iv).setOnClickListener(new ContactClickListener(this));
        Channel channel = AppConfig.channel;
        // nextInt(10) gives 0 to 9, so values 0 to 7 (8 in 10) show pic_loading with the bottom
        // image; other channels always get pic_loading2 without it.
        if(channel == Channel.xzh_hbls) {
            Random r = new Random();
            int rInt = r.nextInt(10);
            if(rInt < 8) {
                topIv.setImageResource(R.drawable.pic_loading);
                bottomIv.setVisibility(View.VISIBLE);
            } else {
                topIv.setImageResource(R.drawable.pic_loading2);
                bottomIv.setVisibility(View.GONE);
            }
        } else {
            topIv.setImageResource(R.drawable.pic_loading2);
            bottomIv.setVisibility(View.GONE);
        }
    }

    private long getRemainingDelay() {
        // Pads the splash to 2000 ms: elapsed 600 gives 1400 ms; elapsed 0 or 2500 falls to the
        // 100 ms floor.
        long delay = System.currentTimeMillis() - startTime;
        if (delay > 0 && delay < 2000) {
            delay = 2000 - delay;
        } else {
            delay = 100L;
        }
        return delay;
    }

    final void requestPermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Index-aligned with permissions: each entry explains the permission at the same position,
        // so both arrays must change together.
        String[] notice = new String[] {
                "读手机存储：应用数据读取",
                "写手机存储：应用数据保存",
                "获取手机信息：应用统计",
                "获取定位：应用统计"
        };
        this.requestPermissionsWithSettings(permissions,notice,new LoadingCallback(this));
    }

    final void checkNetworkAndLoad() {
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(this,false);
        if(isNetworkAvailable) {
            loadData();
        } else {
            // With no network the dialog cannot be dismissed; its only button hands control to
            // NetworkRetryCallback.
            ConfirmDialog networkErrorDialog = new ConfirmDialog(this,"亲，网络连接失败，\n请检查网络后重试。","重试",new NetworkRetryCallback(this));
            // Not cancellable, so the only way on is the retry button.
            networkErrorDialog.setCancelable(false);
            networkErrorDialog.show();
        }
    }
}
