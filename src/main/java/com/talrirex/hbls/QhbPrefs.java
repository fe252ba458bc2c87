/*
 * Keeps the app's feature switches, thank-message settings, sound settings, grab statistics and
 * licence data in the private SharedPreferences file "xzh_qhb_pref", and caches most of them in
 * fields of a lazily created single instance. loadSettings and loadHbDetailStats fill the fields
 * from storage, and each setter updates its field and commits the matching key at once. A subset
 * of values (device id, passwords, payment sums, the "nc" packet totals and trade numbers) is also
 * mirrored into a property file through PropertyStore, and syncDeviceIdWithProps and
 * importPropsToPrefs copy that subset between the two stores. recordGrabbedHb is the write path
 * for each grabbed packet: it updates counters, persists them and may schedule a reward popup or
 * the trial-over screen. restoreFromHiddenFile, scoreProperties and computeDeviceIdScore rate
 * stored device-id and password pairs by packet history and age.
 */
package com.talrirex.hbls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.talrirex.hbls.activity.HbDetailActivity;
import com.talrirex.hbls.activity.QhbActivity;
import com.talrirex.hbls.helper.AppUtils;
import com.talrirex.hbls.helper.ClipboardUtils;
import com.talrirex.hbls.helper.DeviceInfoUtils;
import com.talrirex.hbls.helper.Logger;
import com.talrirex.hbls.helper.NotifyHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;

/**
 * Single shared instance, reached through getInstance; the private constructor binds it to the APP
 * instance and its preferences file.
 */
public class QhbPrefs {
	/**
	 * Shared "yyyyMMdd" format used to stamp the date suffix of a generated device id and to parse
	 * it back in getDeviceIdOrGenerate.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static QhbPrefs instance = null;
	/**
	 * Drops trailing zeros: 3.50 formats as "3.5" and 3.0 as "3"; used for every money value
	 * mirrored to the property file.
	 */
	private static DecimalFormat shortDecimalFormat = new DecimalFormat("0.##");
	/**
	 * Always keeps two decimals: 3.5 formats as "3.50".
	 */
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	
	/**
	 * Cached by loadSettings from "password_first"; -1 when the key has never been written.
	 */
	private int passwordFirst = -1;
	private int passwordSecond = -1;

	/**
	 * The APP instance, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK (see
	 * showTrialOver).
	 */
	Context context;
	private SharedPreferences prefs;
	/******************   抢红包相关设置   *****************/
	/**
	 * 为true时loadSettings跳过一次updateQhbRunning
	 */
	public boolean skipNextApplyFlag = false;
	
	/**
	 * Master per-side switches; loadSettings forces them to false in memory while neither first
	 * readiness nor the review prompt applies, without touching the stored values.
	 */
	private boolean wxQhbEnable;
	/**
	 * Read with default 1 when unlocked, forced to 0 while locked.
	 */
	private int wxHbQlMode;
	private boolean qqQhbEnable;
	private boolean qhbKeyBlackEnable;
	private String qhbKeyBlackText;
	private boolean qhbKeyWhiteEnable;
	private String qhbKeyWhiteText;
	private boolean chattingQhbWxEnable;
	private boolean chattingQhbQqEnable;
	private boolean grabSelfHbEnable;
	private boolean thankMainWxEnable;
	private boolean thankMainQqEnable;
	/**
	 * Only ever set through updateQhbRunning and never persisted, so it starts false until
	 * loadSettings or a main setter runs.
	 */
	private boolean qhbRunning;
	
	/*****************    抢红包开关，延时相关   *****************/
	private boolean qhbSpeedWxEnable;
	private boolean qhbSpeedQqEnable;
	/**
	 * Each side has a pair of delay bounds in milliseconds, default 0; getRealDelayMsecond and
	 * formatDelayRange accept such a pair in either order.
	 */
	private int qhbDelayWxMsecondOne;
	private int qhbDelayWxMsecondTwo;
	private int qhbDelayQqMsecondOne;
	private int qhbDelayQqMsecondTwo;
	private boolean hbDetailStopWxEnable;
	private boolean hbDetailStopQqEnable;
	
	/*****************    关键字相关   *****************/
	private boolean qhbKeyChineseEnable;
	private boolean qhbKeyDigitEnable;
	
	/*****************    感谢相关   *****************/
	private boolean thankExpressionEnable;
	/**
	 * Default 30; it is read and written through slot 4 of getThankProbability and
	 * setThankProbability.
	 */
	private int thankExpressionProbability;
	private boolean thankAtPeopleEnable1;
	private boolean thankAtPeopleEnable2;
	private boolean thankAtPeopleEnable3;
	private boolean thankTextEnable1;
	private boolean thankTextEnable2;
	private boolean thankTextEnable3;
	private boolean thankHbMoneyEnable1;
	private boolean thankHbMoneyEnable2;
	private boolean thankHbMoneyEnable3;
	/**
	 * Money thresholds for thanking, defaults 0.3 and 3; getThankRangeMoney returns them for slots
	 * 1 and 2 only.
	 */
	private float thankRangeMoney1;
	private float thankRangeMoney2;
	private boolean thankRangeMoneyEnable1;
	private boolean thankRangeMoneyEnable2;
	private boolean thankRangeMoneyEnable3;
	/**
	 * Per-slot probabilities, default 100 each.
	 */
	private int thankProbability1;
	private int thankProbability2;
	private int thankProbability3;
	/**
	 * Thank delays in milliseconds, defaults 2000 and 3000; recordGrabbedHb waits for the larger
	 * of the two before a reward popup.
	 */
	private int thankDelayMsecond1;
	private int thankDelayMsecond2;
	/**
	 * Filled in place by parseTextList and handed out as the same objects by getThankTextList, so
	 * a caller that edits a returned list and then calls saveThankTextList persists those edits.
	 */
	private List<String> thankTextList1 = new ArrayList<String>();
	private List<String> thankTextList2 = new ArrayList<String>();
	private List<String> thankTextList3 = new ArrayList<String>();
	
	/*************    应用主页面红包统计数据相关   ****************/
	private String lastHbDetailClearTime;
	/**
	 * Lifetime totals: clearHbDetailStats never resets them, they are mirrored to the property
	 * file, and they drive the licence scores and the reward and trial-over triggers.
	 */
	private int hbAmountAllNc;
	private float hbMoneyAllNc;
	/**
	 * Display totals that clearHbDetailStats resets, unlike the "nc" pair above.
	 */
	private int hbAmountAll;
	private float hbMoneyAll;
	
	/**
	 * Today and yesterday values are rolled over by loadHbDetailStats when the local day changes.
	 */
	private int wxHbAmountToday;
	private int wxHbAmountYesterday;
	private int wxHbAmountAll;
	private float wxHbMoneyToday;
	private float wxHbMoneyYesterday;
	private float wxHbMoneyAll;
	/**
	 * Highest and lowest single packet; 0 means no packet recorded yet, which recordGrabbedHb
	 * relies on to seed the low value.
	 */
	private float wxHbMoneyHigh;
	private float wxHbMoneyLow;
	
	private int qqHbAmountToday;
	private int qqHbAmountYesterday;
	private int qqHbAmountAll;
	private float qqHbMoneyToday;
	private float qqHbMoneyYesterday;
	private float qqHbMoneyAll;
	private float qqHbMoneyHigh;
	private float qqHbMoneyLow;
	
	/**
	 * Local-time day number since the epoch, computed in loadHbDetailStats.
	 */
	private long currentDay;
	
	/**
	 * Set by recordFirstRunTime; stays 0 until that runs, which makes shouldShowReward see a very
	 * large age.
	 */
	private long firstRunTime;

	/**
	 * Unsynchronised lazy creation; the first call must come after APP.getInstance() is available
	 * because the constructor reads it.
	 */
	public static QhbPrefs getInstance() {
		if (instance == null) {
			instance = new QhbPrefs();
		}
		return instance;
	}

    /**
     * 拼接注册码：机型_串号前4位_androidid前3位_渠道_应用名_日期
     * @return
     */
    public String buildDeviceId() {
		// Build.SERIAL is cut to its first four characters; an empty or short serial is used as it
		// is.
		String serialPart = Build.SERIAL;
		if (!TextUtils.isEmpty(serialPart) && serialPart.length()>4){
			serialPart = serialPart.substring(0,4);
		}
		// Only the first three characters of ANDROID_ID are kept, or the whole value when it is
		// three or fewer.
		String androidid = Settings.Secure.getString(
			context.getContentResolver(),
			Settings.Secure.ANDROID_ID );
		String androididRand = androidid;
		if (!TextUtils.isEmpty(androidid) && androidid.length()>3){
			androididRand = androidid.substring(0,3);
		}
		// The "_"-joined parts start with Build.MODEL and end with today's yyyyMMdd date;
		// computeDeviceIdScore checks that prefix and the date parsers take the text after the
		// last "_", so both ends must keep their place.
		return  Build.MODEL + "_" +
				serialPart + "_" +
				androididRand + "_" +
				AppUtils.getChannel(context) + "_" +
				AppConfig.payTradeTitlePrefix.substring(2) + "_" +
				DeviceInfoUtils.getChannelName(context) + "_" +  
				dateFormat.format(new Date());

	}

