/*
 * Copies each animated integer into the view's layout height and requests a layout pass, so the
 * free memory result panel shrinks frame by frame.
 */
package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

final class FreeMemoryHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
	private final View view;
	
	FreeMemoryHeightUpdater(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
		this.view.requestLayout();
	}
}
