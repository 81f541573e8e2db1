/*
 * Drives each of the five scan screens the way the host would: a test taps a menu button or builds
 * the scan directly, advances the main looper's clock with idleFor, and then starts whatever
 * activity the previous one asked for. SCANS and RESULTS are parallel arrays, so index i pairs a
 * scan class with the result string it should leave on MainActivity.
 */
package com.velviro.stayprotected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private static final Class<?>[] SCANS = {QuickScan.class, AppScan.class, FreeMemory.class, Battery.class, General.class};
	private static final int[] RESULTS = {R.string.result_quick_scan, R.string.result_app_scan,
			R.string.result_free_memory, R.string.result_battery, R.string.result_general};

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Starts the activity that the given one asked for, as the host would. */
	private static ActivityController<? extends Activity> open(Activity from, Class<?> expected) {
		// Takes the intent off the shadow's queue, so a second call on the same activity returns
		// null unless another start happened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup();
	}

	/** Taps the scan screen's back button, the second view of its layout. */
	private static void tapBack(Activity scan) {
		ViewGroup content = (ViewGroup) scan.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
	}

	@Test
	public void eachMenuOptionRunsItsScanAndShowsItsResult() {
		for (int i = 0; i < SCANS.length; i++) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The menu buttons follow the result panel.
			View panel = main.findViewById(R.id.result_layout);
			ViewGroup screen = (ViewGroup) panel.getParent();
			// Button i sits i + 1 places after the result panel, matching the SCANS order.
			screen.getChildAt(screen.indexOfChild(panel) + i + 1).performClick();
			Activity scan = open(main, SCANS[i]).get();

			// Just under the 15000 ms minimum delay nothing may have started yet; 14900 plus 16200
			// is 31100 ms, past the 31000 ms maximum.
			idle(Duration.ofMillis(14900));
			assertNull(shadowOf(scan).getNextStartedActivity());
			idle(Duration.ofMillis(16200));
			MainActivity result = (MainActivity) open(scan, MainActivity.class).get();

			LinearLayout resultLayout = (LinearLayout) result.findViewById(R.id.result_layout);
			assertEquals(View.VISIBLE, resultLayout.getVisibility());
			assertEquals(result.getString(RESULTS[i]), ((TextView) resultLayout.getChildAt(0)).getText().toString());
			// The second line reads SID: followed by a number that must lie between 1000000 and
			// 6000000.
			int sid = Integer.parseInt(((TextView) resultLayout.getChildAt(1)).getText().toString().substring("SID:".length()));
			assertTrue(String.valueOf(sid), sid >= 1000000 && sid <= 6000000);

			// The panel must be gone within 5400 ms of the result screen opening.
			idle(Duration.ofMillis(5000 + 400));
			assertEquals(View.GONE, resultLayout.getVisibility());
		}
	}

	@Test
	public void leavingAScanEarlyMarksNoResult() {
		for (Class<?> scanClass : SCANS) {
			ActivityController<? extends Activity> scan = Robolectric.buildActivity(scanClass.asSubclass(Activity.class)).setup();
			tapBack(scan.get());
			MainActivity main = (MainActivity) open(scan.get(), MainActivity.class).get();
			assertEquals(View.GONE, main.findViewById(R.id.result_layout).getVisibility());

			// Stopping the scan cancels its timer, so even 31 s later, past the longest delay, it
			// starts nothing and no result is shown.
			scan.pause().stop();
			idle(Duration.ofSeconds(31));
			assertNull(shadowOf(scan.get()).getNextStartedActivity());
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(View.GONE, main.findViewById(R.id.result_layout).getVisibility());
		}
	}

	@Test
	public void returningToAScanFinishesIt() {
		for (Class<?> scanClass : SCANS) {
			ActivityController<? extends Activity> scan = Robolectric.buildActivity(scanClass.asSubclass(Activity.class)).setup();
			// stop cancels the first timer and restart arms a new one, so the result after 31 s
			// comes from the second.
			scan.pause().stop();
			scan.restart().resume();
			idle(Duration.ofSeconds(31));
			MainActivity result = (MainActivity) open(scan.get(), MainActivity.class).get();
			assertEquals(View.VISIBLE, result.findViewById(R.id.result_layout).getVisibility());
		}
	}

	@Test
	public void stoppingMainCancelsTheCollapse() {
		// Marks a finished scan so MainActivity opens with its result panel shown.
		ScanFlags.markFinished("general scan finished");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop();
		// Stopped before its collapse time, MainActivity must leave the panel visible even after 6
		// s.
		idle(Duration.ofSeconds(6));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.result_layout).getVisibility());
	}
}
