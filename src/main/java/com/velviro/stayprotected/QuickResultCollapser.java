/*
 * Collapses the quick scan result panel by measuring it, then animating its height from the
 * measured height plus 25 down to 0 over 350 ms and hiding it at the end.
 */
package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

final class QuickResultCollapser implements Runnable {
	private final View view;
	
	QuickResultCollapser(View view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		this.view.measure(this.view.getWidth(), this.view.getHeight());  
		
		ValueAnimator anim = ValueAnimator.ofInt(this.view.getMeasuredHeight() + 25, 0);
		anim.setDuration(350);
	    anim.addUpdateListener(new QuickHeightUpdater(this.view));
	    anim.addListener(new QuickHideListener(this.view));
	    anim.start();
	}
}
