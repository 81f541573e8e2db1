/*
 * Runs a timed app-scan screen: onCreate shows the layout and arms a DelayedTask that runs an
 * AppScanFinisher after a random 15 to 31 seconds, onStop cancels that task and onRestart arms a
 * fresh one.
 */
package com.velviro.stayprotected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.RandomNumbers;
import android.view.View;
import android.view.Window;

public class AppScan extends Activity {
	private DelayedTask scanTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_scan);
		
		// between includes both ends, so the delay is 15000 to 31000 ms.
		this.scanTimer = new DelayedTask(new AppScanFinisher(this), RandomNumbers.between(15000, 31000));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			this.scanTimer.cancel();
		} catch (Exception e) {}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// onStop cancelled the timer, so a scan that the user returns to runs again for a new scan time.
		this.scanTimer = new DelayedTask(new AppScanFinisher(this), RandomNumbers.between(15000, 31000));
	}
	
	public void goBack(View v) {
		this.startActivity(new Intent(this, MainActivity.class));
		this.overridePendingTransition(R.animator.move_right_new, R.animator.move_right_current);
	}
}
