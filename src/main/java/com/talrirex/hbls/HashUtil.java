/*
 * Integer hashes of a string built from its summed char codes and its length, reduced mod 10000,
 * with a zero result replaced by 1226. APP derives its two activation keys from channelHash and
 * chainedHash. An empty string sums to 0 and so yields 1226.
 */
package com.talrirex.hbls;

public class HashUtil {

	private static int sumChars(String str) {
		int t = 0;
		for (int i = 0; i < str.length(); ++i) {
			t += str.charAt(i);
		}
		return t;
	}
	
	/**
	 * 字符和 × 长度，模10000，为0时返回1226
	 */
	public static int channelHash(String str) {
		// For "AB": 131 * 2 = 262, and 262 % 10000 = 262.
		int t2 = sumChars(str) * str.length() % 10000;
		if (t2 == 0) {
			return 1226;
		}
		return t2;
	}

	/**
	 * channelHash × 长度，模10000，为0时返回1226
	 */
	public static int chainedHash(String str) {
		int t2 = channelHash(str) * str.length() % 10000;
		if (t2 == 0) {
			return 1226;
		}
		return t2;
	}

	/**
	 * 字符和 × (长度+3)，模10000，为0时返回1226
	 */
	public static int offsetHash(String str) {
		int t2 = sumChars(str) * (str.length() + 3) % 10000;
		if (t2 == 0) {
			return 1226;
		}
		return t2;
	}
	
}