	/**
	 * Chooses, among several hidden property files on external storage, the one with the highest
	 * score and copies it to StoragePaths.getPropertiesPath(); returns true only when such a copy
	 * was saved.
	 */
	public static boolean restoreFromHiddenFile(boolean shouldHblr,
			Context context) {
		// Nothing is read unless external storage is mounted; otherwise the method returns false.
		if (TextUtils
				.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			String prefix = Environment.getExternalStorageDirectory().getPath();
			String topPath = prefix
					+ context
							.getString(R.string.hbls_hide_dir)
					+ context.getString(R.string.hbls_properties);
			int topCount = scoreProperties(topPath);
			String candidatePath = prefix
					+ context
							.getString(R.string.ddqhb_hide_dir)
					+ context.getString(R.string.ddqhb_properties);
			int candidateCount = scoreProperties(candidatePath);
			// The strict ">" keeps the earlier candidate on a tie: if the first file and ddqhb
			// both score 140, the first file stays chosen.
			if (candidateCount > topCount) {
				topPath = candidatePath;
				topCount = candidateCount;
			}
			candidatePath = prefix
					+ context
							.getString(R.string.wdqhb_hide_dir)
					+ context.getString(R.string.wdqhb_properties);
			candidateCount = scoreProperties(candidatePath);
			if (candidateCount > topCount) {
				topPath = candidatePath;
				topCount = candidateCount;
			}
			candidatePath = prefix
					+ context
							.getString(R.string.kkqhb_hide_dir)
					+ context.getString(R.string.kkqhb_properties);
			candidateCount = scoreProperties(candidatePath);
			if (candidateCount > topCount) {
				topPath = candidatePath;
				topCount = candidateCount;
			}
			candidatePath = prefix
					+ context
							.getString(R.string.zzqhb_hide_dir)
					+ context.getString(R.string.zzqhb_properties);
			candidateCount = scoreProperties(candidatePath);
			if (candidateCount > topCount) {
				topPath = candidatePath;
				topCount = candidateCount;
			}
			// The hblr candidate is only considered when the caller asks for it;
			// syncDeviceIdWithProps passes false.
			if (shouldHblr) {
				candidatePath = prefix
						+ context
								.getString(R.string.hblr_hide_dir)
						+ context
								.getString(R.string.hblr_properties);
				candidateCount = scoreProperties(candidatePath);
				if (candidateCount > topCount) {
					topPath = candidatePath;
					topCount = candidateCount;
				}
			}
			// A best score of 0 or less, which includes files whose age penalty has pushed the
			// score negative, restores nothing.
			if (topCount > 0) {
				Properties p = PropertyStore.loadFrom(topPath);
				if (p != null) {
					PropertyStore.saveTo(p,
							StoragePaths.getPropertiesPath());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 对属性文件评分
	 * 
	 * @param filePath
	 *            hbls.properties/ddqhb.properties等文件路径
	 * @return 75-红包数少于50或者平均金额小于2元；65-平均金额2~5元；55-平均金额不少于5元；
	 *         第二个密码也匹配时翻倍，再减去注册码日期以来的天数；否则0
	 */
	private static int scoreProperties(String filePath) {
		// Scores a property file: 0 when it cannot be loaded, has no device_id, or its first
		// password does not match HashUtil.channelHash of the device id.
		Properties p = PropertyStore.loadFrom(filePath);
		if (p == null) {
			return 0;
		}
		String deviceId = p.getProperty("device_id");
		if (TextUtils.isEmpty(deviceId)) {
			return 0;
		}
		try {
			String passwordFirstText = p.getProperty("password_first");
			String passwordSecondText = p
					.getProperty("password_second");
			// A missing password entry counts as 0 rather than -1 here.
			int passwordFirst = !TextUtils.isEmpty(passwordFirstText) ? Integer
					.parseInt(passwordFirstText) : 0;
			int passwordSecond = !TextUtils
					.isEmpty(passwordSecondText) ? Integer
					.parseInt(passwordSecondText) : 0;
			int result = 0;
			// Worked example: 120 packets and 360 money give an average of 3, hence 65; a matching
			// second password doubles it to 130; a device id dated 10 days ago then gives 120.
			if (HashUtil.channelHash(deviceId) == passwordFirst) {
				// 计算hbAmountAllNc
				int hbAmountAllNc = Integer
						.parseInt(p
								.getProperty("hb_amount_all_nc",
										"1"));
				// 计算hbAverageMoney
				float hbMoneyAllNc = Float
						.parseFloat(p.getProperty(
								"hb_money_all_nc", "0"));
				float hbAverageMoney = hbMoneyAllNc
						/ hbAmountAllNc;
				// This file check uses 50 packets as the lower threshold, whereas
				// computeDeviceIdScore uses 100.
				if (hbAmountAllNc < 50 || hbAverageMoney < 2) {
					// 红包数小于50或者平均金额小于2元
					result = 75;
				} else if (hbAverageMoney >= 2
						&& hbAverageMoney < 5) {
					// 平均金额大于2元小于5元
					result = 65;
				} else if (hbAverageMoney >= 5) {
					// 平均金额大于5元
					result = 55;
				}
				// 双重校验
				if (HashUtil.chainedHash(deviceId) == passwordSecond) {
					result *= 2;
				}
				Calendar calendar = Calendar.getInstance();
				// The date is the text after the last "_", as written by buildDeviceId; an
				// unparsable date raises ParseException and the method returns 0.
				String dateString = deviceId.substring(deviceId
						.lastIndexOf("_") + 1);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd");
				calendar.setTime(dateFormat.parse(dateString));
				// Whole days since that date, truncated by integer division; after enough days the
				// result goes to zero or below, for example 75 minus 80 days is -5.
				long elapsed = (System.currentTimeMillis() - calendar
						.getTimeInMillis()) / 1000 / 60 / 60 / 24;
				result -= (int) elapsed;
			}
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}


	public int getPasswordFirst() {
		return passwordFirst;
	}

	public boolean isQhbKeyWhiteEnable() {
		return qhbKeyWhiteEnable;
	}

	public int getPasswordSecond() {
		return passwordSecond;
	}

	public boolean isQqQhbEnable() {
		return qqQhbEnable;
	}

	/**
	 * Read from storage on each call rather than cached.
	 */
	public float getPaymentReward() {
		return prefs.getFloat("payment_reward", 0f);
	}

	public boolean isWxQhbEnable() {
		return wxQhbEnable;
	}

	public float getPaymentTotal() {
		return prefs.getFloat("payment_total", 0f);
	}

	public boolean isQhbSpeedQqEnable() {
		return qhbSpeedQqEnable;
	}

	public String getQqGroup() {
		return prefs.getString("qq_group", null);
	}

	public boolean isQhbSpeedWxEnable() {
		return qhbSpeedWxEnable;
	}

	public int getQqHbAmountAll() {
		return qqHbAmountAll;
	}

	public boolean isSignAgreeClicked() {
		return prefs.getBoolean("is_sign_agree_clicked", false);
	}

	public int getQqHbAmountToday() {
		return qqHbAmountToday;
	}

	public boolean isSoundCloseAutoEnable() {
		return soundCloseAutoEnable;
	}

	public int getQqHbAmountYesterday() {
		return qqHbAmountYesterday;
	}

	public boolean isSoundHbComingEnable() {
		return soundHbComingEnable;
	}

	public float getQqHbMoneyAll() {
		return qqHbMoneyAll;
	}

	public boolean isSoundHbGrabbedEnable() {
		return soundHbGrabbedEnable;
	}

	/**
	 * Returns 0 when no qq packets are counted, to avoid dividing by zero.
	 */
	public float getQqHbAverageMoney() {
		if(qqHbAmountAll != 0){
			return qqHbMoneyAll / qqHbAmountAll;
		}else{
			return 0;
		}
	}

	public boolean isThankExpressionEnable() {
		return thankExpressionEnable;
	}

	public float getQqHbMoneyHigh() {
		return qqHbMoneyHigh;
	}

	public boolean isThankMainQqEnable() {
		return thankMainQqEnable;
	}

	public float getQqHbMoneyLow() {
		return qqHbMoneyLow;
	}

	public boolean isThankMainWxEnable() {
		return thankMainWxEnable;
	}

	public float getQqHbMoneyToday() {
		return qqHbMoneyToday;
	}

	/**
	 * Opens QhbActivity with the trial-over extra; the new-task flag is required because context
	 * is the application, not an activity.
	 */
	public void showTrialOver() {
		Intent intent = new Intent(context, QhbActivity.class);
		intent.putExtra("intent_key",
				"intent_value_trial_over");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Refreshes the app configuration after the screen is requested.
		APP.getInstance().refreshConfig();
	}

	public float getQqHbMoneyYesterday() {
		return qqHbMoneyYesterday;
	}

	/**
	 * Private so that getInstance is the only way in; both fields it sets are used by nearly every
	 * method.
	 */
	private QhbPrefs() {
		context = APP.getInstance();
		prefs = context.getSharedPreferences("xzh_qhb_pref",
				Context.MODE_PRIVATE);
	}
	/**
	 * Order matters: passwords first, then the gated main switches, thank settings, sound
	 * settings, the gated speed and delay settings, key texts, the running state, and finally
	 * notifyListeners once every field is loaded.
	 */
	public void loadSettings() {
		/******************   抢红包相关设置   *****************/
		passwordFirst = prefs.getInt("password_first", -1);
		passwordSecond = prefs.getInt("password_second", -1);
		
		// Locked state: when neither first readiness nor the review prompt applies, the main
		// switches are forced off in memory only, so the stored choices return once the gate
		// opens.
		if((!APP.getInstance().isFirstReady() && !APP.getInstance().shouldPromptReview())){
			wxQhbEnable = false;
			wxHbQlMode = 0;
			qqQhbEnable = false;
			qhbKeyBlackEnable = false;
			chattingQhbWxEnable = false;
			chattingQhbQqEnable = false;
			grabSelfHbEnable = false;
			thankMainWxEnable = false;
			thankMainQqEnable = false;
		}else{
			wxQhbEnable = prefs.getBoolean("qhb_main_wx_enable", true);
			wxHbQlMode = prefs.getInt("wx_hb_ql_mode", 1);
			qqQhbEnable = prefs.getBoolean("qhb_main_qq_enable", true);
			qhbKeyBlackEnable = prefs.getBoolean("qhb_key_black_enable", true);
			chattingQhbWxEnable = prefs.getBoolean("chatting_qhb_wx_enable", true);
			chattingQhbQqEnable = prefs.getBoolean("chatting_qhb_qq_enable", true);
			grabSelfHbEnable = prefs.getBoolean("grab_self_hb_enable", true);
			// The thank switches are only read on API 18 and above; on older devices they keep
			// their previous in-memory values, false on the first load.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				thankMainWxEnable = prefs.getBoolean("thank_main_wx_enbale", true);
				thankMainQqEnable = prefs.getBoolean("thank_main_qq_enbale", true);
			}
		}
		
		/******************   感谢红包相关设置   *****************/
		thankDelayMsecond1 = prefs.getInt("thank_delay_msecond1", 2000);
		thankDelayMsecond2 = prefs.getInt("thank_delay_msecond2", 3000);
		thankExpressionEnable = prefs.getBoolean("thank_expression_enable", false);
		thankExpressionProbability = prefs.getInt("thank_expression_probability", 30);
		thankRangeMoney1 = prefs.getFloat("thank_range_money1", new Float(0.3));
		thankRangeMoney2 = prefs.getFloat("thank_range_money2", 3f);
		thankRangeMoneyEnable1 = prefs.getBoolean("thank_range_money_enable1", true);
		thankRangeMoneyEnable2 = prefs.getBoolean("thank_range_money_enable2", true);
		thankRangeMoneyEnable3 = prefs.getBoolean("thank_range_money_enable3", true);
		thankProbability1 = prefs.getInt("thank_probability1", 100);
		thankProbability2 = prefs.getInt("thank_probability2", 100);
		thankProbability3 = prefs.getInt("thank_probability3", 100);
		thankAtPeopleEnable1 = prefs.getBoolean("thank_at_people_enable1", false);
		thankAtPeopleEnable2 = prefs.getBoolean("thank_at_people_enable2", false);
		thankAtPeopleEnable3 = prefs.getBoolean("thank_at_people_enable3", false);
		thankHbMoneyEnable1 = prefs.getBoolean("thank_hb_money_enable1", false);
		thankHbMoneyEnable2 = prefs.getBoolean("thank_hb_money_enable2", false);
		thankHbMoneyEnable3 = prefs.getBoolean("thank_hb_money_enable3", false);
		thankTextEnable1 = prefs.getBoolean("thank_text_enable1", true);
		thankTextEnable2 = prefs.getBoolean("thank_text_enable2", true);
		thankTextEnable3 = prefs.getBoolean("thank_text_enable3", true);
		// Each list is stored as one newline-joined string, with a default from ClipboardUtils
		// when the key is absent.
		String s = "";
		s = prefs.getString("thank_text_list1", ClipboardUtils.getDefaultThankTextList(1));
		parseTextList(thankTextList1, s);
		s = prefs.getString("thank_text_list2", ClipboardUtils.getDefaultThankTextList(2));
		parseTextList(thankTextList2, s);
		s = prefs.getString("thank_text_list3", ClipboardUtils.getDefaultThankTextList(3));
		parseTextList(thankTextList3, s);
		
		/******************   音效相关设置   *****************/
		soundCloseAutoEnable = prefs.getBoolean("sound_close_auto_enable", false);
		soundCloseTime1 = prefs.getInt("sound_close_time1", 22);
		soundCloseTime2 = prefs.getInt("sound_close_time2", 7);
		// Must follow the reads of the close flag and times above, because applySoundSettings uses
		// them.
		applySoundSettings();
		
		/******************   抢红包开关，延时相关   *****************/
		if ((!APP.getInstance().isSecondReady() && !APP.getInstance().shouldPromptReview())) {
			qhbSpeedWxEnable = false;
			qhbSpeedQqEnable = false;
			qhbDelayWxMsecondOne = 0;
			qhbDelayWxMsecondTwo = 0;
			qhbDelayQqMsecondOne = 0;
			qhbDelayQqMsecondTwo = 0;
			hbDetailStopWxEnable = false;
			hbDetailStopQqEnable = false;
			qhbKeyChineseEnable = false;
			qhbKeyDigitEnable = false;
			qhbKeyWhiteEnable = false;
		}else{
			qhbSpeedWxEnable = prefs.getBoolean("qhb_speed_wx_enable", true);
			qhbSpeedQqEnable = prefs.getBoolean("qhb_speed_qq_enable", true);
			// 抢红包延迟
			qhbDelayWxMsecondOne = prefs.getInt("qhb_delay_wx_msecond_one", 0);
			qhbDelayWxMsecondTwo = prefs.getInt("qhb_delay_wx_msecond_two", 0);
			qhbDelayQqMsecondOne = prefs.getInt("qhb_delay_qq_msecond_one", 0);
			qhbDelayQqMsecondTwo = prefs.getInt("qhb_delay_qq_msecond_two", 0);
			hbDetailStopWxEnable = prefs.getBoolean("hb_detail_stop_wx_enable", false);
			hbDetailStopQqEnable = prefs.getBoolean("hb_detail_stop_qq_enable", false);
			qhbKeyChineseEnable = prefs.getBoolean("qhb_key_chinese_enable", false);
			qhbKeyDigitEnable = prefs.getBoolean("qhb_key_digit_enable", false);
			qhbKeyWhiteEnable = prefs.getBoolean("qhb_key_white_enable", false);
		}
		qhbKeyBlackText = prefs.getString("qhb_key_black_text", ClipboardUtils.getDefaultBlackKeys());
		qhbKeyWhiteText = prefs.getString("qhb_key_white_text", ClipboardUtils.getDefaultWhiteKeys());
				
		// With either side enabled the running state is switched on, unless skipNextApplyFlag is
		// set, in which case the flag is consumed and qhbRunning keeps its current value for this
		// one load.
		if(wxQhbEnable || qqQhbEnable){
			if(skipNextApplyFlag){
				skipNextApplyFlag = false;
			}else{
				updateQhbRunning(true);
			}
		} else {
			updateQhbRunning(false);
		}
		APP.getInstance().notifyListeners();
	}

	public int getQhbDelayQqMsecondOne() {
		return qhbDelayQqMsecondOne;
	}

	/**
	 * Stores the current time once; the -1 default marks a first run, and later calls only load
	 * the saved value.
	 */
	public void recordFirstRunTime() {
		firstRunTime = prefs.getLong("app_first_run_time", -1);
		if (-1 == firstRunTime) {
			firstRunTime = System.currentTimeMillis();
			prefs.edit().putLong("app_first_run_time", firstRunTime).commit();
		}
	}

	public int getQhbDelayQqMsecondTwo() {
		return qhbDelayQqMsecondTwo;
	}

	/**
	 * This and the other "ctm_" timestamps below are what isAppUpdateCheckDue, isHelpDue,
	 * isRewardPopupDue, isSetMoreDue, isShareDue, shouldShowReward and getActivateState measure
	 * against.
	 */
	public void saveAppUpdateCheckTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_app_update_check", System.currentTimeMillis());
		editor.commit();
	}

	public int getQhbDelayWxMsecondOne() {
		return qhbDelayWxMsecondOne;
	}

	public void saveHelpClickedTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_help_clicked", System.currentTimeMillis());
		editor.commit();
	}

	public int getQhbDelayWxMsecondTwo() {
		return qhbDelayWxMsecondTwo;
	}

	public void saveLastRewardShowTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_last_reward_show", System.currentTimeMillis());
		editor.commit();
	}

	public int getQueryAlipayWxpayResultCount() {
		return prefs.getInt("query_alipay_wxpay_result_count", 0);
	}

	public void saveLastRewardSuccessTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_last_reward_success", System.currentTimeMillis());
		editor.commit();
	}

