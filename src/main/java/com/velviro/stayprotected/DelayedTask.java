package com.velviro.stayprotected;

import android.os.Handler;

/**
 * Runs a task after a given delay unless it is cancelled first. A second task, posted one
 * millisecond after the action, removes any callbacks still pending on both handlers.
 */
public final class DelayedTask {
    /**
     * Package-private so CancelTask can remove these callbacks.
     */
    Runnable action;
    Runnable cancelTask;
    Handler actionHandler;
    Handler cancelHandler;

    /**
     * Posts the action after the given delay and the clean-up task one millisecond later.
     *
     * @param aRunnable the task to run
     * @param aDelay the delay in milliseconds
     */
    public DelayedTask(final Runnable aRunnable, final int aDelay) {
        action = aRunnable;
        // Binds to the calling thread's Looper, so construct this on a thread that has one.
        actionHandler = new Handler();
        actionHandler.postDelayed(action, aDelay);

        cancelTask = new CancelTask(this);
        cancelHandler = new Handler();
        // One millisecond after the action, so the clean-up runs after it.
        cancelHandler.postDelayed(cancelTask, aDelay + 1);
    }

    /**
     * Cancels both the action task and the clean-up task.
     */
    public final void cancel() {
        // Only drops callbacks still queued and never undoes an action that already ran.
        actionHandler.removeCallbacks(action);
        cancelHandler.removeCallbacks(cancelTask);
    }
}
