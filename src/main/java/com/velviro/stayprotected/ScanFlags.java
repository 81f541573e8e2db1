/*
 * Static one-shot flags shared by the scan finishers and MainActivity. markFinished sets a key,
 * and consumeFinished returns true once and removes it, so later calls return false.
 */
package com.velviro.stayprotected;

import java.util.HashMap;
import java.util.Map;

public final class ScanFlags {
	private static Map<String, String> finishedScans = new HashMap<>();
	
	public static void markFinished(String scan) {
		finishedScans.put(scan, "1");
	}
	
	public static boolean consumeFinished(String scan) {
		boolean result;
		
		// The == test holds because markFinished stores the literal "1", and equal string literals
		// are the same interned object.
		if (finishedScans.containsKey(scan) == true && finishedScans.get(scan) == "1") {
			finishedScans.remove(scan);
			
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
}
