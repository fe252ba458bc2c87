/*
 * Drives sharing from the main screen. share records the share time, hides the red dot and opens a
 * dialog whose close, picture and text entries get a ShareDialogClickListener holding this helper.
 * shareQrImage captures shareCardView, which only share sets, so it must run after share has built
 * the dialog. The static helpers wrap the system share and email choosers and turn any exception
 * into a toast.
 */
package com.talrirex.hbls.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.StoragePaths;
import com.talrirex.hbls.helper.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The main screen's share button and the share dialog (picture or text), plus the static share
 * calls the other screens use.
 */
public class ShareHelper {
    QhbActivity activity;
    /**
     * Reset on each share call to the card in the newly inflated dialog.
     */
    private View shareCardView;

    public ShareHelper(QhbActivity activity) {
        this.activity = activity;
    }

    /**
     * Records the share time (isShareDue then hides the red dot for 25 days), hides the dot now and
     * shows the share dialog.
     */
    public void share() {
        QhbPrefs.getInstance().saveShareSuccessTime();
        activity.getSharePoint().setVisibility(View.INVISIBLE);

        Dialog dialog = new Dialog(activity, R.style.simple_dialog_style);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        shareCardView = dialogView.findViewById(R.id.share_card_ll);
        TextView appNameTv = dialogView.findViewById(R.id.share_app_name_tv);
        TextView urlTv = dialogView.findViewById(R.id.share_url_tv);
        Button closeBtn = dialogView.findViewById(R.id.share_close_btn);
        LinearLayout pictureLl = dialogView.findViewById(R.id.share_picture_ll);
        LinearLayout textLl = dialogView.findViewById(R.id.share_text_ll);
        appNameTv.setText(activity.getString(R.string.app_name));
        urlTv.setText("下载地址：" + getDownloadUrl());

        // One listener serves close, picture and text, and it is given this helper.
        ShareDialogClickListener listener = new ShareDialogClickListener(this, closeBtn, dialog, pictureLl, textLl);
        closeBtn.setOnClickListener(listener);
        pictureLl.setOnClickListener(listener);
        textLl.setOnClickListener(listener);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Shares the text guide: what the app does and where to download it.
     */
    void shareTextGuide() {
        String appName = activity.getString(R.string.app_name);
        shareText(activity, "文字分享 " + appName,
                "推荐一款微信、QQ自动抢红包软件【" + appName + "】，下载地址：" + getDownloadUrl());
    }

    /**
     * Saves the share card of the dialog (app name and download address) as a picture in the app
     * folder, lets the gallery pick it up and shares it.
     */
    void shareQrImage() {
        // A null folder ends in the failure toast before anything is written. The path is built by
        // plain concatenation, so the folder string must already end with a separator.
        String appDir = StoragePaths.getAppDir(activity);
        if (appDir == null) {
            APP.getInstance().showToastLong("图片保存失败");
            return;
        }
        try {
            // An exception from capturing or writing lands in the catch below and shows the same
            // save failure toast.
            Bitmap bitmap = DialogHelper.captureViewBitmap(shareCardView);
            File file = new File(appDir + "share_qrcode.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. Because the file name is fixed, each share
            // overwrites the previous picture.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The media scan broadcast adds the saved picture to the gallery.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            shareImageFile(activity, "图片分享 " + activity.getString(R.string.app_name), file);
        } catch (Exception e) {
            e.printStackTrace();
            APP.getInstance().showToastLong("图片保存失败");
        }
    }

    /**
     * The first channel address, after its "label-" prefix.
     */
    private static String getDownloadUrl() {
        // Only the first entry is used; "label-abc" gives "abc", and with no dash indexOf returns
        // -1, so the whole entry comes back.
        String item = AppConfig.getChannelUrls()[0];
        return item.substring(item.indexOf("-") + 1);
    }

    /**
     * Any exception while building or starting the chooser is caught and shown as the share
     * failure toast.
     */
    public static void shareText(Activity activity, String title, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            e.printStackTrace();
            APP.getInstance().showToastLong("分享失败");
        }
    }

    public static void shareByEmail(Activity activity, String subject, String body, String email) {
        try {
            // The mailto URI sets the recipient, and ACTION_SENDTO limits the choice to apps that
            // handle that scheme.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            activity.startActivity(Intent.createChooser(intent, "发送邮件"));
        } catch (Exception e) {
            e.printStackTrace();
            APP.getInstance().showToastLong("未找到邮箱应用");
        }
    }

    public static void shareImageFile(Activity activity, String title, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority comes from a string resource and must match the provider declared
                // in the manifest.
                uri = FileProvider.getUriForFile(activity, activity.getString(R.string.app_file_provider), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            e.printStackTrace();
            APP.getInstance().showToastLong("分享失败");
        }
    }
}
