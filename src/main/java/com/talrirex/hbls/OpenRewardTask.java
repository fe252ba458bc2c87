package com.talrirex.hbls;

import android.content.Intent;

import com.talrirex.hbls.activity.QhbActivity;

class OpenRewardTask implements Runnable {
    final QhbPrefs owner;

    OpenRewardTask(QhbPrefs owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent1 = new Intent(owner.context, QhbActivity.class);
        intent1.putExtra("intent_key", "intent_value_reward");
        intent1.setFlags(0x10000000);
        owner.context.startActivity(intent1);
    }
}
