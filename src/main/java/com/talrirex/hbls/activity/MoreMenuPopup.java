/*
 * Builds and shows the main screen's overflow popup on each call, with nothing reused between
 * calls. The six item views come from a newly inflated layout and all share one
 * PopupMenuClickListener. That listener gets this object, the popup and every item view, so it can
 * tell the clicks apart.
 */
package com.talrirex.hbls.activity;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrirex.hbls.R;

/**
 * The main screen's "more" menu: accessibility settings, notification settings, feedback, rating,
 * version and manual update check, all handled by PopupMenuClickListener.
 */
public class MoreMenuPopup {
    /**
     * Used as the context for inflating and for the display metrics that convert dp to pixels.
     */
    QhbActivity activity;

    public MoreMenuPopup(QhbActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a focusable popup 150dp wide below the anchor, shifted 110dp to the left.
     */
    public void showMoreMenu(View anchorView) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.menu_more_of_main_activity, null);
        View accessibilityView = contentView.findViewById(R.id.more_accessibility);
        View notificationView = contentView.findViewById(R.id.more_notification);
        View feedbackView = contentView.findViewById(R.id.more_feedback);
        View ratingView = contentView.findViewById(R.id.more_rating);
        View versionView = contentView.findViewById(R.id.more_version);
        View updateView = contentView.findViewById(R.id.more_update);

        // applyDimension scales by screen density, so at a density of 3 the 150dp width becomes
        // 450px and the 110dp offset below becomes 330px.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0f, activity.getResources().getDisplayMetrics());
        // The last argument, true, makes the popup focusable, so it takes key events such as Back
        // while it is shown.
        PopupWindow popupWindow = new PopupWindow(contentView, widthPx, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        PopupMenuClickListener listener = new PopupMenuClickListener(this, popupWindow, accessibilityView, notificationView,
                feedbackView, ratingView, versionView, updateView);
        accessibilityView.setOnClickListener(listener);
        notificationView.setOnClickListener(listener);
        feedbackView.setOnClickListener(listener);
        ratingView.setOnClickListener(listener);
        versionView.setOnClickListener(listener);
        updateView.setOnClickListener(listener);

        int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110.0f, activity.getResources().getDisplayMetrics());
        // A background lets outside touches and Back dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.more_popup_window_animation);
        // The negative x offset places the menu's left edge 110dp left of the anchor's left edge,
        // so the 150dp menu reaches 40dp to the right of it.
        popupWindow.showAsDropDown(anchorView, -rightMarginPx, 0);
    }
}
