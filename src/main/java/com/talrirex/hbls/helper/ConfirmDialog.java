/*
 * One-button dialog built from the dialog_confirm layout. The constructor inflates the layout,
 * fills in the message and button text, and routes the button to the DialogCallback along with
 * this dialog. The dialog never dismisses itself.
 */
package com.talrirex.hbls.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrirex.hbls.R;

/**
 * 单按钮提示框：按钮只调用回调，是否关闭由回调决定
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final DialogCallback callback;
    private final TextView messageView;

    public ConfirmDialog(Context context, CharSequence message, String button, DialogCallback callback) {
        super(context, R.style.simple_dialog_style);
        this.callback = callback;
        // Inflated with a null parent, so the root's layout_ attributes are not applied before
        // setContentView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        messageView = rootView.findViewById(R.id.confirm_dialog_message_tv);
        Button confirmButton = rootView.findViewById(R.id.confirm_dialog_btn);
        messageView.setText(message);
        confirmButton.setText(button);
        confirmButton.setOnClickListener(this);
        setContentView(rootView);
    }

    /**
     * Package-private so that DialogHelper can restyle the message after construction.
     */
    TextView getMessageView() {
        return messageView;
    }

    @Override
    public void onClick(View view) {
        callback.onConfirm(this);
    }
}
