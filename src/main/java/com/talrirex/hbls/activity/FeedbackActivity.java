/*
 * Collects user feedback and offers ways to get in touch, with every click handled by one onClick
 * method. Submitting requires a message of at least 20 characters, a non-empty contact and a
 * passing network check; it then posts FeedbackCommitTask on the app handler with a 500 ms delay.
 * The other buttons copy the feedback email or a device report to the clipboard, or open an email
 * draft built from the app name and that report, and each logs an analytics event. onCreate sets
 * the layout before initTitle and initViews because both look up views in it.
 */
package com.talrirex.hbls.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.R;
import com.talrirex.hbls.permission.TitleBarActivity;
import com.talrirex.hbls.helper.Analytics;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DeviceInfoUtils;

public class FeedbackActivity extends TitleBarActivity implements View.OnClickListener {
    private TextView emailView;
    private TextView qqView;
    private Button commitButton;
    private EditText messageEdit;
    private EditText contactEdit;
    private Button copyEmailButton;
    private Button copyUserInfoButton;
    private Button openMailboxButton;

    /**
     * Builds the intent that opens this screen from any context.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            finish();
        } else if (v == commitButton) {
            // The click is logged before validation, so rejected attempts are counted too.
            Analytics.onEvent(FeedbackActivity.this, "feedback_advice_click");
            String message = messageEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            // length() counts UTF-16 chars, so a 20-character Chinese message passes, while 19
            // characters shows the toast and stops.
            if (TextUtils.isEmpty(message) || message.length() < 20) {
                APP.getInstance().showToastShort("反馈内容至少20字");
                return;
            }
            if (TextUtils.isEmpty(contact)) {
                APP.getInstance().showToastShort("请填写联系方式");
                return;
            }
            // Returns without posting anything when the network check fails.
            if (!AppUtils.isNetworkAvailable(FeedbackActivity.this, true)) {
                return;
            }
            // The task is built with this activity and runs 500 ms later on the app handler, not
            // inside this click.
            APP.getInstance().getHandler().postDelayed(new FeedbackCommitTask(this),500);
        } else if (v == copyEmailButton) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("email", AppConfig.feedbackEmail));
            APP.getInstance().showToastLong("邮箱已复制\n长按可粘贴");
            Analytics.onEvent(FeedbackActivity.this, "feedback_copy_email_click");
        } else if (v == copyUserInfoButton) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("userinfo", DeviceInfoUtils.getDeviceInfoReport()));
            APP.getInstance().showToastLong(getString(R.string.id_copy_success));
            Analytics.onEvent(FeedbackActivity.this, "feedback_copy_userinfo_click");
        } else if (v == openMailboxButton) {
            // The subject carries the app name. The body asks for a clear problem description and,
            // for payment issues, a screenshot of the payment record, then appends the device
            // report.
            String title = "【" + getString(R.string.app_name) + "用户反馈】:";
            StringBuilder body = new StringBuilder();
            body.append("1、请详细说明问题【此处必须写清楚问题】：\n\n\n");
            body.append("【附：若 付款成功软件未激活 或 重复付款，请将 付款记录详情 截图添加到附件，一起发给我们，谢谢！】\n\n");
            body.append("2、").append(DeviceInfoUtils.getDeviceInfoReport()).append("\n\n\n\n");
            ShareHelper.shareByEmail(FeedbackActivity.this, title, body.toString(), AppConfig.feedbackEmail);
            Analytics.onEvent(FeedbackActivity.this, "feedback_open_mailbox_click");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitle();
        initViews();
    }

    private void initViews() {
        messageEdit = findViewById(R.id.feedback_msg_et);
        contactEdit = findViewById(R.id.feedback_contact_et);
        commitButton = findViewById(R.id.feedback_advise_commit_btn);
        commitButton.setOnClickListener(this);
        emailView = findViewById(R.id.feedback_email_tv);
        // The notice is formatted with the configured feedback email, the same value the copy
        // button puts on the clipboard.
        emailView.setText(String.format(getString(R.string.feedback_email_notice), AppConfig.feedbackEmail));
        copyEmailButton = findViewById(R.id.feedback_copy_email_btn);
        copyUserInfoButton = findViewById(R.id.feedback_copy_userinfo_btn);
        openMailboxButton = findViewById(R.id.feedback_open_mailbox_btn);
        copyEmailButton.setOnClickListener(this);
        copyUserInfoButton.setOnClickListener(this);
        openMailboxButton.setOnClickListener(this);
        qqView = findViewById(R.id.feedback_qq_tv);
        // The notice is formatted with the configured group number from AppConfig.
        qqView.setText(String.format(getString(R.string.feedback_qq_notice), AppConfig.feedbackQqGroup));
    }

    private void initTitle() {
        titleView.setText("反馈");
        leftIcon.setOnClickListener(this);
    }

}
