package com.velviro.stayprotected;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries cpu0, cpu1, ... under /sys/devices/system/cpu/, not cpufreq or
 * cpuidle.
 */
final class CpuDirFilter implements FileFilter {
	@Override
	public final boolean accept(File pathname) {
		return Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
