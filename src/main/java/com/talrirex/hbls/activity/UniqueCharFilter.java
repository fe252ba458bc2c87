package com.talrirex.hbls.activity;

import android.text.InputFilter;
import android.text.Spanned;

import com.talrirex.hbls.helper.MiscUtils;

class UniqueCharFilter implements InputFilter {
	UniqueCharFilter(SettingActivity paramSettingActivity) {
	}

	/**
	 * Strips spaces, newlines, 、 and commas and periods in both ASCII and CJK forms. It then drops
	 * repeats within the input and any character already in the field outside the replaced range,
	 * so each character appears at most once. Any exception rejects the whole input by returning "".
	 */
	@Override
	public CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			Spanned paramSpanned, int paramInt3, int paramInt4) {
		try {
			String str1 = new StringBuilder(paramSpanned).delete(paramInt3, paramInt4).toString();
			String str2 = paramCharSequence.toString().replaceAll(" |\n|、|，|。|,|\\.", "");
			str2 = MiscUtils.removeDuplicateChars(str2);
			paramCharSequence = "";
			char[] arrayOfChar = str2.toCharArray();
			int i = arrayOfChar.length;
			for (int j = 0; j < i; j++) {
				String str3 = String.valueOf(arrayOfChar[j]);
				if (!str1.contains(str3))
					paramCharSequence += str3;
			}
			return paramCharSequence;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return "";
	}
}
