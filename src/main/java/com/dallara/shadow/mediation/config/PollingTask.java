/*
 * Worker task for one poll. It sends a PollingRequest to the service's polling URL. When the URL
 * is invalid, it clears requesting and returns without scheduling another poll.
 */
package com.dallara.shadow.mediation.config;

public class PollingTask implements PollingWorker.Task {
	
	public final PollingScheduler scheduler;
	
	public PollingTask(PollingScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public void run() {
		String url = PollingScheduler.getService(scheduler).getPollingUrl();
		if (!PollingScheduler.getService(scheduler).isValidUrl(url)) {
			PollingScheduler.getRequesting(scheduler).set(false);
			return;
		}
		PollingRequest request = new PollingRequest(this, 1, url, new PollingResponseCallback(this));
		PollingScheduler.getService(scheduler).enqueue(request);
	}
}
