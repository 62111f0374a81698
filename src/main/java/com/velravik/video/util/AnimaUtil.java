/*
 * Builds an endless vertical slide moving a view from 48% of parent height above its place to 48%
 * below and back, three seconds each way.
 */
package com.velravik.video.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimaUtil {

	public static Animation getTransUpDownAnimation() {
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -0.48f, Animation.RELATIVE_TO_PARENT,
				0.48f);
		ta.setDuration(3000);
		ta.setRepeatCount(Animation.INFINITE);
		ta.setRepeatMode(Animation.REVERSE);
		return ta;
	}
}
