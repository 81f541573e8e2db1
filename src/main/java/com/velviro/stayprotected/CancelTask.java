package com.velviro.stayprotected;

/**
 * Removes the pending callbacks of its owning {@link DelayedTask}; posted one millisecond after
 * the owner's action.
 */
final class CancelTask implements Runnable {
	private DelayedTask owner;
	
	CancelTask(final DelayedTask target) {
		this.owner = target;
	}

	@Override
	public final void run() {
		// Runs after the action, so this only clears anything still queued.
		owner.actionHandler.removeCallbacks(owner.action);
		owner.cancelHandler.removeCallbacks(owner.cancelTask);
	}
}
