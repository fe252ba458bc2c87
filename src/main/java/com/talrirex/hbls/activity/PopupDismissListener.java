package com.talrirex.hbls.activity;

import android.widget.PopupWindow;

/**
 * Undoes the dimming showMoreMenu applies when the more menu closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final SettingMenuPopup menuPopup;

    PopupDismissListener(SettingMenuPopup menuPopup) {
        this.menuPopup = menuPopup;
    }

    @Override
    public void onDismiss() {
        // Restores full opacity however the menu closed, whether by item, outside touch or Back.
        menuPopup.setWindowAlpha(1.0f);
    }
}
