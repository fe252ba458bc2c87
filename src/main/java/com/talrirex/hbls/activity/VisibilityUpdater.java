/*
 * Shows QhbActivity's morePoint indicator when the version key stored in prefs is greater than the
 * key built from this app's version code and name, and hides it otherwise.
 */
package com.talrirex.hbls.activity;

import android.view.View;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.DeviceInfoUtils;

class VisibilityUpdater implements Runnable {
	final QhbActivity activity;

	VisibilityUpdater(QhbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Equal keys also hide the indicator. INVISIBLE keeps the view's space in the layout,
		// unlike GONE.
		if (QhbPrefs.getInstance().getGwAppVersionCodeDate() > DeviceInfoUtils
				.buildSortKey(AppUtils.getVersionCode(this.activity),
						AppUtils.getVersionName(this.activity)))
			this.activity.morePoint.setVisibility(View.VISIBLE);
		else
			this.activity.morePoint.setVisibility(View.INVISIBLE);
	}
}
