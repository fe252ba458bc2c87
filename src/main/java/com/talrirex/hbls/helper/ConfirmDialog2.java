/*
 * Two-button confirm dialog built from dialog_confirm2. The main constructor fills in the title,
 * message and button texts and hooks both buttons to onClick, which calls onCancel for the left
 * button and onConfirm for the right. The dialog never dismisses itself. The shorter constructors
 * pass a null title, and the shortest also supplies 取消 and 确定 as button texts. The getters expose
 * every view so callers can change them after construction, for example to fill the tip view,
 * which this class leaves as the layout has it.
 */
package com.talrirex.hbls.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrirex.hbls.R;

/**
 * 双按钮确认框：左按钮 onCancel，右按钮 onConfirm；按钮只调用回调，是否关闭由回调决定
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    private final DialogButtonCallback callback;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView tipView;
    private final Button leftButton;
    private final Button rightButton;

    public ConfirmDialog2(Context context, String title, CharSequence message, String left, String right,
                          DialogButtonCallback callback) {
        super(context, R.style.simple_dialog_style);
        this.callback = callback;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm2, null);
        titleView = rootView.findViewById(R.id.confirm2_title_tv);
        messageView = rootView.findViewById(R.id.confirm2_message_tv);
        tipView = rootView.findViewById(R.id.confirm2_tip_tv);
        leftButton = rootView.findViewById(R.id.confirm2_left_btn);
        rightButton = rootView.findViewById(R.id.confirm2_right_btn);
        // A null or empty title leaves the title view as the layout sets it. Only a non-empty
        // title is set and made visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
        leftButton.setText(left);
        rightButton.setText(right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setContentView(rootView);
    }

    public ConfirmDialog2(Context context, String message, String left, String right, DialogButtonCallback callback) {
        // Passes a null title, so the title view keeps the visibility the layout gives it.
        this(context, null, message, left, right, callback);
    }

    public ConfirmDialog2(Context context, String message, DialogButtonCallback callback) {
        this(context, null, message, "取消", "确定", callback);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getTipView() {
        return tipView;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity. A click from any other view does nothing.
        if (view == leftButton) {
            callback.onCancel(this);
        } else if (view == rightButton) {
            callback.onConfirm(this);
        }
    }
}
