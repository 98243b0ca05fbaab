/*
 * Ties polling to app visibility. Going to the background pauses the scheduler and drops its
 * queued poll, and coming back to the foreground resumes it.
 */
package com.dallara.shadow.mediation.config;

import android.app.Activity;

import com.dallara.shadow.base.ActivityCallback;

public class PollingLifecycleListener implements ActivityCallback {
	
	public final PollingScheduler scheduler;
	
	public PollingLifecycleListener(PollingScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public void onBackground(Activity activity) {
		scheduler.pause();
	}
	
	@Override
	public void onForeground(Activity activity) {
		scheduler.resume();
	}
}
