/*
 * Reacts to a running tap count by firing a different action at set values. Three taps toggle
 * debug logging and five open CalInterestActivity. Ten switch the app to offline mode, and higher
 * counts show fixed toast messages. Tap time is ignored.
 */
package com.talrirex.hbls.activity;

import android.content.Intent;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.Channel;
import com.talrirex.hbls.helper.EventCallback;
import com.talrirex.hbls.helper.Logger;

import java.util.Random;

class QhbEventListener implements EventCallback {
	final QhbActivity activity;

	QhbEventListener(QhbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTapTime(long totalTime) {
	}

	@Override
	public void onTapCount(int count) {
		// Only exact counts act: 4, 12 or 31 do nothing. Each action therefore runs on reaching
		// its value, not on every later tap.
		if (3 == count) {
			Logger.toggleDebug();
		} else if (5 == count) {
			this.activity.activity.startActivity(new Intent(this.activity.activity, CalInterestActivity.class));
		} else if (10 == count) {
			// isOffline is set on every channel, but developer info is shown only on the xzh_hbls
			// channel.
			AppConfig.isOffline = true;
			if (Channel.xzh_hbls == AppConfig.channel)
				this.activity.showDeveloperInfo();
		} else if (15 == count) {
			APP.getInstance().showToastLong("孙可❤赵一凡");
		} else if (20 == count) {
			APP.getInstance().showToastLong("周立❤赵一凡");
		} else if (25 == count) {
			APP.getInstance().showToastLong("吴婷婷❤赵一凡");
		} else if (30 == count) {
			if (Channel.xzh_hbls == AppConfig.channel) {
				// nextInt(3) returns 0, 1 or 2, so exactly one of the three messages is chosen.
				int i = new Random().nextInt(3);
				if (i == 0)
					APP.getInstance().showToastLong("孙可❤赵一凡");
				else if (1 == i)
					APP.getInstance().showToastLong("周立❤赵一凡");
				else if (2 == i)
					APP.getInstance().showToastLong("吴婷婷❤赵一凡");
			}
		}
	}
}
