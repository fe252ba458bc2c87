package com.talrirex.hbls.activity;

import android.view.View;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.brivirix.view.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NoticeController {
	QhbActivity activity;
	private VerticalRollingTextView untouchableNotices;
	private VerticalRollingTextView clickableNotices;

	public NoticeController(QhbActivity activity) {
		this.activity = activity;
		untouchableNotices = this.activity.findViewById(R.id.notice_not_click);
		clickableNotices = this.activity.findViewById(R.id.notice_can_click);
		
		List<String> notices = new ArrayList<String>();
		Random rand = new Random();
		
		int[] phonePrefixes = new int[]{
			135, 136, 137, 138, 139, 
			150, 151, 158, 159,
			130, 131, 132,
			155, 156,
			185, 186,
			180, 189};//手机号头段
		for (int i = 0; i < 17; i++) {
			notices.add(String.format("%d****%d开通普通会员付费" + QhbPrefs.formatDecimal(23f) + "元"
					, phonePrefixes[rand.nextInt(phonePrefixes.length)], rand.nextInt(10000)));
		}
		for (int i = 0; i < 13; i++) {
			notices.add(String.format("%d****%d开通普通高级会员付费" + QhbPrefs.formatDecimal(51f) + "元"
					, phonePrefixes[rand.nextInt(phonePrefixes.length)], rand.nextInt(10000)));
		}
		for (int i = 0; i < 10; i++) {
			notices.add(String.format("%d****%d打赏付费%.2f元"
					, phonePrefixes[rand.nextInt(phonePrefixes.length)], rand.nextInt(10000)
					, 1.8 + rand.nextInt(821) * 1.0 / 100 ));
		}
		for (int i = 0; i < 10; i++) {
			notices.add(String.format("%d****%d抢到%.2f元红包"
					, phonePrefixes[rand.nextInt(phonePrefixes.length)], rand.nextInt(10000)
					, 0.01 + rand.nextInt(1000) * 1.0 / 100 ));
		}
		Collections.shuffle(notices);
		untouchableNotices.setTexts(notices);
		
		List<String> tips = new ArrayList<String>();
		tips.add("请允许多项应用权限【点击查看】");
		tips.add("微信抢红包必看【点击查看】");
		tips.add("QQ抢红包必看【点击查看】");
		tips.add("软件自动关闭解决【点击查看】");
		tips.add("电脑 抢红包 教程【点击查看】");
		clickableNotices.setTexts(tips);
		clickableNotices.setOnItemClickListener(new NoticeItemClickListener(this));
	}

	public void setNoticeVisible(boolean visible) {
		if (visible) {
			untouchableNotices.setVisibility(View.VISIBLE);
		}
		else {
			untouchableNotices.setVisibility(View.GONE);
		}
	}
}
