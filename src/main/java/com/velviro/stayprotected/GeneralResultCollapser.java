/*
 * Collapses the general result panel by measuring it and animating its height from the measured
 * height plus 25 to 0 over 350 ms, using HeightUpdateListener and HideOnAnimationEndListener on
 * the animator.
 */
package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

final class GeneralResultCollapser implements Runnable {
	private final View view;
	
	GeneralResultCollapser(View view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		this.view.measure(this.view.getWidth(), this.view.getHeight());  
		
		ValueAnimator anim = ValueAnimator.ofInt(this.view.getMeasuredHeight() + 25, 0);
		anim.setDuration(350);
	    anim.addUpdateListener(new HeightUpdateListener(this.view));
	    anim.addListener(new HideOnAnimationEndListener(this.view));
	    anim.start();
	}
}
