/*
 * Opens QhbActivity with the extra intent_key=intent_value_reward using the owner's context.
 * FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an Activity.
 */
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
        Intent intent = new Intent(owner.context, QhbActivity.class);
        intent.putExtra("intent_key", "intent_value_reward");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }
}
