/*
 * Runs when the app scan ends: it sets the ScanFlags entry that MainActivity's onCreate consumes
 * to show the result, then opens MainActivity sliding left.
 */
package com.velviro.stayprotected;

import android.content.Intent;

final class AppScanFinisher implements Runnable {
	private AppScan app;
	
	AppScanFinisher(AppScan app) {
		this.app = app;
	}
	
	@Override
	public final void run() {
		ScanFlags.markFinished("app scan finished");
		
		this.app.startActivity(new Intent(this.app, MainActivity.class));
		this.app.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
}
