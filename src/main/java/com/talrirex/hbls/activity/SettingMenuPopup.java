/*
 * Shows a four-entry drop-down menu anchored to a view on the settings screen and dims the
 * activity window while it is open. showMoreMenu inflates the menu, attaches one
 * MoreMenuClickListener to all four entries, shows the popup, then sets the window alpha to 0.6.
 * PopupDismissListener receives this object so it can react when the popup closes, and
 * setWindowAlpha is the shared way to change the dimming.
 */
package com.talrirex.hbls.activity;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talrirex.hbls.R;

public class SettingMenuPopup {
    SettingActivity activity;

    public SettingMenuPopup(SettingActivity activity) {
        this.activity = activity;
    }

    public void showMoreMenu(View anchorView) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.menu_more_of_setting_activity, null);
        View expireView = contentView.findViewById(R.id.expire);
        View noticeView = contentView.findViewById(R.id.notice);
        View helpView = contentView.findViewById(R.id.help);
        View feedbackView = contentView.findViewById(R.id.feedback);

        // The width is 130dp converted for the current density, for example 390 px at density 3,
        // and the height wraps the content. The final true makes the popup focusable, so it takes
        // touch input and the back key.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130.0f, activity.getResources().getDisplayMetrics());
        final PopupWindow popupWindow = new PopupWindow(contentView, widthPx, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        MoreMenuClickListener menuClickListener = new MoreMenuClickListener(this, popupWindow, expireView, noticeView, helpView, feedbackView);

        expireView.setOnClickListener(menuClickListener);
        noticeView.setOnClickListener(menuClickListener);
        helpView.setOnClickListener(menuClickListener);
        feedbackView.setOnClickListener(menuClickListener);

        // The negative x offset moves the popup 90dp to the left of the anchor's left edge.
        int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, activity.getResources().getDisplayMetrics());
        // A non-null background is set because older platform versions need one before a
        // PopupWindow closes on outside touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.more_popup_window_animation);
        popupWindow.showAsDropDown(anchorView, -rightMarginPx, 0);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));

        // Dims the whole activity window to 60% opacity; nothing in this method restores it.
        setWindowAlpha(0.6f);
    }

    /**
     * The window's layout params must be written back with setAttributes, or the alpha change has
     * no effect.
     */
    public void setWindowAlpha(float alpha) {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

}
