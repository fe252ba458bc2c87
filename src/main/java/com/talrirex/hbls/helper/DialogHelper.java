/*
 * Static helpers for dialogs and views: sizing a ScrollView to a share of the screen, drawing a
 * view into a bitmap, showing HTML text in a ConfirmDialog, making a TextView's links clickable,
 * and hiding the soft keyboard. An instance also serves as the DialogCallback whose confirm only
 * dismisses, which gives showHtmlDialog its close button.
 */
package com.talrirex.hbls.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 对话框相关的小工具；作为 DialogCallback 时点击按钮即关闭对话框
 */
public class DialogHelper implements DialogCallback {

    /**
     * 滚动区域的高度设为屏幕高度的 ratio 倍
     */
    public static void setScrollHeightRatio(ScrollView scrollView, float ratio) {
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // Example: a screen 1920 pixels tall with ratio 0.5 gives 960. The cast truncates toward
        // zero.
        params.height = (int) (scrollView.getResources().getDisplayMetrics().heightPixels * ratio);
        scrollView.setLayoutParams(params);
    }

    /**
     * 把已布局的 View 画到一张 Bitmap 上
     */
    public static Bitmap captureViewBitmap(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 显示一段 HTML 文字（链接可点，换行符照样换行），一个“我知道了”按钮关闭
     */
    public static void showHtmlDialog(boolean cancelable, Activity activity, boolean cancelOnTouchOutside, String html) {
        // Newlines become <br/> first because Html.fromHtml treats plain newlines as whitespace.
        ConfirmDialog dialog = new ConfirmDialog(activity, Html.fromHtml(html.replace("\n", "<br/>")), "我知道了", new DialogHelper());
        dialog.getMessageView().setGravity(Gravity.LEFT);
        // LinkMovementMethod makes the links in the spanned message respond to taps.
        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public static void setHtmlText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is closed. Flag 0 adds no
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
    }
}
