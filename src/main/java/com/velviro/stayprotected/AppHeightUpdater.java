/*
 * Sets the view's layout height to each integer the animator produces, then requests layout so the
 * new height shows on screen.
 */
package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

final class AppHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
	private final View view;
	
	AppHeightUpdater(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
		this.view.requestLayout();
	}
}
