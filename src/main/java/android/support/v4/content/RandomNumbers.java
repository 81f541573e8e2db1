package android.support.v4.content;

import java.util.Random;

/**
 * The app's own helper under the package its callers name (not a support-library class).
 */
public final class RandomNumbers {
	private static final Random random = new Random();
	
	/**
	 * A random whole number from min to max, both included.
	 */
	public static int between(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}
}
