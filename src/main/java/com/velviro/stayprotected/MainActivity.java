/*
 * Home screen that fills text views with device figures: storage on the system and external
 * volumes, CPU cores and load, installed package counts, RAM, and live battery state from a
 * registered receiver. The menu handlers store the current time in seconds as the last_scan
 * preference and open one of five scan screens, and onCreate reads that value back to decide
 * whether the scan warning shows. After a scan, its finisher sets a ScanFlags entry. onCreate
 * consumes each entry once, appends a result line and an SID line to result_layout, and hands a
 * collapser to DelayedTask.
 */
package com.velviro.stayprotected;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.RandomNumbers;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends ActionBarActivity {	
	/**
	 * BatteryReceiver reads this package-private field, so its assignment in onCreate must stay
	 * ahead of registerReceiver.
	 */
	Resources resources;
	/**
	 * Set only together with resultTimer in onCreate, and onStop relies on it to know that
	 * resultTimer is not null.
	 */
	private boolean resultShown = false;
	private DelayedTask resultTimer;
	
	/**
	 * Picks the largest binary unit the value reaches, divides by it and formats up to two
	 * decimals. For 1536 the Kb branch gives 1536 / 1024 = 1.5, returned as "1.5 Kb", while 1023
	 * stays "1023 bytes". A negative input takes the bytes branch because it is below 1024.
	 */
	private static String formatBytes(long b) {
	    // The leading space separates the number from the unit in the returned string.
	    String s = " ";
	    double res = b;

	    if (b < 1024){
	        s += "bytes";
	    }else if (b >= 1024 && b < (1024 * 1024)){
	        s += "Kb";
	        res = (res / 1024);
	    }else if (b >= (1024 * 1024) && b < (1024 * 1024 * 1024)){
	        s += "Mb";
	        res = (res / (1024 * 1024));
	    }else if (b >= (1024 * 1024 * 1024) && b < (1024L * 1024 * 1024 * 1024)){
	        s += "Gb";
	        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so this divisor needs
	        // no long literal. From Tb upward the long form is required.
	        res = (res / (1024 * 1024 * 1024));
	    }else if (b >= (1024L * 1024 * 1024 * 1024) && b < (1024L * 1024 * 1024 * 1024 * 1024)){
	        s += "Tb";
	        res = (res / (1024L * 1024 * 1024 * 1024));
	    }else if (b >= (1024L * 1024 * 1024 * 1024 * 1024) && b < (1024L * 1024 * 1024 * 1024 * 1024 * 1024)){
	        s += "Pb";
	        res = (res / (1024L * 1024 * 1024 * 1024 * 1024));
	    }else if (b >= (1024L * 1024 * 1024 * 1024 * 1024 * 1024)){
	        s += "Eb";
	        res = (res / (1024L * 1024 * 1024 * 1024 * 1024 * 1024));
	    }

	    // With #.## trailing zeros are dropped, so 2.50 prints as 2.5 and 3.00 as 3.
	    return new DecimalFormat("#.##").format(res) + s;
	}
	
	/**
	 * Unix time in seconds as saved by the menu handlers. It is 0 when no scan has been saved.
	 */
	private long lastScanTime;
	
	/**
	 * commit writes the preference synchronously and returns only after the value is stored.
	 */
	private void saveLongPreference(String name, long value) {
		SharedPreferences.Editor prefs_editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefs_editor.putLong(name, value);
		prefs_editor.commit();
	}
	
	/**
	 * Each of the five menu handlers saves the current time in seconds as last_scan, then opens
	 * its own scan activity with the left slide transition. The View argument is unused.
	 */
	public void clickMenuOption_1(View v) {
		saveLongPreference("last_scan", System.currentTimeMillis() / 1000);
		this.startActivity(new Intent(this, QuickScan.class));
		this.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
	
	public void clickMenuOption_2(View v) {
		saveLongPreference("last_scan", System.currentTimeMillis() / 1000);
		this.startActivity(new Intent(this, AppScan.class));
		this.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
	
	public void clickMenuOption_3(View v) {
		saveLongPreference("last_scan", System.currentTimeMillis() / 1000);
		this.startActivity(new Intent(this, FreeMemory.class));
		this.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
	
	public void clickMenuOption_4(View v) {
		saveLongPreference("last_scan", System.currentTimeMillis() / 1000);
		this.startActivity(new Intent(this, Battery.class));
		this.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
	
	public void clickMenuOption_5(View v) {
		saveLongPreference("last_scan", System.currentTimeMillis() / 1000);
		this.startActivity(new Intent(this, General.class));
		this.overridePendingTransition(R.animator.move_left_new, R.animator.move_left_current);
	}
	
	/**
	 * Counts the entries CpuDirFilter accepts under /sys/devices/system/cpu. Any exception keeps
	 * the default of 1, including the NullPointerException thrown when listFiles returns null for
	 * a path it cannot list.
	 */
	private static int countCpuCores() {
	    int core_count = 1;
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuDirFilter());
	        core_count = files.length;

	    } catch(Exception e) {
	    } 

	    return core_count;
	}

	/**
	 * Samples the first /proc/stat line twice, 360 ms apart, and returns busy time over total time
	 * between the samples as a fraction. That aggregate line starts with cpu and two spaces, so
	 * splitting on one space leaves toks[1] empty, and toks[2] to toks[8] are user, nice, system,
	 * idle, iowait, irq and softirq. For example, a busy delta of 90 and an idle delta of 270 give
	 * 90 / 360 = 0.25. On an IOException it returns 0.
	 */
	private static float readCpuUsage() {
	    try {
	        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
	        String load = reader.readLine();

	        String[] toks = load.split(" ");

	        long idle1 = Long.parseLong(toks[5]);
	        long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
	              + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

	        // Blocks the calling thread for the sampling gap. An interrupt only cuts the wait
	        // short.
	        try {
	            Thread.sleep(360);
	        } catch (Exception e) {}

	        // Seeking back to 0 re-reads the file, which procfs regenerates on each read, so the
	        // second line holds newer counters.
	        reader.seek(0);
	        load = reader.readLine();
	        reader.close();

	        toks = load.split(" ");

	        long idle2 = Long.parseLong(toks[5]);
	        long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
	            + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

	        // The float cast makes this a float division. If no counter moved, 0f / 0 is NaN,
	        // which the int cast in onCreate turns into 0.
	        return (float)(cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));
	        
	    } catch (IOException ex) {
	        ex.printStackTrace();   
	    }

	    return 0;
	}
	
	/**
	 * Splits installed packages into system apps (FLAG_SYSTEM set) and user apps, then writes the
	 * total, system and user counts into overview_packages. The total always equals the sum of the
	 * other two.
	 */
	private void showPackageCounts() {
	    PackageManager pm = getPackageManager();
	    List<PackageInfo> packages = pm.getInstalledPackages(0);
	    int countSystemApps = 0;
	    int countUserApps = 0;
	    for (int i = 0; i < packages.size(); i++) {
	        PackageInfo packageInfo = packages.get(i);

	        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
	            countSystemApps++;
	        } else {
	            countUserApps++;
	        }
	    }
	    int countApplications = countSystemApps + countUserApps;
	    TextView pkgView = (TextView) findViewById(R.id.overview_packages);
        pkgView.setText(String.format(resources.getString(R.string.overview_packages_java), countApplications, countSystemApps, countUserApps));
	}
	
	@Override
	protected void onStop() {
		// resultTimer is assigned only where resultShown becomes true, so this check keeps cancel
		// off a null field when no result was shown.
		super.onStop();
		
		if (resultShown == true) {
			resultTimer.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so each instance registers once and
		// unregisters once.
		super.onDestroy();
		
		unregisterReceiver(batteryReceiver);
	}
	
	/**
	 * Reads the first /proc/meminfo line, keeps its last run of digits and converts kB to bytes.
	 * For "MemTotal: 2048000 kB" the result is 2048000 << 10 = 2097152000, which formatBytes shows
	 * as "1.95 Gb". It returns 0 on an IOException.
	 */
	private static long readTotalMemory() {
	    // it is converted from Kb to bytes by shifting << 10
	    try {
	        RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
	        String load = reader.readLine();

	        //Get the Number value from the string
	        Pattern p = Pattern.compile("(\\d+)");
	        Matcher m = p.matcher(load);
	        String value = "";
	        // Each match overwrites the previous one, so only the final number on the line is
	        // used.
	        while (m.find()) { 
	            value = m.group(1);
	        }
	        reader.close();

	        return Long.parseLong(value) << 10;
	        
	    } catch (IOException ex) {}

	    return 0;
	}
    
	/**
	 * Built during field initialisation, before onCreate runs. Its constructor only stores the
	 * activity, which it uses when a broadcast arrives.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		lastScanTime = prefs.getLong("last_scan", 0);
		
		// lastScanTime is in seconds, so 90000 is 25 hours. A scan saved at 1000000 hides the
		// warning until the clock passes 1090000. With no saved scan the sum is just 90000, so the
		// warning stays visible.
		if ((lastScanTime + 90000) > System.currentTimeMillis() / 1000) {
			TextView warningView = (TextView) findViewById(R.id.overview_scan_warning);
			warningView.setVisibility(View.GONE);
		}
		
		// Assigned before the first getString call below.
		resources = getResources();
		
		// Fills overview_memory with figures for the root directory's volume, each passed through
		// formatBytes.
		TextView memView = (TextView) findViewById(R.id.overview_memory);
        // Block counts are cast to long, so each product is a long. For example, 1,000,000
        // blocks of 4096 bytes is 4.096e9, which is past the int range. The third value is used
        // space: total minus available.
        memView.setText(String.format(resources.getString(R.string.overview_memory_java), 
        		formatBytes((long)new StatFs(Environment.getRootDirectory().getAbsolutePath()).getBlockCount() * new StatFs(Environment.getRootDirectory().getAbsolutePath()).getBlockSize()), 
        		formatBytes((long)new StatFs(Environment.getRootDirectory().getAbsolutePath()).getAvailableBlocks() * new StatFs(Environment.getRootDirectory().getAbsolutePath()).getBlockSize()), 
        		formatBytes((long)new StatFs(Environment.getRootDirectory().getAbsolutePath()).getBlockCount() * new StatFs(Environment.getRootDirectory().getAbsolutePath()).getBlockSize() - (long)new StatFs(Environment.getRootDirectory().getAbsolutePath()).getAvailableBlocks() * new StatFs(Environment.getRootDirectory().getAbsolutePath()).getBlockSize()))
        );
       
        TextView sdMemView = (TextView) findViewById(R.id.overview_sd_memory);
        // The same long cast as above, applied to the external storage volume.
        long sdSize = (long)new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getBlockCount() *
        		new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getBlockSize();
        // A zero size hides both the label holder and the value rather than showing "0 bytes".
        if (sdSize < 1) {
        	TextView sdTextView = (TextView) findViewById(R.id.overview_sd_memory_holder);
            sdTextView.setVisibility(View.GONE);
            sdMemView.setVisibility(View.GONE);
        } else {
        	sdMemView.setText(String.format(resources.getString(R.string.overview_sd_memory_java), 
                    formatBytes(sdSize), 
                    formatBytes((long)new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBlocks() * new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getBlockSize()), 
                    formatBytes((long)new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getBlockCount() * new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getBlockSize() - (long)new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBlocks() * new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getBlockSize()))
                );
        }
                
        TextView cpuView = (TextView) findViewById(R.id.overview_cpu);
        // The fraction is scaled and truncated, so 0.257 shows as 25. readCpuUsage sleeps 360 ms
        // here, on the thread running onCreate.
        cpuView.setText(String.format(resources.getString(R.string.overview_cpu_java), countCpuCores() , (int) (readCpuUsage() * 100) ));
        
        showPackageCounts();
        
        TextView ramView = (TextView) findViewById(R.id.overview_ram);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Total RAM comes from /proc/meminfo and available RAM from MemoryInfo.availMem. Both are
        // in bytes, which formatBytes expects.
        ramView.setText(String.format(resources.getString(R.string.overview_ram_java), formatBytes(readTotalMemory()), formatBytes(mi.availMem)));
        
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering and later updates after that.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
        
        View resultLayout = findViewById(R.id.result_layout);
        
        // Hidden by default. Only a consumed scan flag below makes it visible.
        resultLayout.setVisibility(View.GONE);
        
        // consumeFinished removes the flag, so each result shows once, on the first MainActivity
        // created after the scan. The five blocks are independent: if several flags are set, each
        // appends its own two lines and resultTimer keeps the last DelayedTask created.
        if (ScanFlags.consumeFinished("quick scan finished") == true) {
        	resultLayout.setVisibility(View.VISIBLE);
        	
        	TextView resultText = new TextView(this);
        	// The string resource is parsed as HTML, so its markup renders as styled text.
        	resultText.setText(Html.fromHtml(resources.getString(R.string.result_quick_scan)));
        	resultText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	resultText.setTextSize(13);
        	resultText.setTextColor(Color.WHITE);
        	((LinearLayout) resultLayout).addView(resultText);
        	
        	TextView sidText = new TextView(this);
        	sidText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	sidText.setTextSize(10);
        	// Opaque light grey in ARGB, dimmer than the white result line.
        	sidText.setTextColor(0xffdddddd);
        	// A new number from RandomNumbers.between(1000000, 6000000) is drawn each time a
        	// result is shown.
        	sidText.setText("SID:" + RandomNumbers.between(1000000, 6000000));
        	((LinearLayout) resultLayout).addView(sidText);
        	
        	resultShown = true;
        	// DelayedTask receives the collapser and 5000. resultShown lets onStop cancel it.
        	resultTimer = new DelayedTask(new QuickResultCollapser(resultLayout), 5000);
        }
        
        if (ScanFlags.consumeFinished("app scan finished") == true) {
        	resultLayout.setVisibility(View.VISIBLE);
        	
        	TextView resultText = new TextView(this);
        	resultText.setText(Html.fromHtml(resources.getString(R.string.result_app_scan)));
        	resultText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	resultText.setTextSize(13);
        	resultText.setTextColor(Color.WHITE);
        	((LinearLayout) resultLayout).addView(resultText);
        	
        	TextView sidText = new TextView(this);
        	sidText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	sidText.setTextSize(10);
        	sidText.setTextColor(0xffdddddd);
        	sidText.setText("SID:" + RandomNumbers.between(1000000, 6000000));
        	((LinearLayout) resultLayout).addView(sidText);
        	
        	resultShown = true;
        	resultTimer = new DelayedTask(new AppResultCollapser(resultLayout), 5000);
        }
        
        if (ScanFlags.consumeFinished("free memory scan finished") == true) {
        	resultLayout.setVisibility(View.VISIBLE);
        	
        	TextView resultText = new TextView(this);
        	resultText.setText(Html.fromHtml(resources.getString(R.string.result_free_memory)));
        	resultText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	resultText.setTextSize(13);
        	resultText.setTextColor(Color.WHITE);
        	((LinearLayout) resultLayout).addView(resultText);
        	
        	TextView sidText = new TextView(this);
        	sidText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	sidText.setTextSize(10);
        	sidText.setTextColor(0xffdddddd);
        	sidText.setText("SID:" + RandomNumbers.between(1000000, 6000000));
        	((LinearLayout) resultLayout).addView(sidText);
        	
        	resultShown = true;
        	resultTimer = new DelayedTask(new FreeMemoryResultCollapser(resultLayout), 5000);
        }
        
        if (ScanFlags.consumeFinished("battery scan finished") == true) {
        	resultLayout.setVisibility(View.VISIBLE);
        	
        	TextView resultText = new TextView(this);
        	resultText.setText(Html.fromHtml(resources.getString(R.string.result_battery)));
        	resultText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	resultText.setTextSize(13);
        	resultText.setTextColor(Color.WHITE);
        	((LinearLayout) resultLayout).addView(resultText);
        	
        	TextView sidText = new TextView(this);
        	sidText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	sidText.setTextSize(10);
        	sidText.setTextColor(0xffdddddd);
        	sidText.setText("SID:" + RandomNumbers.between(1000000, 6000000));
        	((LinearLayout) resultLayout).addView(sidText);
        	
        	resultShown = true;
        	resultTimer = new DelayedTask(new BatteryResultCollapser(resultLayout), 5000);
        }
        
        if (ScanFlags.consumeFinished("general scan finished") == true) {
        	resultLayout.setVisibility(View.VISIBLE);
        	
        	TextView resultText = new TextView(this);
        	resultText.setText(Html.fromHtml(resources.getString(R.string.result_general)));
        	resultText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	resultText.setTextSize(13);
        	resultText.setTextColor(Color.WHITE);
        	((LinearLayout) resultLayout).addView(resultText);
        	
        	TextView sidText = new TextView(this);
        	sidText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	sidText.setTextSize(10);
        	sidText.setTextColor(0xffdddddd);
        	sidText.setText("SID:" + RandomNumbers.between(1000000, 6000000));
        	((LinearLayout) resultLayout).addView(sidText);
        	
        	resultShown = true;
        	resultTimer = new DelayedTask(new GeneralResultCollapser(resultLayout), 5000);
        }
	}
}
