/*
 * Helpers for strings: reading trimmed EditText input, masking an account name, formatting byte
 * counts, and a case-insensitive substring search.
 */
package com.velravik.video.util;

import android.widget.EditText;

import java.text.DecimalFormat;

public class StringUtils {

	public static String getEdtText(EditText edtText) {

		// A null Editable gives "", and anything else is trimmed.
		return (edtText.getText() == null) ? "" : edtText.getText().toString()
				.trim();
	}

	/**
	 * 手机号保留前4位和后4位，中间用*隐藏；邮箱保留@及之前的部分和域名中点号及之后的部分，中间用*隐藏
	 */
	public static String getThumbAccName(String ownerName) {
		String spiltFirstString = "";
		String spiltLastString = "";
		if (PatternMatchUtil.isEmailAddress(ownerName)) {
			int spiltFirstIndex = ownerName.indexOf("@");
			// 点号从@之后开始查找，避免用户名中的点号
			int spiltLastIndex = ownerName.indexOf(".", spiltFirstIndex);
			// If no dot follows the @, the first dot anywhere is used; with no dot at all, indexOf
			// gives -1 and the substring below throws.
			if (spiltLastIndex < 0) {
				spiltLastIndex = ownerName.indexOf(".");
			}
			spiltFirstString = ownerName.substring(0, spiltFirstIndex + 1);
			spiltLastString = ownerName.substring(spiltLastIndex);
			StringBuffer nameBuf = new StringBuffer();

			nameBuf.append(spiltFirstString);
			int size = ownerName.length() - spiltFirstString.length()
					- spiltLastString.length();
			for (int i = 0; i < size; i++) {
				nameBuf.append("*");
			}
			nameBuf.append(spiltLastString);
			return nameBuf.toString();
		} else {
			// Needs at least 4 characters, or substring throws; "13800138000" becomes
			// "1380***8000".
			spiltFirstString = ownerName.substring(0, 4);
			spiltLastString = ownerName.substring(ownerName.length() - 4);
			StringBuffer nameBuf = new StringBuffer();
			nameBuf.append(spiltFirstString);
			for (int i = 0; i < ownerName.length() - 8; i++) {
				nameBuf.append("*");
			}
			nameBuf.append(spiltLastString);

			return nameBuf.toString();
		}
	}

	/**
	 * 转换文件大小
	 */
	public static String formatFileSize(long fileS, boolean isShowAllSize) {
		DecimalFormat df1 = new DecimalFormat("#.00");
		DecimalFormat df2 = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = fileS + "B";
		} else if (fileS < 10 * 1024) {
			// Integer division truncates before the float step: 1536 B gives 1536*100/1024 = 150,
			// then 1.5, shown as "1.5KB".
			float f = ((float) (fileS * 100 / 1024)) / 100;
			fileSizeString = f + "KB";
		} else if (fileS < 100 * 1024) {
			float f = ((float) (fileS * 10 / 1024)) / 10;
			fileSizeString = f + "KB";
		} else if (fileS < 1024 * 1024) {
			// Whole kilobytes, truncated: 500000 B gives "488KB".
			fileSizeString = fileS / 1024 + "KB";
		} else if (fileS < 10 * 1024 * 1024) {
			if (isShowAllSize) {
				// With isShowAllSize the "#.00" pattern forces two decimals, so 1572864 B shows as
				// "1.50MB" instead of "1.5MB".
				float f = ((float) (fileS * 100 / 1024 / 1024)) / 100;
				fileSizeString = df1.format(f) + "MB";
			} else {
				float f = ((float) (fileS * 100 / 1024 / 1024)) / 100;
				fileSizeString = f + "MB";
			}
		} else if (fileS < 100 * 1024 * 1024) {
			if (isShowAllSize) {
				float f = ((float) (fileS * 10 / 1024 / 1024)) / 10;
				fileSizeString = df2.format(f) + "MB";
			} else {
				float f = ((float) (fileS * 10 / 1024 / 1024)) / 10;
				fileSizeString = f + "MB";
			}

		} else if (fileS < 1024 * 1024 * 1024) {
			fileSizeString = (fileS / 1024 / 1024) + "MB";
		} else {
			float f = ((float) (fileS * 100 / 1024 / 1024 / 1024)) / 100;
			fileSizeString = f + "G";
		}
		return fileSizeString;
	}

	public static boolean containsIgnoreCase(CharSequence str,
			CharSequence searchStr) {
		if ((str == null) || (searchStr == null))
			return false;
		int len = searchStr.length();
		// A longer searchStr makes max negative, so the loop is skipped and the result is false;
		// an empty searchStr matches at index 0.
		int max = str.length() - len;
		for (int i = 0; i <= max; i++) {
			if (regionMatches(str, true, i, searchStr, 0, len)) {
				return true;
			}
		}
		return false;
	}

	static boolean regionMatches(CharSequence cs, boolean ignoreCase,
			int thisStart, CharSequence substring, int start, int length) {
		// Two Strings go to String.regionMatches; any other CharSequence is compared char by char
		// below.
		if ((cs instanceof String) && (substring instanceof String)) {
			return ((String) cs).regionMatches(ignoreCase, thisStart,
					(String) substring, start, length);
		}
		int index1 = thisStart;
		int index2 = start;
		int tmpLen = length;

		while (tmpLen-- > 0) {
			char c1 = cs.charAt(index1++);
			char c2 = substring.charAt(index2++);

			if (c1 == c2) {
				continue;
			}

			if (!ignoreCase) {
				return false;
			}

			// Both upper-case and lower-case forms are compared, because some characters match in
			// only one of the two mappings.
			if ((Character.toUpperCase(c1) != Character.toUpperCase(c2))
					&& (Character.toLowerCase(c1) != Character.toLowerCase(c2))) {
				return false;
			}
		}

		return true;
	}
}
