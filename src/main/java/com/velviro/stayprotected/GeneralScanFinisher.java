/*
 * Runs at the end of the general scan: it sets the general flag in ScanFlags, which MainActivity's
 * onCreate consumes once to show the result, then opens MainActivity sliding left.
 */
package com.velviro.stayprotected;

import android.content.Intent;

final class GeneralScanFinisher implements Runnable {
	private General general;
	
	GeneralScanFinisher(General general) {
		this.general = general;
	}
	
	@Override
	public final void run() {
		ScanFlags.markFinished("general scan finished");
		
		this.general.startActivity(new Intent(this.general, MainActivity.class));
		this.general.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
}
