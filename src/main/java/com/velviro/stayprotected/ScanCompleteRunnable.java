package com.velviro.stayprotected;

import android.content.Intent;

/**
 * Returns from the quick scan to the main activity once the scan has finished.
 */
final class ScanCompleteRunnable implements Runnable {

    private QuickScan scan;

    ScanCompleteRunnable(final QuickScan scan) {
        this.scan = scan;
    }

    @Override
    public final void run() {
        // Set before leaving, so the flag is already set when MainActivity starts.
        ScanFlags.markFinished("quick scan finished");

        scan.startActivity(new Intent(scan, MainActivity.class));
        // Must follow startActivity to apply to that transition.
        scan.overridePendingTransition(R.animator.move_left_new,
                R.animator.move_left_current);
    }
}
