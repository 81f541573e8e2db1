/*
 * Collapses the app scan result panel by measuring it, then animating its height from the measured
 * height plus 25 down to 0 over 350 ms and hiding it at the end.
 */
package com.velviro.stayprotected;

import android.animation.ValueAnimator;
import android.view.View;

final class AppResultCollapser implements Runnable {
	private final View view;
	
	AppResultCollapser(View view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		this.view.measure(this.view.getWidth(), this.view.getHeight());  
		
		// A measured height of 200 gives a run from 225 to 0.
		ValueAnimator anim = ValueAnimator.ofInt(this.view.getMeasuredHeight() + 25, 0);
		anim.setDuration(350);
	    anim.addUpdateListener(new AppHeightUpdater(this.view));
	    anim.addListener(new AppHideListener(this.view));
	    anim.start();
	}
}
