/*
 * Checks the overview lines that MainActivity builds from values fed in through Robolectric
 * shadows: StatFs blocks, installed packages, MemoryInfo and battery broadcasts. Each test starts
 * its own activity through setup(), which runs create, start and resume, and reads view text by
 * id; the last test drives the scan warning through the last_scan preference.
 */
package com.velviro.stayprotected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent battery(int plugged) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
	}

	/**
	 * The flags decide the count: FLAG_SYSTEM makes a system app, 0 a user app.
	 */
	private void install(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void overviewShowsStorageCpuAppsAndRam() {
		// 1024 blocks of 4096 bytes, 256 of them available.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1024, 256, 256);
		install("system.app", ApplicationInfo.FLAG_SYSTEM);
		install("user.app", 0);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = 1536;
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);

		// Started as a launcher starts it, from the manifest's launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		// 1024 × 4096 bytes shows as 4 Mb, the 256 available blocks as 1 Mb, leaving 3 Mb used.
		assertEquals("Storage: 4 Mb total, 1 Mb free, 3 Mb used", text(activity, R.id.overview_memory));
		// No stats are registered for external storage here, so the SD line stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.overview_sd_memory_holder).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.overview_sd_memory).getVisibility());
		// Core count and load aren't fed in, so only the shape is checked: a nonzero core count
		// and a whole percentage.
		assertTrue(text(activity, R.id.overview_cpu), text(activity, R.id.overview_cpu).matches("CPU: [1-9]\\d* cores, \\d+% used"));
		// This app itself is a user app.
		assertEquals("Apps: 3 (1 system, 2 user)", text(activity, R.id.overview_packages));
		// 1536 available bytes show as 1.5 Kb; the total isn't fed in, so any number and unit
		// pass.
		assertTrue(text(activity, R.id.overview_ram), text(activity, R.id.overview_ram).matches("RAM: [\\d.]+ [KMG]b total, 1.5 Kb available"));

		// Only numbered core entries pass, not cpufreq or cpuidle, which share the cpu prefix.
		CpuDirFilter filter = new CpuDirFilter();
		assertTrue(filter.accept(new File("cpu12")));
		assertFalse(filter.accept(new File("cpufreq")));
		assertFalse(filter.accept(new File("cpuidle")));
	}

	@Test
	public void sdCardLineShownWhenItHasATotal() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048, 512, 512);

		MainActivity activity = start();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.overview_sd_memory_holder).getVisibility());
		// 2048 blocks give 8 Mb total and 512 give 2 Mb free, so 6 Mb used.
		assertEquals("8 Mb total, 2 Mb free, 6 Mb used", text(activity, R.id.overview_sd_memory));
	}

	@Test
	public void batteryLineChargingOnAcOrUsbOnly() {
		// Sent sticky before setup, so the activity's receiver sees it at registration without
		// idling the looper.
		app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		assertEquals("Battery: 57%, charging, 312 tenths of a °C", text(activity, R.id.overview_battery));

		// Wireless power reads as not charging; only AC and USB count as charging.
		app.sendBroadcast(battery(BatteryManager.BATTERY_PLUGGED_WIRELESS));
		// Plain broadcasts reach the receiver through the main looper, which must be idled first.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("Battery: 57%, not charging, 312 tenths of a °C", text(activity, R.id.overview_battery));

		app.sendBroadcast(battery(BatteryManager.BATTERY_PLUGGED_USB));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("Battery: 57%, charging, 312 tenths of a °C", text(activity, R.id.overview_battery));

		// Once destroyed, the activity must have left no receiver for the battery action.
		main.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(battery(BatteryManager.BATTERY_PLUGGED_USB)));
	}

	@Test
	public void scanWarningHiddenForTwentyFiveHoursAfterAMenuOption() {
		assertEquals(View.VISIBLE, start().findViewById(R.id.overview_scan_warning).getVisibility());

		// A menu tap stores the scan time, so the next start hides the warning.
		start().clickMenuOption_3(null);
		assertEquals(View.GONE, start().findViewById(R.id.overview_scan_warning).getVisibility());

		// last_scan holds seconds; 26 hours back lies past the 25-hour window, so the warning
		// shows again.
		long twentySixHoursAgo = System.currentTimeMillis() / 1000 - 26 * 3600;
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_scan", twentySixHoursAgo).commit();
		assertEquals(View.VISIBLE, start().findViewById(R.id.overview_scan_warning).getVisibility());
	}
}
