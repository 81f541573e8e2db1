package com.velviro.stayprotected;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: plays the Android host's part. It starts MainActivity as a phone's launcher would and
 * prints every visible text on the screen; with -Dtap=N (1 to 5) it taps menu option N, runs the
 * host's clock past the scan and prints the MainActivity that the scan opened. What a phone holds
 * and Robolectric leaves empty comes from this machine, the battery from -Dbattery.level,
 * -Dbattery.plugged (0 battery, 1 AC, 2 USB) and -Dbattery.temperature (tenths of a degree).
 * Not named *Test, so the default test run skips it: mvn -q test -Dtest=Launcher [-Dtap=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File root = new File("/");
		for (File dir : new File[] {Environment.getRootDirectory(), Environment.getExternalStorageDirectory()}) {
			ShadowStatFs.registerStats(dir, (int) (root.getTotalSpace() / 4096),
					(int) (root.getFreeSpace() / 4096), (int) (root.getUsableSpace() / 4096));
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				memoryInfo.availMem = Long.parseLong(line.replaceAll("\\D", "")) << 10;
			}
		}
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 100))
				.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("battery.plugged", 0))
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temperature", 250)));

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		List<Button> menu = show(main.get());
		Integer tap = Integer.getInteger("tap");
		if (tap == null) {
			return;
		}
		menu.get(tap - 1).performClick();
		ActivityController<? extends Activity> scan = open(main, main.get());
		show(scan.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		show(open(scan, scan.get()).get());
	}

	/** Starts the activity that the current one asked for, and stops the current one. */
	private static ActivityController<? extends Activity> open(ActivityController<?> current, Activity from)
			throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current.pause();
		ActivityController<? extends Activity> opened = Robolectric.buildActivity(next, intent).setup();
		current.stop();
		return opened;
	}

	/** Prints the screen's visible texts, buttons in brackets, and returns its buttons. */
	private static List<Button> show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		List<Button> buttons = new ArrayList<>();
		print(activity.getWindow().getDecorView(), buttons);
		return buttons;
	}

	private static void print(View view, List<Button> buttons) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof Button) {
			buttons.add((Button) view);
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}
}
