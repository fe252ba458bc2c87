package com.talrirex.hbls.activity;

import android.text.InputFilter;
import android.text.Spanned;

import com.talrirex.hbls.helper.MiscUtils;

class UniqueCharFilter implements InputFilter {
	UniqueCharFilter(SettingActivity activity) {
	}

	/**
	 * Strips spaces, newlines, 、 and commas and periods in both ASCII and CJK forms. It then drops
	 * repeats within the input and any character already in the field outside the replaced range,
	 * so each character appears at most once. Any exception rejects the whole input by returning "".
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			String existing = new StringBuilder(dest).delete(dstart, dend).toString();
			String typed = source.toString().replaceAll(" |\n|、|，|。|,|\\.", "");
			typed = MiscUtils.removeDuplicateChars(typed);
			String result = "";
			char[] chars = typed.toCharArray();
			int i = chars.length;
			for (int j = 0; j < i; j++) {
				String ch = String.valueOf(chars[j]);
				if (!existing.contains(ch))
					result += ch;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
