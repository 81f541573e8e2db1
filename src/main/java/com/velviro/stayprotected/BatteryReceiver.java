/*
 * Broadcast receiver that rewrites MainActivity's overview_battery text whenever a battery
 * broadcast arrives, choosing the charging or not charging template and filling in level and
 * temperature.
 */
package com.velviro.stayprotected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

final class BatteryReceiver extends BroadcastReceiver {
	private MainActivity activity;
	
	BatteryReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Missing extras fall back to 0 for level and temperature and to -1 for plugged. The
		// temperature extra is in tenths of a degree Celsius.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        
        TextView batView = (TextView) this.activity.findViewById(R.id.overview_battery);
        // Only AC and USB count as charging here, so any other plugged value, including -1, takes
        // the not charging text.
        if(plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB){ 
        	// Reads the activity's resources field, which onCreate assigns before it registers
        	// this receiver.
        	batView.setText(String.format(this.activity.resources.getString(R.string.overview_battery_charging_java), level, temperature));
        } else {
        	batView.setText(String.format(this.activity.resources.getString(R.string.overview_battery_not_charging_java), level, temperature));
        }
	}
}
