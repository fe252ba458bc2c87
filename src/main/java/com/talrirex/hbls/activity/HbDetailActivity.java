/*
 * Shows red-packet statistics read from the QhbPrefs singleton in six text views and lets the user
 * reset them. onCreate sets up the title bar and caches the views. onResume calls refreshStats, so
 * the figures are read again each time the screen comes back to the foreground. The left icon
 * finishes the screen, and the right button clears the stored stats, refreshes at once and
 * confirms with a toast.
 */
package com.talrirex.hbls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.permission.TitleBarActivity;
import com.talrirex.hbls.R;

import java.text.SimpleDateFormat;

/**
 * Red-packet details: the counts and amounts QhbPrefs keeps since the last clear, today,
 * yesterday and in all, per WeChat and QQ with the highest and lowest packet. The title bar's
 * right button clears them.
 */
public class HbDetailActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Format of the stored last clear time.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Looked up once in onCreate and rewritten on every refresh; refreshStats needs them non-null,
     * so it must not run before onCreate.
     */
    private TextView clearTimeTv, todayTv, yesterdayTv, allTv, wxTv, qqTv;

    public static Intent createIntent(Context context) {
        return new Intent(context, HbDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below search this layout, so it has to be set first.
        setContentView(R.layout.activity_hb_detail);
        titleView.setText("红包明细");
        rightButton.setText("清空");
        rightButton.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        clearTimeTv = findViewById(R.id.hb_detail_clear_time_tv);
        todayTv = findViewById(R.id.hb_detail_today_tv);
        yesterdayTv = findViewById(R.id.hb_detail_yesterday_tv);
        allTv = findViewById(R.id.hb_detail_all_tv);
        wxTv = findViewById(R.id.hb_detail_wx_tv);
        qqTv = findViewById(R.id.hb_detail_qq_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStats();
    }

    @Override
    public void onClick(View v) {
        // Both title bar views share this handler and are told apart by identity; clicks from any
        // other view do nothing.
        if (v == leftIcon) {
            finish();
        } else if (v == rightButton) {
            QhbPrefs.getInstance().clearHbDetailStats();
            // Refreshing right after clearing shows the emptied figures without waiting for the
            // next onResume.
            refreshStats();
            APP.getInstance().showToastShort("红包明细已清空");
        }
    }

    /**
     * Rebuilds every label from the current preference values; counts print as they are and
     * amounts go through formatDecimal. Each period line is a total followed by a WeChat and QQ
     * breakdown on a second line. For example, three packets today makes the first line start with
     * "今天：3 个，" followed by the formatted money.
     */
    private void refreshStats() {
        QhbPrefs prefs = QhbPrefs.getInstance();
        clearTimeTv.setText("统计开始：" + prefs.getHbDetailLastClearTime());
        todayTv.setText("今天：" + prefs.getTodayHbAmount() + " 个，" + QhbPrefs.formatDecimal(prefs.getTodayHbMoney()) + " 元"
                + "\n微信 " + prefs.getWxHbAmountToday() + " 个 " + QhbPrefs.formatDecimal(prefs.getWxHbMoneyToday()) + " 元，QQ "
                + prefs.getQqHbAmountToday() + " 个 " + QhbPrefs.formatDecimal(prefs.getQqHbMoneyToday()) + " 元");
        yesterdayTv.setText("昨天：" + prefs.getYesterdayHbAmount() + " 个，" + QhbPrefs.formatDecimal(prefs.getYesterdayHbMoney()) + " 元"
                + "\n微信 " + prefs.getWxHbAmountYesterday() + " 个 " + QhbPrefs.formatDecimal(prefs.getWxHbMoneyYesterday()) + " 元，QQ "
                + prefs.getQqHbAmountYesterday() + " 个 " + QhbPrefs.formatDecimal(prefs.getQqHbMoneyYesterday()) + " 元");
        allTv.setText("全部：" + prefs.getHbAmountAll() + " 个，" + QhbPrefs.formatDecimal(prefs.getHbMoneyAll()) + " 元");
        wxTv.setText("微信：" + prefs.getWxHbAmountAll() + " 个，" + QhbPrefs.formatDecimal(prefs.getWxHbMoneyAll()) + " 元"
                + "\n最大 " + QhbPrefs.formatDecimal(prefs.getWxHbMoneyHigh()) + " 元，最小 " + QhbPrefs.formatDecimal(prefs.getWxHbMoneyLow()) + " 元");
        qqTv.setText("QQ：" + prefs.getQqHbAmountAll() + " 个，" + QhbPrefs.formatDecimal(prefs.getQqHbMoneyAll()) + " 元"
                + "\n最大 " + QhbPrefs.formatDecimal(prefs.getQqHbMoneyHigh()) + " 元，最小 " + QhbPrefs.formatDecimal(prefs.getQqHbMoneyLow()) + " 元");
    }
}
