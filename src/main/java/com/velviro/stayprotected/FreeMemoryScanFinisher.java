/*
 * Runs when the free memory scan ends: it marks that scan finished in ScanFlags so MainActivity's
 * onCreate shows its result once, then starts MainActivity with the left slide transition.
 */
package com.velviro.stayprotected;

import android.content.Intent;

final class FreeMemoryScanFinisher implements Runnable {
	private FreeMemory freeMemory;
	
	FreeMemoryScanFinisher(FreeMemory freeMemory) {
		this.freeMemory = freeMemory;
	}
	
	@Override
	public final void run() {
		ScanFlags.markFinished("free memory scan finished");
		
		this.freeMemory.startActivity(new Intent(this.freeMemory, MainActivity.class));
		this.freeMemory.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
}
