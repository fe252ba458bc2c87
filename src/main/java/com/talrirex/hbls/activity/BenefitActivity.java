/*
 * Shows a screen with two collapsible benefit sections and handles every tap through one onClick
 * dispatcher. The first section copies or shares a fixed search code and saves or shares a
 * captured image. The second opens a download link and copies or shares an invite code taken from
 * string resources. Taps that need to write images first request WRITE_EXTERNAL_STORAGE and pass
 * this activity to a callback object; saveQrcode renders the capture_pic view into a JPEG in the
 * directory from StoragePaths.getAppDir.
 */
package com.talrirex.hbls.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.permission.TitleBarActivity;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;

public class BenefitActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * The two title layouts are the tap targets; the two content layouts are what toggleContent
     * shows or hides.
     */
    private LinearLayout item1TitleLayout;
    private LinearLayout item2TitleLayout;
    private LinearLayout item1ContentLayout;
    private LinearLayout item2ContentLayout;
    private TextView copySearchCodeView;
    private TextView saveQrcodeView;
    private TextView shareSearchCodeView;
    private TextView shareQrcodeView;

    private TextView downloadAppView;
    private TextView copyInviteCodeView;
    private TextView shareTextView;
    private TextView sharePicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit);
        initViews();

        // The toast tells the user that each item can be tapped to expand it.
        APP.getInstance().showToastShort("点击可展开\n每一项福利");
    }

    private void initViews() {
        titleView.setText(getString(R.string.get_benefit));
        leftIcon.setOnClickListener(this);
        /**
         * 支付宝红包福利
         */
        item1TitleLayout = findViewById(R.id.item1_title_ll);
        item2TitleLayout = findViewById(R.id.item2_title_ll);
        item1TitleLayout.setOnClickListener(this);
        item2TitleLayout.setOnClickListener(this);
        item1ContentLayout = findViewById(R.id.item1_content_ll);
        item2ContentLayout = findViewById(R.id.item2_content_ll);
        copySearchCodeView = findViewById(R.id.copy_code_open_zfb_tv);
        saveQrcodeView = findViewById(R.id.save_qrcode_open_zfb_tv);
        shareSearchCodeView = findViewById(R.id.share_zfb_search_code_tv);
        shareQrcodeView = findViewById(R.id.share_zfb_qrcode_tv);
        leftIcon.setOnClickListener(this);
        copySearchCodeView.setOnClickListener(this);
        saveQrcodeView.setOnClickListener(this);
        shareSearchCodeView.setOnClickListener(this);
        shareQrcodeView.setOnClickListener(this);
        /**
         * 粉象福利
         */
        downloadAppView = findViewById(R.id.download_fxsh_app);
        copyInviteCodeView = findViewById(R.id.copy_fxsh_invite_code);
        shareTextView = findViewById(R.id.share_fxsh_txt);
        sharePicView = findViewById(R.id.share_fxsh_pic);
        downloadAppView.setOnClickListener(this);
        copyInviteCodeView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        sharePicView.setOnClickListener(this);
        // The label shows the same invite code resource that the copy tap later puts on the
        // clipboard, so the two always match.
        copyInviteCodeView.setText("点击复制 邀请码 " + getString(R.string.fxsh_invite_code));

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields assigned in initViews, so a view not
        // registered there falls through with no action.
        if (v == leftIcon) {
            finish();
        } else if (v == item1TitleLayout || v == item2TitleLayout) {
            toggleContent(v);
        } else if (v == copySearchCodeView) {
            //复制搜索码
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the search code, then tries to open the other app so the user can paste it
            // there; the analytics event is logged whichever way the launch goes.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("label", "523092252"));
            APP.getInstance().showToastLong("搜索码 已复制");
            openAlipay();
            Analytics.onEvent(BenefitActivity.this, "zfb_hb", "get_hb_search");
        } else if (v == saveQrcodeView) {
            // Nothing is saved here: the request carries the permission, the prompt text shown for
            // it and a callback built with this activity, and the same pattern is used for the two
            // image-sharing taps below.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"写手机存储：保存图片"}, new BenefitQrSaveCallback(this));
        } else if (v == shareSearchCodeView) {
            //分享搜索码
            ShareHelper.shareText(BenefitActivity.this, "分享支付宝红包搜索码", "打开支付宝首页，搜索“523092252”，即可领红包");
            Analytics.onEvent(BenefitActivity.this, "zfb_hb", "share_hb_search");
        } else if (v == shareQrcodeView) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"写手机存储：保存图片"}, new BenefitQrDelayCallback(this));

        } else if (v == downloadAppView) {
            AppUtils.openUrlChooser(this, getString(R.string.fxsh_download_url), "下载粉象生活APP");
        } else if (v == copyInviteCodeView) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("invite_code",
                            getString(R.string.fxsh_invite_code)));
            APP.getInstance().showToastLong("邀请码已复制\n长按可粘贴");
        } else if (v == shareTextView) {
            ShareHelper.shareText(this, "文字分享 粉象生活", getString(R.string.fxsh_share_to_other) + getString(R.string.fxsh_invite_code));
        } else if (v == sharePicView) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"写手机存储：保存图片"}, new QrShareCallback(this));
        }

    }

    /**
     * If getting or starting the launch intent throws, the catch shows an install hint and opens a
     * web page instead; a failure in that fallback is swallowed, so the tap simply does nothing
     * more.
     */
    void openAlipay() {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            startActivity(intent);
        } catch (Exception e) {
            try {
                APP.getInstance().showToastLong("请先下载安装支付宝");
                Uri uri = Uri.parse("https://mobile.alipay.com");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e2) {

            }

        }
    }

    /**
     * Returns the saved file, or null when the app directory is unavailable or any step of
     * capture, scaling or writing throws.
     */
    File saveQrcode() {
        String appDir = StoragePaths.getAppDir(BenefitActivity.this);
        if (appDir != null) {
            try {
                Bitmap bitmap = DialogHelper.captureViewBitmap(findViewById(R.id.capture_pic));
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scales the capture to 1080 px wide while keeping the aspect ratio. For example,
                // a 720 x 1280 capture gives a ratio of 1.5 and a newHeight of 1920.
                double ratio = 1080.0 / width;
                int newHeight = (int) (height * ratio);
                bitmap = Bitmap.createScaledBitmap(bitmap, 1080, newHeight, true);
                //保存
                File file = new File(appDir + "zfb_hb_qrcode.jpg");
                // The file name is fixed, so each save replaces the previous image.
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. The bitmap is recycled right after
                // compressing, so it must not be used after this point.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                bitmap.recycle();
                fos.close();
                //通知图库更新
                BenefitActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only the two title layouts reach here from onClick, and each maps to its own content layout;
     * a tap shows a hidden section or hides a visible one.
     */
    private void toggleContent(View titleV) {
        LinearLayout content;
        if (titleV == item1TitleLayout) {
            content = item1ContentLayout;
        } else if (titleV == item2TitleLayout) {
            content = item2ContentLayout;
        } else {
            content = null;
        }
        if (content.getVisibility() == View.VISIBLE) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
    }
}
