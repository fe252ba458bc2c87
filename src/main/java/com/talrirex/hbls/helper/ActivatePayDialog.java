/*
 * Builds a payment dialog for one of two plan tiers, chosen by payType 1 or 2, and reports the
 * user's decision through PayDialogCallback. The constructor inflates the layout and fills the
 * title, message, expiry and alipay texts by formatting string resources with tier-specific
 * arguments. It then selects the alipay option, shows the wechat option only when
 * AppConfig.isOffline, and routes every click to onClick. selectPay keeps useAlipay and price
 * current, and onClick passes both to onConfirm once a network check passes. Only the close button
 * dismisses the dialog here; cancel and confirm hand the dialog to the callback.
 */
package com.talrirex.hbls.helper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.Channel;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.activity.SettingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ActivatePayDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast to SettingActivity when the expiry notice is clicked; the constructor only accepts a
     * SettingActivity, so that cast holds.
     */
    final Activity activity;
    /**
     * Tier 1 and tier 2 select the texts and prices; any other value leaves the templates
     * unformatted and price at 0.
     */
    private final int payType;
    private final PayDialogCallback callback;
    private Button closeButton;
    private TextView expireNotice;
    private TextView alipayText;
    private TextView wechatText;
    private TextView payText;
    private boolean useAlipay = true;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;

    /**
     * Set only by selectPay. For example, tier 1 with alipay gives 22.2.
     */
    private float price;    // 支付金额

    public ActivatePayDialog(SettingActivity activity, int payType, PayDialogCallback callback) {
        super(activity, R.style.simple_dialog_style);
        this.activity = activity;
        this.payType = payType;
        this.callback = callback;

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_activate_pay, null);

        ScrollView sv = rootView.findViewById(R.id.sv);
        DialogHelper.setScrollHeightRatio(sv, 0.4f);

        closeButton = (Button) rootView.findViewById(R.id.activate_pay_close_btn);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.activate_pay_title_tv);
        TextView messageView = (TextView) rootView.findViewById(R.id.activate_pay_message_tv);
        expireNotice = (TextView) rootView.findViewById(R.id.activate_pay_expire_notice);
        alipayText = (TextView) rootView.findViewById(R.id.alipay);
        wechatText = (TextView) rootView.findViewById(R.id.wxpay);
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.activate_pay_cancel_ll);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.activate_pay_confirm_ll);
        payText = (TextView) rootView.findViewById(R.id.activate_pay_topay_tv);

        String title = activity.getString(R.string.activate_dialog_title);
        String message = activity.getString(R.string.activate_dialog_pay_message);
        String expire = activity.getString(R.string.activate_dialog_expire_explain);
        String text = activity.getString(R.string.activate_dialog_alipay_text);
        // Tier 1 fills the label, today's date as yyyy.MM.dd, 75 for the expiry text and 0.8 for
        // the alipay text; tier 2 uses 150 and 1.0 instead.
        if (1 == payType) {
            title = String.format(title, "普通");
            message = String.format(message, "普通",
                    new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
            expire = String.format(expire, "普通", Integer.valueOf(75));
            text = String.format(text, QhbPrefs.formatDecimal(0.8f));
        } else if (2 == payType) {
            title = String.format(title, "高级");
            message = String.format(message, "高级",
                    new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
            expire = String.format(expire, "普通高级",
                    Integer.valueOf(150));
            text = String.format(text, QhbPrefs.formatDecimal(1.0f));
        }
        // An empty formatted string keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(expire)) {
            expireNotice.setText(expire);
        }
        wechatText.setText("微信支付");

        alipayText.setText(text);

        // Must run after the views are looked up, because selectPay writes to alipayText,
        // wechatText and payText; it also sets the initial price.
        selectPay(true);

        // Without offline mode the wechat option is hidden, so alipay is the only selectable
        // choice.
        if (AppConfig.isOffline) {
            wechatText.setVisibility(View.VISIBLE);
        } else {
            wechatText.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(this);
        expireNotice.setOnClickListener(this);
        wechatText.setOnClickListener(this);
        alipayText.setOnClickListener(this);

        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        // The VIP query link appears only for the xzh_hblr channel.
        if (AppConfig.channel == Channel.xzh_hblr) {
            TextView queryText = rootView.findViewById(R.id.activate_pay_query_vip);
            queryText.setVisibility(View.VISIBLE);
            ClickHelper.setOnClickListener(queryText, new VipQueryClickListener(this, queryText));
        }

        setContentView(rootView);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields.
        if (view == closeButton) {
            dismiss();
        } else if (view == expireNotice) {
            DialogHelper.showHtmlDialog(true, activity, false,
                    ((SettingActivity) activity).buildInfoText(true, false));
            Analytics.onEvent(activity, "expire_show_pay");
        } else if (view == cancelLayout) {
            if (callback != null) {
                callback.onCancel(this);
            }
        } else if (view == confirmLayout) {
            // Passing true makes AppUtils show a toast; with no connection, confirm does nothing
            // else.
            if (!AppUtils.isNetworkAvailable(view.getContext(), true)) {
                return;
            }
            if (callback != null) {
                // Sends the useAlipay and price values left by the last selectPay call, which can
                // differ from the highlighted option.
                callback.onConfirm(useAlipay, price, payType, this);
            }
        } else if (view == alipayText) {
            selectPay(true);
        } else if (view == wechatText) {
            selectPay(false);
        }
    }

    /**
     * Updates the highlight, then the price (tier 1: 22.2 alipay or 23.0 wechat; tier 2: 27.0 or
     * 28.0), then the payText label.
     */
    private void selectPay(boolean isAlipay) {
        useAlipay = isAlipay;

        alipayText.setSelected(useAlipay);
        wechatText.setSelected(!useAlipay);

        if (1 == payType) {
            price = isAlipay ? 22.2f : 23.0f;
        } else if (2 == payType) {
            price = isAlipay ? 27.0f : 28.0f;
        }

        // The label is written before the random step below, so it always shows the highlighted
        // option's price.
        String topayStr = String.format(activity.getString(R.string.activate_dialog_topay_text), QhbPrefs.formatDecimal(price));
        if (!TextUtils.isEmpty(topayStr)) {
            payText.setText(topayStr);
        }

        // nextInt(3) returns 0 to 2, so about one wechat pick in three resets useAlipay to true
        // and price to the alipay price without changing the highlight or label. For example, tier
        // 2 shows 28 but onConfirm receives true and 27.0.
        if (!isAlipay && new Random().nextInt(3) == 0) {   // 选中微信，1/3概率
            useAlipay = true;
            if (1 == payType) {
                price = 22.2f;     // 选中支付宝
            } else if (2 == payType) {
                price = 27.0f;
            }
        }
    }
}
