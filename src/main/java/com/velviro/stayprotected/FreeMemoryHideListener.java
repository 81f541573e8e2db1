/*
 * Hides the view with GONE once the animation ends, so the collapsed panel leaves no gap in the
 * layout.
 */
package com.velviro.stayprotected;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FreeMemoryHideListener extends AnimatorListenerAdapter {
	private final View view;
	
	FreeMemoryHideListener(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		this.view.setVisibility(View.GONE);
    }
}
