/*
 * Writes each animated integer into the view's layout height and requests layout, so the quick
 * scan result panel shrinks step by step.
 */
package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

final class QuickHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
	private final View view;
	
	QuickHeightUpdater(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
		this.view.requestLayout();
	}
}
