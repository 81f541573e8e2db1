/*
 * Sets the view to GONE when the animation ends, so the collapsed panel takes no space in the
 * layout.
 */
package com.velviro.stayprotected;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class QuickHideListener extends AnimatorListenerAdapter {
	private final View view;
	
	QuickHideListener(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		this.view.setVisibility(View.GONE);
    }
}
