/*
 * Click handler used by LoadingActivity. It shows a long toast with the feedback group and email
 * taken from AppConfig; the constructor argument is not stored.
 */
package com.talrirex.hbls.activity;

import android.view.View;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;

class ContactClickListener implements View.OnClickListener {


    ContactClickListener(LoadingActivity loadingActivity) {
    }

    @Override
    public void onClick(View v) {
        APP.getInstance().showToastLong("若有问题，请反馈。" +
                "\nQQ群：" + AppConfig.feedbackQqGroup +
                "\n邮箱：" + AppConfig.feedbackEmail);
    }
}