	public int getSoundCloseTime1() {
		return soundCloseTime1;
	}

	public void saveLastCanActivateShowTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_last_can_activate_show",
				System.currentTimeMillis());
		editor.commit();
	}

	public int getSoundCloseTime2() {
		return soundCloseTime2;
	}

	public void saveSetMoreClickedTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_set_more_clicked", System.currentTimeMillis());
		editor.commit();
	}

	public int getThankDelayMsecond1() {
		return thankDelayMsecond1;
	}

	public void saveShareSuccessTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("ctm_share_success", System.currentTimeMillis());
		editor.commit();
	}

	public int getThankDelayMsecond2() {
		return thankDelayMsecond2;
	}

	public void markNewUserGuideClicked() {
		// 点击之后记为已点击
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_new_user_guide_clicked", true);
		editor.commit();
	}

	public int getWxHbAmountAll() {
		return wxHbAmountAll;
	}

	public void markSignAgreeClicked() {
		// 点击之后记为已点击
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_sign_agree_clicked", true);
		editor.commit();
	}

	public int getWxHbAmountToday() {
		return wxHbAmountToday;
	}

	/**
	 * With auto close on, sounds are off during the hour window from time1 up to but not including
	 * time2, wrapping past midnight when time2 is smaller; with defaults 22 and 7, hours 23 and 6
	 * are inside and 12 is outside.
	 */
	public void applySoundSettings() {
		if (soundCloseAutoEnable) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// Equal times give an empty window, so sounds stay on all day.
			boolean suitableToClose = (soundCloseTime1 <= hour
					&& hour < soundCloseTime2)
					|| (soundCloseTime2 < soundCloseTime1 && (hour >= soundCloseTime1 || hour < soundCloseTime2));
			if (suitableToClose) {
				// The setters persist the computed values, so the stored manual choices are
				// overwritten while auto close is on.
				setSoundHbComingEnable(false);
				setSoundHbGrabbedEnable(false);
			} else {
				setSoundHbComingEnable(true);
				setSoundHbGrabbedEnable(true);
			}
		} else {
			// Without auto close the stored manual choices are used.
			soundHbComingEnable = prefs.getBoolean("sound_hb_coming_enable", true);
			soundHbGrabbedEnable = prefs.getBoolean("sound_hb_grabbed_enable", true);
		}
	}

	public int getWxHbAmountYesterday() {
		return wxHbAmountYesterday;
	}

	/**
	 * Reconciles the device id held in preferences with the one in the property file:
	 * property-only data is imported, preference-only data is backed up, and when both or neither
	 * are present nothing is copied.
	 */
	public void syncDeviceIdWithProps() {
		String deviceIdP = prefs.getString("device_id", null);
		String deviceIdX = PropertyStore.getValue("device_id");
		Logger.log("","xzh.syncDataPropAndPrefs...deviceIdPref："+deviceIdP);
		Logger.log("","xzh.syncDataPropAndPrefs...deviceIdProp："+deviceIdX);
		//重新安装xzh_hblr时
		if(Channel.xzh_hblr == AppConfig.channel 
			&& TextUtils.isEmpty(deviceIdP) 
			&& TextUtils.isEmpty(deviceIdX)){
			QhbPrefs.restoreFromHiddenFile(false, APP.getInstance());
			//重读属性文件
			deviceIdX = PropertyStore.getValue("device_id");
		}
		if (TextUtils.isEmpty(deviceIdP) && !TextUtils.isEmpty(deviceIdX)) {
			// 从属性文件恢复配置
			importPropsToPrefs();
		} else if (!TextUtils.isEmpty(deviceIdP)
				&& TextUtils.isEmpty(deviceIdX)) {
			// 把配置备份到属性文件
			Map<String, String> values = new HashMap<String, String>();
			values.put("device_id", deviceIdP);
			// Passwords are stored as decimal text, -1 when absent from preferences.
			values.put("password_first", "" + prefs
					.getInt("password_first", -1));
			values.put("password_second", "" + prefs.getInt(
					"password_second", -1));
			values.put("payment_total", formatDecimal(prefs
					.getFloat("payment_total", 0)));
			values.put("payment_reward", formatDecimal(prefs
					.getFloat("payment_reward", 0)));
			values.put("all_activate_out_trade_no", prefs
					.getString("all_activate_out_trade_no", ""));
			values.put("hb_amount_all_nc", "" + prefs.getInt("hb_amount_all_nc", 0));
			values.put("hb_money_all_nc", formatDecimal(prefs.getFloat(
					"hb_money_all_nc", 0)));
			PropertyStore.setValues(values);
		}
	}

	public float getWxHbMoneyAll() {
		return wxHbMoneyAll;
	}

	/**
	 * Reads the stored total rather than a field, adds, commits, then mirrors it: 10 plus 2.5 is
	 * written to the property file as "12.5".
	 */
	public void addPaymentTotal(float additional) {
		float sum = getPaymentTotal() + additional;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("payment_total", sum);
		editor.commit();
		PropertyStore.setValue("payment_total", formatDecimal(sum));
	}

	/**
	 * Returns 0 when no wx packets are counted.
	 */
	public float getWxHbAverageMoney() {
		if(wxHbAmountAll != 0){
			return wxHbMoneyAll / wxHbAmountAll;
		}else{
			return 0;
		}
	}

	/**
	 * Copies the mirrored subset from the property file into preferences; missing keys fall back
	 * to -1 for passwords and 0 for amounts, and non-numeric text throws NumberFormatException
	 * before anything is written.
	 */
	public void importPropsToPrefs() {
		Properties p = PropertyStore.loadFile();
		if (p == null) {
			return;
		}
		String deviceId = p.getProperty("device_id");
		String passwordFirstS = p.getProperty("password_first");
		int passwordFirst = passwordFirstS != null ? Integer
				.parseInt(passwordFirstS) : -1;
		String passwordSecondS = p.getProperty("password_second");
		int passwordSecond = passwordSecondS != null ? Integer
				.parseInt(passwordSecondS) : -1;
		String paymentTotalS = p.getProperty("payment_total");
		float paymentTotal = paymentTotalS != null ? Float
				.parseFloat(paymentTotalS) : 0f;
		String paymentRewardS = p.getProperty("payment_reward");
		float paymentReward = paymentRewardS != null ? Float
				.parseFloat(paymentRewardS) : 0f;
		String hbAmountAllNcS = p.getProperty("hb_amount_all_nc");
		int hbAmountAllNc = hbAmountAllNcS != null ? Integer
				.parseInt(hbAmountAllNcS) : 0;
		String hbMoneyAllNcS = p.getProperty("hb_money_all_nc");
		float hbMoneyAllNc = hbMoneyAllNcS != null ? Float
				.parseFloat(hbMoneyAllNcS) : 0f;
		String allActivateOutTradeNo = p
				.getProperty("all_activate_out_trade_no");

		// All eight keys go into one commit, overwriting whatever preferences held.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("device_id", deviceId);
		editor.putInt("password_first", passwordFirst);
		editor.putInt("password_second", passwordSecond);
		editor.putFloat("payment_total", paymentTotal);
		editor.putFloat("payment_reward", paymentReward);
		editor.putInt("hb_amount_all_nc", hbAmountAllNc);
		editor.putFloat("hb_money_all_nc", hbMoneyAllNc);
		editor.putString("all_activate_out_trade_no",
				allActivateOutTradeNo);
		editor.commit();
	}

	public float getWxHbMoneyHigh() {
		return wxHbMoneyHigh;
	}

	public float getWxHbMoneyLow() {
		return wxHbMoneyLow;
	}

	/**
	 * Slots 1 to 3 select a flag; any other value falls back to slot 1.
	 */
	public boolean isThankHbMoneyEnable(int times) {
		if (1 == times) {
			return thankHbMoneyEnable1;
		} else if (2 == times) {
			return thankHbMoneyEnable2;
		} else if (3 == times) {
			return thankHbMoneyEnable3;
		} else {
			return thankHbMoneyEnable1;
		}
	}

	public float getWxHbMoneyToday() {
		return wxHbMoneyToday;
	}

	/**
	 * Sets the runtime flag and refreshes the notification; turning it on while both sides are off
	 * also enables and persists both sides, so running never shows with nothing enabled.
	 */
	public void updateQhbRunning(boolean entireSwitchOpen){
		qhbRunning = entireSwitchOpen;
		NotifyHelper.refreshNotification(null);
		if(entireSwitchOpen && !this.wxQhbEnable && !this.qqQhbEnable){
			this.wxQhbEnable = true;
			this.qqQhbEnable = true;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("qhb_main_wx_enable", this.wxQhbEnable);
			editor.putBoolean("qhb_main_qq_enable", this.qqQhbEnable);
			editor.commit();
		}
		
	}
	public float getWxHbMoneyYesterday() {
		return wxHbMoneyYesterday;
	}

	public long getFirstRunTime() {
		return firstRunTime;
	}

	public int getWxHbQlMode() {
		return wxHbQlMode;
	}

	/**
	 * Returns the stored id while its date suffix is at most AppConfig.expireDays days old and not
	 * in the future; otherwise, or when the date cannot be parsed, builds a fresh id, which this
	 * method does not save.
	 */
	public String getDeviceIdOrGenerate() {
		String deviceId = prefs.getString("device_id", null);
		if (deviceId == null) {
			deviceId = buildDeviceId();
		} else {
			try {
				String dateString = deviceId.substring(deviceId.lastIndexOf("_")+1); 
				Date expireTime = dateFormat.parse(dateString);
				// Seconds since the stamp plus one; for example, with expireDays 30 an id dated 40
				// days ago exceeds 30*24*3600 and is replaced, and a future date gives a negative
				// value and is replaced too.
				long elapsed = (System.currentTimeMillis() - expireTime.getTime()) / 1000 + 1;
				if (elapsed < 0 || elapsed > AppConfig.expireDays*24*3600) {
					deviceId = buildDeviceId();
				}
			} catch (ParseException e) {
				e.printStackTrace();
				deviceId = buildDeviceId();
			}
		}
		return deviceId;
	}

	/**
	 * Like the other simple setters, updates the cached field and commits one key immediately.
	 */
	public void setQhbDelayQqMsecondOne(int qhbDelayQqMsecondOne) {
		this.qhbDelayQqMsecondOne = qhbDelayQqMsecondOne;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("qhb_delay_qq_msecond_one",
				qhbDelayQqMsecondOne);
		editor.commit();
	}

	/**
	 * 对已保存的注册码评分
	 * 
	 * @return 75-红包数少于100或者平均金额小于2元；65-平均金额2~5元；55-平均金额不少于5元；
	 *         第二个密码也匹配时翻倍；否则0
	 */
	public int computeDeviceIdScore() {
		String deviceId = prefs.getString("device_id", null); 
		int passwordFirst = prefs.getInt("password_first", -1);
		int passwordSecond = prefs.getInt(
				"password_second", -1);
		int result = 0;
		if (deviceId != null
				&& deviceId.startsWith(Build.MODEL)) {
			if (HashUtil.channelHash(deviceId) == passwordFirst) {
				// Default 1 avoids a division by zero when no count has been stored.
				int hbAmountAllNc = prefs.getInt(
						"hb_amount_all_nc", 1);
				float hbMoneyAllNc = prefs.getFloat(
						"hb_money_all_nc", 0);
				float hbAverageMoney = hbMoneyAllNc / hbAmountAllNc;
				if (hbAmountAllNc < 100 || hbAverageMoney < 2) {
					// 红包数小于100或者平均金额小于2元
					result = 75;
				} else if (hbAverageMoney >= 2
						&& hbAverageMoney < 5) {
					// 平均金额大于2元小于5元
					result = 65;
				} else if (hbAverageMoney >= 5) {
					// 平均金额大于5元
					result = 55;
				}
				// 双重校验
				if (HashUtil.chainedHash(deviceId) == passwordSecond) {
					result *= 2;
				}
			}
		}
		return result;
	}

	/**
	 * Returns "" when absent, unlike getDeviceIdOrGenerate, which builds one.
	 */
	public String getDeviceId() {
		return prefs.getString("device_id", "");
	}

	/**
	 * Loads the statistics and rolls the daily counters: same day keeps them, one day later moves
	 * today into yesterday, two or more days clears both.
	 */
	public void loadHbDetailStats() {
		lastHbDetailClearTime = prefs.getString("hb_detail_last_clear_time", null);
		// The first call stamps the clear time so the detail screen always has one to show.
		if (lastHbDetailClearTime == null) {
			lastHbDetailClearTime = HbDetailActivity.TIME_FORMAT.format(new Date());
			prefs.edit()
					.putString("hb_detail_last_clear_time", lastHbDetailClearTime)
					.commit();
		}
		
		hbAmountAllNc = prefs.getInt("hb_amount_all_nc", 0);
		hbMoneyAllNc = prefs.getFloat("hb_money_all_nc", 0f);
		
		hbAmountAll = prefs.getInt("hb_amount_all", 0);
		hbMoneyAll = prefs.getFloat("hb_money_all", 0f);
		
		wxHbAmountAll = prefs.getInt("wx_hb_amount_all", 0);
		wxHbMoneyAll = prefs.getFloat("wx_hb_money_all", 0f);
		qqHbAmountAll = prefs.getInt("qq_hb_amount_all", 0);
		qqHbMoneyAll = prefs.getFloat("qq_hb_money_all", 0f);
		
		wxHbMoneyHigh = prefs.getFloat("wx_hb_money_high", 0f);
		wxHbMoneyLow = prefs.getFloat("wx_hb_money_low", 0f);
		qqHbMoneyHigh = prefs.getFloat("qq_hb_money_high", 0f);
		qqHbMoneyLow = prefs.getFloat("qq_hb_money_low", 0f);
		
		// Adds the zone offset before dividing by 86,400,000 ms so the number changes at local
		// midnight; in UTC+8, 02:00 local falls on the next local day although UTC is still on the
		// previous one.
		currentDay = (System.currentTimeMillis() + TimeZone
				.getDefault().getOffset(System.currentTimeMillis()))
				/ 1000 / 3600 / 24;
		// Defaults to currentDay, so the first ever call counts as the same day.
		long lastRefreshDay = prefs.getLong(
				"hb_detail_last_refresh_day", currentDay);
		// A negative difference, as after the clock is set back, matches no branch: the fields
		// keep their in-memory values, which are then written back below.
		if (currentDay - lastRefreshDay == 0) {
			wxHbAmountToday = prefs.getInt("wx_hb_amount_today", 0);
			wxHbAmountYesterday = prefs.getInt("wx_hb_amount_yesterday", 0);
			wxHbMoneyToday = prefs.getFloat("wx_hb_money_today", 0f);
			wxHbMoneyYesterday = prefs.getFloat("wx_hb_money_yesterday", 0f);
			
			qqHbAmountToday = prefs.getInt("qq_hb_amount_today", 0);
			qqHbAmountYesterday = prefs.getInt("qq_hb_amount_yesterday", 0);
			qqHbMoneyToday = prefs.getFloat("qq_hb_money_today", 0f);
			qqHbMoneyYesterday = prefs.getFloat("qq_hb_money_yesterday", 0f);
			
		} else if (currentDay - lastRefreshDay == 1) {
			wxHbAmountToday = 0;
			wxHbAmountYesterday = prefs.getInt("wx_hb_amount_today", 0);
			wxHbMoneyToday = 0f;
			wxHbMoneyYesterday = prefs.getFloat("wx_hb_money_today", 0f);
			
			qqHbAmountToday = 0;
			qqHbAmountYesterday = prefs.getInt("qq_hb_amount_today", 0);
			qqHbMoneyToday = 0f;
			qqHbMoneyYesterday = prefs.getFloat("qq_hb_money_today", 0f);
			
		} else if (currentDay - lastRefreshDay >= 2) {
			wxHbAmountToday = 0;
			wxHbAmountYesterday = 0;
			wxHbMoneyToday = 0f;
			wxHbMoneyYesterday = 0f;
			
			qqHbAmountToday = 0;
			qqHbAmountYesterday = 0;
			qqHbMoneyToday = 0f;
			qqHbMoneyYesterday = 0f;
		}
		// Saves the new day and the rolled values so a later call on the same day reads them
		// directly.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("hb_detail_last_refresh_day", currentDay);
		
		editor.putInt("qq_hb_amount_today", qqHbAmountToday);
		editor.putInt("qq_hb_amount_yesterday", qqHbAmountYesterday);
		editor.putFloat("qq_hb_money_today", qqHbMoneyToday);
		editor.putFloat("qq_hb_money_yesterday", qqHbMoneyYesterday);
		
		editor.putInt("wx_hb_amount_today", wxHbAmountToday);
		editor.putInt("wx_hb_amount_yesterday", wxHbAmountYesterday);
		editor.putFloat("wx_hb_money_today", wxHbMoneyToday);
		editor.putFloat("wx_hb_money_yesterday", wxHbMoneyYesterday);
		editor.commit();
		
	}

	/**
	 * Persists the qq switch, then recomputes the running state from both sides.
	 */
	public void setQqQhbEnable(boolean qqQhbEnable) {
		this.qqQhbEnable = qqQhbEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_main_qq_enable", this.qqQhbEnable);
		editor.commit();
		if (this.wxQhbEnable || this.qqQhbEnable) {
			updateQhbRunning(true);
		} else {
			updateQhbRunning(false);
		}
		
	}

	public boolean isChattingQhbQqEnable() {
		return chattingQhbQqEnable;
	}

	/**
	 * Uses the lifetime "nc" totals, not the clearable ones; returns 0 when the count is 0.
	 */
	public float getHbAverageMoney() {
		if(hbAmountAllNc != 0){
			return hbMoneyAllNc / hbAmountAllNc;
		}else{
			return 0;
		}
	}

	public boolean isChattingQhbWxEnable() {
		return chattingQhbWxEnable;
	}

	public int getHbAmountAll() {
		return hbAmountAll;
	}

	public boolean isGrabSelfHbEnable() {
		return grabSelfHbEnable;
	}

	public int getHbAmountAllNc() {
		return hbAmountAllNc;
	}

	public boolean isHbDetailStopQqEnable() {
		return hbDetailStopQqEnable;
	}

	public String getHbDetailLastClearTime() {
		return lastHbDetailClearTime;
	}

	public boolean isHbDetailStopWxEnable() {
		return hbDetailStopWxEnable;
	}

	public String getQhbKeyBlackText() {
		return qhbKeyBlackText;
	}

	public boolean isQhbRunning() {
		return qhbRunning;
	}
	public String getQhbKeyWhiteText() {
		return qhbKeyWhiteText;
	}

	/**
	 * Due when at least one whole day has passed or the clock went backwards; a check never saved
	 * reads as 0, which is always due.
	 */
	public boolean isAppUpdateCheckDue() {
		long elapsed = (System.currentTimeMillis() - prefs.getLong(
				"ctm_app_update_check", 0)) / 1000 / 3600 / 24;
		if (elapsed < 0 || elapsed >= 1) {
			return true;
		} else {
			return false;
		}
	}

	public float getHbMoneyAll() {
		return hbMoneyAll;
	}

	/**
	 * True only with 8 whole days since first run and 25 since the last reward success (or a clock
	 * moved back), and even then only on a random coin flip.
	 */
	public boolean shouldShowReward() {
		long timeNow = System.currentTimeMillis();
		long daysSinceFirstRun = (timeNow - getFirstRunTime()) / 1000 / 3600 / 24;
		long daysSinceLastReward = (timeNow - prefs.getLong("ctm_last_reward_success", 0)) / 1000 / 3600 / 24;
		if ((daysSinceFirstRun < 0 || daysSinceFirstRun >= 8) && (daysSinceLastReward < 0 || daysSinceLastReward >= 25)) {
			if (new Random().nextBoolean()) {	
				return true;
			}
		}
		return false;
	}

	public float getHbMoneyAllNc() {
		return hbMoneyAllNc;
	}

	/**
	 * Due after 30 whole days since the help was clicked, or with the clock moved back.
	 */
	public boolean isHelpDue() {
		long elapsed = (System.currentTimeMillis() - prefs.getLong("ctm_help_clicked", 0)) / 1000 / 3600 / 24;
		if (elapsed < 0 || elapsed >= 30) {
			return true;
		} else {
			return false;
		}
	}

	public void setThankMainWxEnable(boolean thankMainWxEnable) {
		this.thankMainWxEnable = thankMainWxEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("thank_main_wx_enbale", this.thankMainWxEnable);
		editor.commit();
	}

	/**
	 * Measured in hours: due when 240 hours have passed since the last success and 5 since the
	 * last showing.
	 */
	public boolean isRewardPopupDue() {
		long timeNow = System.currentTimeMillis();
		long lastRewardSuccess = (timeNow - prefs.getLong(
				"ctm_last_reward_success", 0)) / 1000 / 3600;
		long lastRewardShow = (timeNow - prefs.getLong(
				"ctm_last_reward_show", 0)) / 1000 / 3600;
		if ((lastRewardSuccess < 0 || lastRewardSuccess >= 240)
				&& (lastRewardShow < 0 || lastRewardShow >= 5)) {
			return true;
		} else {
			return false;
		}
	}

	public float getLastActivateTradeFee() {
		return prefs.getFloat("last_activate_trade_fee", 0f);
	}

	/**
	 * Due after 35 whole days, or with the clock moved back.
	 */
	public boolean isSetMoreDue() {
		long elapsed = (System.currentTimeMillis() - prefs.getLong("ctm_set_more_clicked", 0)) / 1000 / 3600 / 24;
		if (elapsed < 0 || elapsed >= 35) {
			return true;
		} else {
			return false;
		}
	}

	public int getLastActivateVipType() {
		return prefs.getInt("last_activate_vip_type", 0);
	}

	/**
	 * Due after 25 whole days, or with the clock moved back.
	 */
	public boolean isShareDue() {
		long elapsed = (System.currentTimeMillis() - prefs.getLong("ctm_share_success", 0)) / 1000 / 3600 / 24;
		if (elapsed < 0 || elapsed >= 25) {
			return true;
		} else {
			return false;
		}
	}

	public int getTodayHbAmount() {
		return qqHbAmountToday + wxHbAmountToday;
	}

	public boolean isNewUserGuideClicked() {
		return prefs.getBoolean("is_new_user_guide_clicked", false);
	}

	public int getYesterdayHbAmount() {
		return qqHbAmountYesterday  + wxHbAmountYesterday;
	}

	public boolean isQhbKeyBlackEnable() {
		return qhbKeyBlackEnable;
	}

	public float getTodayHbMoney() {
		return qqHbMoneyToday + wxHbMoneyToday;
	}

	public boolean isQhbKeyChineseEnable() {
		return qhbKeyChineseEnable;
	}

	public float getYesterdayHbMoney() {
		return qqHbMoneyYesterday + wxHbMoneyYesterday;
	}

	public boolean isQhbKeyDigitEnable() {
		return qhbKeyDigitEnable;
	}

	/************ 音效相关 *****************/
	private boolean soundCloseAutoEnable;
	private boolean soundHbComingEnable;
	private boolean soundHbGrabbedEnable;

	/**
	 * Also called by applySoundSettings, so under auto close this write is computed rather than
	 * chosen.
	 */
	public void setSoundHbComingEnable(boolean soundHbComingEnable) {
		this.soundHbComingEnable = soundHbComingEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sound_hb_coming_enable", this.soundHbComingEnable);
		editor.commit();
	}

	public void setSoundHbGrabbedEnable(boolean soundHbGrabbedEnable) {
		this.soundHbGrabbedEnable = soundHbGrabbedEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sound_hb_grabbed_enable", this.soundHbGrabbedEnable);
		editor.commit();
	}
	/**
	 * Hours of the day compared with Calendar.HOUR_OF_DAY; defaults 22 and 7.
	 */
	private int soundCloseTime1;
	private int soundCloseTime2;

	public void setQhbKeyBlackEnable(boolean qhbKeyBlackEnable) {
		this.qhbKeyBlackEnable = qhbKeyBlackEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_key_black_enable", this.qhbKeyBlackEnable);
		editor.commit();
	}

	public void setQhbDelayQqMsecondTwo(int qhbDelayQqMsecondTwo) {
		this.qhbDelayQqMsecondTwo = qhbDelayQqMsecondTwo;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("qhb_delay_qq_msecond_two",
				qhbDelayQqMsecondTwo);
		editor.commit();

	}

	public void setQqSpeedEnable(boolean qqSpeedEnable) {
		this.qhbSpeedQqEnable = qqSpeedEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_speed_qq_enable", qqSpeedEnable);
		editor.commit();
	}

	public void setThankDelayMsecond1(int thankDelayMsecond1) {
		this.thankDelayMsecond1 = thankDelayMsecond1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("thank_delay_msecond1", thankDelayMsecond1);
		editor.commit();
	}

	/**
	 * Stores only the flag; the sound switches follow it at the next applySoundSettings call.
	 */
	public void setSoundCloseAutoEnable(boolean soundCloseAutoEnable) {
		this.soundCloseAutoEnable = soundCloseAutoEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sound_close_auto_enable", soundCloseAutoEnable);
		editor.commit();
	}

	public void setThankExpressionEnable(boolean thankExpressionEnable) {
		SharedPreferences.Editor editor = prefs.edit();
		this.thankExpressionEnable = thankExpressionEnable;
		editor.putBoolean("thank_expression_enable", thankExpressionEnable);
		editor.commit();
	}

	public void setThankMainQqEnable(boolean thankMainQqEnable) {
		this.thankMainQqEnable = thankMainQqEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("thank_main_qq_enbale", this.thankMainQqEnable);
		editor.commit();
	}

	/**
	 * Persists the wx switch, then recomputes the running state from both sides.
	 */
	public void setWxQhbEnable(boolean wxQhbEnable) {
		this.wxQhbEnable = wxQhbEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_main_wx_enable", this.wxQhbEnable);
		editor.commit();
		if (this.wxQhbEnable || this.qqQhbEnable) {
			updateQhbRunning(true);
		} else {
			updateQhbRunning(false);
		}
	}

	public void setHbDetailStopWxEnable(boolean hbDetailStopWxEnable) {
		this.hbDetailStopWxEnable = hbDetailStopWxEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("hb_detail_stop_wx_enable", hbDetailStopWxEnable);
		editor.commit();
	}

	public void setQhbKeyDigitEnable(boolean qhbKeyDigitsEnable) {
		this.qhbKeyDigitEnable = qhbKeyDigitsEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_key_digit_enable", this.qhbKeyDigitEnable);
		editor.commit();
	}

	public void setWxHbQlMode(int wxHbQlMode) {
		this.wxHbQlMode = wxHbQlMode;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("wx_hb_ql_mode", this.wxHbQlMode);
		editor.commit();
	}

	public String getLastActivateOutTradeNo() {
		return prefs.getString("last_activate_out_trade_no", null);
	}

	public void setChattingQhbWxEnable(boolean chattingQhbWxEnable) {
		this.chattingQhbWxEnable = chattingQhbWxEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("chatting_qhb_wx_enable", this.chattingQhbWxEnable);
		editor.commit();
	}

	/**
	 * Slots 1 to 3 select a flag; any other value falls back to slot 1.
	 */
	public boolean isThankTextEnable(int times) {
		if (1 == times) {
			return thankTextEnable1;
		} else if (2 == times) {
			return thankTextEnable2;
		} else if (3 == times) {
			return thankTextEnable3;
		} else {
			return thankTextEnable1;
		}
	}

	public void setQhbKeyWhiteEnable(boolean qhbKeyWhiteEnable) {
		this.qhbKeyWhiteEnable = qhbKeyWhiteEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_key_white_enable", this.qhbKeyWhiteEnable);
		editor.commit();
	}
	public void setQueryAlipayWxpayResultCount(
			int queryAlipayWxpayResultCount) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("query_alipay_wxpay_result_count",
				queryAlipayWxpayResultCount);
		editor.commit();
	}

	public void setQhbSpeedWxEnable(boolean qhbSpeedWxEnable) {
		this.qhbSpeedWxEnable = qhbSpeedWxEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_speed_wx_enable", this.qhbSpeedWxEnable);
		editor.commit();
	}

	public void setThankDelayMsecond2(int thankDelayMsecond2) {
		this.thankDelayMsecond2 = thankDelayMsecond2;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("thank_delay_msecond2", thankDelayMsecond2);
		editor.commit();
	}

	public void setQhbDelayWxMsecondOne(int qhbDelayWxMsecondOne) {
		this.qhbDelayWxMsecondOne = qhbDelayWxMsecondOne;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("qhb_delay_wx_msecond_one",
				this.qhbDelayWxMsecondOne);
		editor.commit();
	}

	public void setAppUpdateIgnoreVersionName(String appUpdateVersionName) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("app_update_ignore_version_name",
				appUpdateVersionName);
		editor.commit();
	}

	/**
	 * The first call stores now and returns 0; later, 0 during the review prompt, 1 once a day has
	 * passed while first readiness is missing, 2 once ten days have passed while only second
	 * readiness is missing, else 0.
	 */
	public int getActivateState() {
		long lastCanActivateShow = prefs.getLong(
				"ctm_last_can_activate_show", 0);
		if (0 == lastCanActivateShow) {
			this.saveLastCanActivateShowTime();
			return 0;
		}
		long elapsed = (System.currentTimeMillis() - lastCanActivateShow) / 1000 / 3600 / 24;
		if(APP.getInstance().shouldPromptReview()){
			return 0;
		}
		if(!APP.getInstance().isFirstReady()){
			if(elapsed >= 1){
				return 1;
			} else {
				return 0;
			}
		}else if (!APP.getInstance().isSecondReady()){
			if(elapsed >= 10){
				return 2;
			} else {
				return 0;
			}
		}else{
			return 0;
		}
	}

	/**
	 * Only slots 1 and 2 have a threshold; any other value gives -1.
	 */
	public float getThankRangeMoney(int times) {
		if (1 == times) {
			return thankRangeMoney1;
		} else if (2 == times) {
			return thankRangeMoney2;
		} else {
			return -1;
		}

	}

	/**
	 * Slots 1 to 3 select a flag; any other value falls back to slot 1.
	 */
	public boolean isThankAtPeopleEnable(int times) {
		if (1 == times) {
			return thankAtPeopleEnable1;
		} else if (2 == times) {
			return thankAtPeopleEnable2;
		} else if (3 == times) {
			return thankAtPeopleEnable3;
		} else {
			return thankAtPeopleEnable1;
		}
	}

	public boolean isThankRangeMoneyEnable(int times) {
		if (1 == times) {
			return thankRangeMoneyEnable1;
		} else if (2 == times) {
			return thankRangeMoneyEnable2;
		} else if (3 == times) {
			return thankRangeMoneyEnable3;
		} else {
			return thankRangeMoneyEnable1;
		}
	}

	public void setQhbKeyWhiteText(String qhbKeyWhiteText) {
		this.qhbKeyWhiteText = qhbKeyWhiteText;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("qhb_key_white_text", this.qhbKeyWhiteText);
		editor.commit();

	}

	public void setQhbDelayWxMsecondTwo(int qhbDelayWxMsecondTwo) {
		this.qhbDelayWxMsecondTwo = qhbDelayWxMsecondTwo;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("qhb_delay_wx_msecond_two",
				this.qhbDelayWxMsecondTwo);
		editor.commit();
	}

	/**
	 * Slot 4 stores the expression probability; values outside 1 to 4 commit an empty edit and
	 * change nothing.
	 */
	public void setThankProbability(int times, int thankProbability) {
		SharedPreferences.Editor editor = prefs.edit();
		if (1 == times) {
			this.thankProbability1 = thankProbability;
			editor.putInt("thank_probability1", thankProbability);
		} else if (2 == times) {
			this.thankProbability2 = thankProbability;
			editor.putInt("thank_probability2", thankProbability);
		} else if (3 == times) {
			this.thankProbability3 = thankProbability;
			editor.putInt("thank_probability3", thankProbability);
		} else if (4 == times) {
			this.thankExpressionProbability = thankProbability;
			editor.putInt("thank_expression_probability",
					thankExpressionProbability);
		}
		editor.commit();
	}

	public String getAlipayWxpayAccount() {
		return prefs.getString("alipay_wxpay_account_when_activate", null);
	}

	public long getGwAppVersionCodeDate() {
		return prefs.getLong("gw_app_version_code_date", 0);
	}

	/**
	 * Values outside 1 to 3 change nothing.
	 */
	public void setThankTextEnable(int times, boolean thankTextEnable) {
		SharedPreferences.Editor editor = prefs.edit();
		if (1 == times) {
			this.thankTextEnable1 = thankTextEnable;
			editor.putBoolean("thank_text_enable1", thankTextEnable);
		} else if (2 == times) {
			this.thankTextEnable2 = thankTextEnable;
			editor.putBoolean("thank_text_enable2", thankTextEnable);
		} else if (3 == times) {
			this.thankTextEnable3 = thankTextEnable;
			editor.putBoolean("thank_text_enable3", thankTextEnable);
		}
		editor.commit();
	}

	public void setQhbKeyBlackText(String qhbKeyBlackText) {
		this.qhbKeyBlackText = qhbKeyBlackText;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("qhb_key_black_text", this.qhbKeyBlackText);
		editor.commit();
	}

	public String getAllActivateOutTradeNo() {
		return prefs.getString("all_activate_out_trade_no","");
	}

	/**
	 * Joins the live list with "\n" and no trailing newline, so ["a","b"] is stored as "a\nb";
	 * callers must pass 1 to 3, since any other value leaves the list null and size() throws
	 * NullPointerException.
	 */
	public void saveThankTextList(int times) {
		List<String> thankTextList = null;
		String key = null;
		if (1 == times) {
			key = "thank_text_list1";
			thankTextList = thankTextList1;
		} else if (2 == times) {
			key = "thank_text_list2";
			thankTextList = thankTextList2;
		} else if (3 == times) {
			key = "thank_text_list3";
			thankTextList = thankTextList3;
		}
		int num = thankTextList.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			if (i == (num - 1)) {
				sb.append(thankTextList.get(i));
			} else {
				sb.append(thankTextList.get(i) + "\n");
			}
		}
		// An empty list stores "", which parseTextList skips on the next load, so that list stays
		// empty rather than returning to the default.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, sb.toString());
		editor.commit();
	}

    /**
     * 按换行符拆分文本，填入列表
     * @param list
     * @param s
     */
	private void parseTextList(List<String> list, String s) {
		if (!TextUtils.isEmpty(s)) {
			list.clear();
			String[] strings = s.split("\n");
			for (String string : strings) {
				list.add(string);
			}
		}
	}

    /**
     * 在两个延时之间以200毫秒为步长取一个随机延时
     */
	public static int getRealDelayMsecond(int defaultDelay, int customDelay) {
		int base = Math.min(defaultDelay, customDelay);
		int range = (Math.max(defaultDelay, customDelay) - base)/200;
		int realDelay = base + (new Random().nextInt(range + 1) * 200);
		Logger.log("", "xzhhbls...getRealDelayMsecond="+ realDelay);
		return realDelay;
	}

	public void setThankHbMoneyEnable(int times, boolean thankHbMoneyEnable) {
		SharedPreferences.Editor editor = prefs.edit();
		if (1 == times) {
			this.thankHbMoneyEnable1 = thankHbMoneyEnable;
			editor.putBoolean("thank_hb_money_enable1", thankHbMoneyEnable);
		} else if (2 == times) {
			this.thankHbMoneyEnable2 = thankHbMoneyEnable;
			editor.putBoolean("thank_hb_money_enable2", thankHbMoneyEnable);
		} else if (3 == times) {
			this.thankHbMoneyEnable3 = thankHbMoneyEnable;
			editor.putBoolean("thank_hb_money_enable3", thankHbMoneyEnable);
		}
		editor.commit();
	}

	/**
	 * Writes the id and first password to preferences and the property file, then refreshes the
	 * configuration; password_second is left as it was.
	 */
	public void saveDeviceIdAndPassword(String newDeviceId, int firstPassword) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("device_id", newDeviceId);
		editor.putInt("password_first", firstPassword);
		editor.commit();
		Map<String, String> deviceIdMap = new HashMap<String, String>();
		deviceIdMap.put("device_id", newDeviceId);
		deviceIdMap.put("password_first", "" + firstPassword);
		PropertyStore.setValues(deviceIdMap);
		APP.getInstance()
				.refreshConfig();
	}

	public void setGrabSelfHbEnable(boolean grabSelfHbEnable) {
		this.grabSelfHbEnable = grabSelfHbEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("grab_self_hb_enable", this.grabSelfHbEnable);
		editor.commit();
	}

	public void setHbDetailStopQqEnable(boolean hbDetailStopQqEnable) {
		this.hbDetailStopQqEnable = hbDetailStopQqEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("hb_detail_stop_qq_enable", hbDetailStopQqEnable);
		editor.commit();
	}

	public void setQhbKeyChineseEnable(boolean qhbKeyChineseEnable) {
		this.qhbKeyChineseEnable = qhbKeyChineseEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("qhb_key_chinese_enable",
				this.qhbKeyChineseEnable);
		editor.commit();
	}

	/**
	 * Keeps a comma-separated history in both stores: "A" followed by "B" becomes "A,B".
	 */
	public void appendAllActivateOutTradeNo(String outTradeNo) {
		String allOutTradeNo = getAllActivateOutTradeNo();
		if (!TextUtils.isEmpty(allOutTradeNo)) {
			allOutTradeNo = allOutTradeNo + "," + outTradeNo;
		} else {
			allOutTradeNo = outTradeNo;
		}
		prefs.edit().putString("all_activate_out_trade_no", allOutTradeNo).commit();
		PropertyStore.setValue("all_activate_out_trade_no", allOutTradeNo);
	}

	public void setThankRangeMoneyEnable(int times, boolean thankRangeMoneyEnable) {
		SharedPreferences.Editor editor = prefs.edit();
		if (1 == times) {
			this.thankRangeMoneyEnable1 = thankRangeMoneyEnable;
			editor.putBoolean("thank_range_money_enable1",
					thankRangeMoneyEnable);
		} else if (2 == times) {
			this.thankRangeMoneyEnable2 = thankRangeMoneyEnable;
			editor.putBoolean("thank_range_money_enable2",
					thankRangeMoneyEnable);
		} else if (3 == times) {
			this.thankRangeMoneyEnable3 = thankRangeMoneyEnable;
			editor.putBoolean("thank_range_money_enable3",
					thankRangeMoneyEnable);
		}
		editor.commit();
	}

	public void setQqGroup(String group) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("qq_group", group);
		editor.commit();
	}

	public String getAppUpdateIgnoreVersionName() {
		return prefs.getString("app_update_ignore_version_name", null);
	}

	/**
	 * Same as saveDeviceIdAndPassword but also writes the second password to both stores.
	 */
	public void saveDeviceIdAndPasswords(String newDeviceId,
			int newPasswordFirst, int newPasswordSecond) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("device_id", newDeviceId);
		editor.putInt("password_first", newPasswordFirst);
		editor.putInt("password_second", newPasswordSecond);
		editor.commit();
		Map<String, String> deviceIdMap = new HashMap<String, String>();
		deviceIdMap.put("device_id", newDeviceId);
		deviceIdMap.put("password_first", "" + newPasswordFirst);
		deviceIdMap.put("password_second", "" + newPasswordSecond);
		PropertyStore.setValues(deviceIdMap);
		APP.getInstance()
				.refreshConfig();
	}

    /**
     * 格式化小数（最多保留两位小数）
     */
    public static String formatDecimal(float f) {
		return shortDecimalFormat.format(f);
	}

	/**
	 * 格式化小数（固定两位小数）
	 */
	public static String formatTwoDecimal(float f) {
		return twoDecimalFormat.format(f);
	}

	/**
	 * Clears every key, including device id and passwords, but neither the property file nor the
	 * cached fields.
	 */
	public void clearPrefs() {
		prefs.edit().clear().commit();
	}

	/**
	 * Returns the live list for slots 1 to 3 and null for any other value.
	 */
	public List<String> getThankTextList(int times) {
		if (1 == times) {
			return thankTextList1;
		} else if (2 == times) {
			return thankTextList2;
		} else if (3 == times) {
			return thankTextList3;
		} else {
			return null;
		}
	}

	/**
	 * Shows seconds with up to two decimals and a leading space: 2000 and 2000 give " 2 秒", 1500
	 * and 3000 give " 1.5~3 秒".
	 */
	public static String formatDelayRange(int defaultDelay, int customDelay) {
		if (defaultDelay == customDelay) {
			return " "+formatDecimal((float) (defaultDelay/1000.0))+" 秒";
		} else {
			return " "+formatDecimal((float) (Math.min(defaultDelay, customDelay)/1000.0))+"~"
				+formatDecimal((float) (Math.max(defaultDelay, customDelay)/1000.0))+" 秒";
			
		}
	}

	/**
	 * 记录抢到的一个红包
	 * 
	 * @param qq
	 *            是否QQ红包，否则为微信红包
	 * @param money
	 *            红包金额
	 */
	public void recordGrabbedHb(boolean qq, float money) {
		hbAmountAllNc++;
		hbMoneyAllNc += money;

		hbAmountAll++;
		hbMoneyAll += money;

		if (qq) {
			qqHbAmountToday += 1;
			qqHbAmountAll += 1;
			qqHbMoneyToday += money;
			qqHbMoneyAll += money;

			qqHbMoneyHigh = qqHbMoneyHigh > money ? qqHbMoneyHigh
					: money;
			// A low of 0 means no packet yet, so the first amount seeds it instead of being
			// compared.
			if (qqHbMoneyLow == 0f) {
				qqHbMoneyLow = money;
			} else {
				qqHbMoneyLow = qqHbMoneyLow < money ? qqHbMoneyLow
						: money;
			}
		} else {
			wxHbAmountToday += 1;
			wxHbAmountAll += 1;
			wxHbMoneyToday += money;
			wxHbMoneyAll += money;

			wxHbMoneyHigh = wxHbMoneyHigh > money ? wxHbMoneyHigh
					: money;
			if (wxHbMoneyLow == 0f) {
				wxHbMoneyLow = money;
			} else {
				wxHbMoneyLow = wxHbMoneyLow < money ? wxHbMoneyLow
						: money;
			}
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("hb_amount_all_nc", hbAmountAllNc);
		editor.putFloat("hb_money_all_nc", hbMoneyAllNc);

		editor.putInt("hb_amount_all", hbAmountAll);
		editor.putFloat("hb_money_all", hbMoneyAll);

		if (qq) {
			editor.putInt("qq_hb_amount_today", qqHbAmountToday);
			editor.putInt("qq_hb_amount_all", qqHbAmountAll);
			editor.putFloat("qq_hb_money_today", qqHbMoneyToday);
			editor.putFloat("qq_hb_money_all", qqHbMoneyAll);

			editor.putFloat("qq_hb_money_high", qqHbMoneyHigh);
			editor.putFloat("qq_hb_money_low", qqHbMoneyLow);
		} else {
			editor.putInt("wx_hb_amount_today", wxHbAmountToday);
			editor.putInt("wx_hb_amount_all", wxHbAmountAll);
			editor.putFloat("wx_hb_money_today", wxHbMoneyToday);
			editor.putFloat("wx_hb_money_all", wxHbMoneyAll);

			editor.putFloat("wx_hb_money_high", wxHbMoneyHigh);
			editor.putFloat("wx_hb_money_low", wxHbMoneyLow);
		}
		editor.commit();

		Map<String, String> map = new HashMap<String, String>();
		map.put("hb_amount_all_nc", ""+hbAmountAllNc);
		map.put("hb_money_all_nc", formatDecimal(hbMoneyAllNc));
		// Only the lifetime "nc" totals are mirrored; daily and per-side figures live only in
		// preferences.
		PropertyStore.setValues(map);

		// 每满100个红包或每累计满100元时提示一次
		if (APP.getInstance().isFirstReady()
				&& ((hbAmountAllNc%100==0)||((int)(hbMoneyAllNc/100) - (int)((hbMoneyAllNc - money)/100) == 1))
				) {
			if (isRewardPopupDue()) {
				int msecond = 0;
			if ((qq && isThankMainQqEnable()) || (!qq && isThankMainWxEnable()))
				msecond = Math.max(thankDelayMsecond1, thankDelayMsecond2);
			APP.getInstance().getHandler()
					.postDelayed(new OpenRewardTask(this), 3500 + msecond);
				
			}
		}
		// Fires only when the count lands exactly on 8, so it shows once per installation count;
		// addHbAllNc can step past 8 without triggering it.
		if (hbAmountAllNc == 8 && !APP.getInstance().isFirstReady()) {
			showTrialOver();
		}


	}
	
	/**
	 * Same key that saveLastActivateInfo writes.
	 */
	public void setLastActivateOutTradeNo(String outTradeNo) {
		prefs
				.edit()
				.putString("last_activate_out_trade_no", outTradeNo).commit();
	}

	/**
	 * Adds a bulk amount to the lifetime totals in both stores and refreshes the configuration;
	 * unlike recordGrabbedHb it schedules no popup.
	 */
	public void addHbAllNc(int amount, float money) {
		hbAmountAllNc += amount;
		hbMoneyAllNc += money;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("hb_amount_all_nc", hbAmountAllNc);
		editor.putFloat("hb_money_all_nc", hbMoneyAllNc);
		editor.commit();
		Map<String, String> map = new HashMap<String, String>();
		map.put("hb_amount_all_nc", ""+hbAmountAllNc);
		map.put("hb_money_all_nc", formatDecimal(hbMoneyAllNc));
		PropertyStore.setValues(map);
		APP.getInstance().refreshConfig();
	}

	/**
	 * Resets every display statistic and stamps a new clear time, but keeps the lifetime "nc"
	 * totals and the last refresh day.
	 */
	public void clearHbDetailStats() {
		SharedPreferences.Editor editor = prefs.edit();
		lastHbDetailClearTime = HbDetailActivity.TIME_FORMAT.format(new Date());
		hbAmountAll = 0;
		hbMoneyAll = 0f;
		wxHbAmountToday = 0;
		wxHbAmountYesterday = 0;
		wxHbAmountAll = 0;
		wxHbMoneyToday = 0f;
		wxHbMoneyYesterday = 0f;
		wxHbMoneyAll = 0f;
		qqHbAmountToday = 0;
		qqHbAmountYesterday = 0;
		qqHbAmountAll = 0;
		qqHbMoneyToday = 0f;
		qqHbMoneyYesterday = 0f;
		qqHbMoneyAll = 0f;
		wxHbMoneyHigh = 0f;
		wxHbMoneyLow = 0f;
		qqHbMoneyHigh = 0f;
		qqHbMoneyLow = 0f;
		editor.putString("hb_detail_last_clear_time", lastHbDetailClearTime);
		editor.putInt("hb_amount_all", hbAmountAll);
		editor.putFloat("hb_money_all", hbMoneyAll);
		editor.putInt("wx_hb_amount_today", wxHbAmountToday);
		editor.putInt("wx_hb_amount_yesterday", wxHbAmountYesterday);
		editor.putInt("wx_hb_amount_all", wxHbAmountAll);
		editor.putFloat("wx_hb_money_today", wxHbMoneyToday);
		editor.putFloat("wx_hb_money_yesterday", wxHbMoneyYesterday);
		editor.putFloat("wx_hb_money_all", wxHbMoneyAll);
		editor.putInt("qq_hb_amount_today", qqHbAmountToday);
		editor.putInt("qq_hb_amount_yesterday", qqHbAmountYesterday);
		editor.putInt("qq_hb_amount_all", qqHbAmountAll);
		editor.putFloat("qq_hb_money_today", qqHbMoneyToday);
		editor.putFloat("qq_hb_money_yesterday", qqHbMoneyYesterday);
		editor.putFloat("qq_hb_money_all", qqHbMoneyAll);
		editor.putFloat("wx_hb_money_high", wxHbMoneyHigh);
		editor.putFloat("wx_hb_money_low", wxHbMoneyLow);
		editor.putFloat("qq_hb_money_high", qqHbMoneyHigh);
		editor.putFloat("qq_hb_money_low", qqHbMoneyLow);
		editor.commit();
	}

	/**
	 * Reads the stored reward, adds, commits, and mirrors it with up to two decimals.
	 */
	public void addPaymentReward(float additional) {
		float sum = getPaymentReward() + additional;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("payment_reward", sum);
		editor.commit();
		PropertyStore.setValue("payment_reward", formatDecimal(sum));
	}

	public void setChattingQhbQqEnable(boolean chattingQhbQqEnable) {
		this.chattingQhbQqEnable = chattingQhbQqEnable;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("chatting_qhb_qq_enable", chattingQhbQqEnable);
		editor.commit();
	}

	/**
	 * Stores the window only; the sound switches change at the next applySoundSettings call.
	 */
	public void setSoundCloseTime(int soundCloseTime1, int soundCloseTime2) {
		this.soundCloseTime1 = soundCloseTime1;
		this.soundCloseTime2 = soundCloseTime2;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sound_close_time1", soundCloseTime1);
		editor.putInt("sound_close_time2", soundCloseTime2);
		editor.commit();
	}

	public void setThankRangeMoney(float thankRangeMoney1, float thankRangeMoney2) {
		this.thankRangeMoney1 = thankRangeMoney1;
		this.thankRangeMoney2 = thankRangeMoney2;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("thank_range_money1", thankRangeMoney1);
		editor.putFloat("thank_range_money2", thankRangeMoney2);
		editor.commit();
	}

	/**
	 * Slot 4 is the expression probability; any other value gives 100.
	 */
	public int getThankProbability(int times) {
		if (1 == times) {
			return thankProbability1;
		} else if (2 == times) {
			return thankProbability2;
		} else if (3 == times) {
			return thankProbability3;
		} else if (4 == times) {
			return thankExpressionProbability;
		} else {
			return 100;
		}
	}

	/**
	 * Values outside 1 to 3 change nothing.
	 */
	public void setThankAtPeopleEnable(int times, boolean thankAtPeopleEnable) {
		SharedPreferences.Editor editor = prefs.edit();
		if (1 == times) {
			this.thankAtPeopleEnable1 = thankAtPeopleEnable;
			editor.putBoolean("thank_at_people_enable1", thankAtPeopleEnable);
		} else if (2 == times) {
			this.thankAtPeopleEnable2 = thankAtPeopleEnable;
			editor.putBoolean("thank_at_people_enable2", thankAtPeopleEnable);
		} else if (3 == times) {
			this.thankAtPeopleEnable3 = thankAtPeopleEnable;
			editor.putBoolean("thank_at_people_enable3", thankAtPeopleEnable);
		}
		editor.commit();
	}

	public void setGwAppVersionCodeDate(long date) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("gw_app_version_code_date", date);
		editor.commit();
	}

	/**
	 * Writes type, fee and trade number in one commit.
	 */
	public void saveLastActivateInfo(int vipType, float tradeFee, String outTradeNo) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_activate_vip_type", vipType);
		editor.putFloat("last_activate_trade_fee", tradeFee);
		editor.putString("last_activate_out_trade_no", outTradeNo);
		editor.commit();
	}

	public void setAlipayWxpayAccount(String account) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("alipay_wxpay_account_when_activate", account);
		editor.commit();
	}
}
