/*
 * Runs at the end of the battery scan: it sets the battery flag in ScanFlags, which MainActivity's
 * onCreate consumes to show the result, then opens MainActivity sliding left.
 */
package com.velviro.stayprotected;

import android.content.Intent;

final class BatteryScanFinisher implements Runnable {
	private Battery battery;
	
	BatteryScanFinisher(Battery battery) {
		this.battery = battery;
	}
	
	@Override
	public final void run() {
		ScanFlags.markFinished("battery scan finished");
		
		this.battery.startActivity(new Intent(this.battery, MainActivity.class));
		this.battery.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
}
