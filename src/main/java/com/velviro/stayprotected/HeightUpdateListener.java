package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies each animated integer value as the view's layout height.
 */
final class HeightUpdateListener
	implements ValueAnimator.AnimatorUpdateListener
{
	private final View view;

	HeightUpdateListener(final View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator animation) {
		// The cast assumes the animator produces Integer values; any other value type throws here.
		view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
		// Changing the height field alone does not relayout the view.
		view.requestLayout();
	}
}
