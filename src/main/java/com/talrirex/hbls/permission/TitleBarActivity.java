package com.talrirex.hbls.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.hbls.R;

public class TitleBarActivity extends PermissionActivity {
    protected FrameLayout contentContainer;
    protected ImageView leftIcon;
    protected Button rightButton;
    protected ImageView noticePoint, rightIcon;
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_title_bar);

        leftIcon = findViewById(R.id.title_left_iv);
        rightButton = findViewById(R.id.title_right_btn);
        rightIcon = findViewById(R.id.title_right_iv);
        noticePoint = findViewById(R.id.more_notice_point);
        titleView = findViewById(R.id.title_center_tv);

        contentContainer = findViewById(R.id.base_content);
    }

    @Override
    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResId, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }
}
