/*
 * Treats two presses as distinct only when more than 200 apart; exactly 200 counts as too quick.
 */
package com.velravik.video.util;

public class ProtectController {

	/**
	 * 检查两次按下的时间差是否可以接受
	 */
	public static boolean isPressable(long downIt, long upIt) {
		long proTime = upIt - downIt;
		if (proTime > 200) {
			return true;
		}
		else {
			return false;
		}
	}
}
