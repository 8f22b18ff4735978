/*
 * Stand-in for the ad SDK: the banners' in and out animations, a slide up or a fade;
 * changeAnimation swaps between the two.
 */
package com.umeng.ad;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AdAnimationController {

	private Animation slideIn, slideOut, fadeIn, fadeOut;
	private boolean slide = true;

	public void init() {
		slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		fadeIn = new AlphaAnimation(0, 1);
		fadeOut = new AlphaAnimation(1, 0);
		slideIn.setDuration(500);
		slideOut.setDuration(500);
		fadeIn.setDuration(500);
		fadeOut.setDuration(500);
	}

	public void changeAnimation() {
		slide = !slide;
	}

	public Animation getInAnimation() {
		return slide ? slideIn : fadeIn;
	}

	public Animation getOutAnimation() {
		return slide ? slideOut : fadeOut;
	}
}
