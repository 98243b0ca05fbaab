/*
 * Drives periodic configuration polls through a message handler. A MSG_POLL message starts a
 * PollingTask unless one is already running. PollingResponseCallback then calls schedule() or
 * scheduleFast() to queue the next message. pause() and resume(), driven by the listener that
 * register() installs, stop and restart the timer, while nextPollTime remembers when the next poll
 * is due. The lock guards paused, nextPollTime and the queued messages.
 */
package com.dallara.shadow.mediation.config;

import android.os.Message;

import com.dallara.shadow.base.ActivityCallback;
import com.dallara.shadow.base.CallbackHandler;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.base.SdkService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * polling scheme for configuration
 */
public class PollingScheduler implements CallbackHandler.Listener {
	
	public static final int MSG_POLL = 1;
	
	public static final String POLLING_INTERVAL_KEY = "adv_polling_interval";
	public static final long MIN_INTERVAL_MS = 60 * 1000L;        //min polling interval,1min
	public static final long SECOND_MS = 1000L;
	public static final int RETRY_LIMIT = 3;                        //retry count limit
	
	public ActivityCallback lifecycleListener;
	public CallbackHandler handler;
	public Object lock;
	/**
	 * Zero until a poll has been scheduled, and in that case resume() polls at once.
	 */
	public long nextPollTime;
	public boolean paused;
	/**
	 * True from the start of a poll until its task or callback clears it, so at most one request
	 * runs at a time.
	 */
	public AtomicBoolean requesting = new AtomicBoolean(false);
	public SdkService service;
	public int retryCount;
	public long pollIntervalMs = 30 * 60 * 1000L;    //30min
	
	public PollingScheduler() {
		handler = new CallbackHandler(this);
		paused = false;
		lock = new Object();
		service = SdkCore.getService();
		lifecycleListener = new PollingLifecycleListener(this);
	}
	
	public static int setRetryCount(PollingScheduler scheduler, int count) {
		scheduler.retryCount = count;
		return count;
	}
	
	public static long setPollInterval(PollingScheduler scheduler, long interval) {
		scheduler.pollIntervalMs = interval;
		return interval;
	}
	
	public static SdkService getService(PollingScheduler scheduler) {
		return scheduler.service;
	}
	
	public static AtomicBoolean getRequesting(PollingScheduler scheduler) {
		return scheduler.requesting;
	}
	
	public static int getRetryCount(PollingScheduler scheduler) {
		return scheduler.retryCount;
	}
	
	/**
	 * Returns the count as it was before the increment.
	 */
	public static int incrementRetryCount(PollingScheduler scheduler) {
		return scheduler.retryCount++;
	}
	
	public static PollingScheduler getInstance() {
		return SchedulerHolder.getInstance();
	}
	
	public static long getPollInterval(PollingScheduler scheduler) {
		return scheduler.pollIntervalMs;
	}
	
	/**
	 * compareAndSet makes a message that arrives while a request is still running do nothing.
	 */
	private void poll() {
		if (requesting.compareAndSet(false, true)) {
			PollingWorker.getInstance().execute(new PollingTask(this));
		}
	}
	
	public static void scheduleStatic(PollingScheduler scheduler) {
		scheduler.schedule();
	}
	
	public static void scheduleFastStatic(PollingScheduler scheduler) {
		scheduler.scheduleFast();
	}
	
	public void pause() {
		synchronized (lock) {
			handler.removeMessages(MSG_POLL);
			paused = true;
		}
	}
	
	public void register() {
		service.registerActivityCallback(lifecycleListener);
	}
	
	/**
	 * delta is the current time minus the due time. If the poll is not yet due, it waits the
	 * remaining time, capped at one interval; for example, due in 90 s with a 60 s interval waits
	 * 60 s. If the poll is overdue, it runs at once.
	 */
	public void resume() {
		synchronized (lock) {
			if (nextPollTime == 0L) {
				handler.removeMessages(MSG_POLL);
				handler.sendEmptyMessage(MSG_POLL);
			} else {
				long delta = System.currentTimeMillis() - nextPollTime;
				if (delta <= 0) {
					handler.removeMessages(MSG_POLL);
					handler.sendEmptyMessageDelayed(MSG_POLL, Math.min(pollIntervalMs, -delta));
				} else {
					handler.removeMessages(MSG_POLL);
					handler.sendEmptyMessage(MSG_POLL);
				}
			}
			paused = false;
		}
	}
	
	private void schedule() {
		synchronized (lock) {
			// The due time is recorded even while paused, so resume() can honour it later.
			nextPollTime = System.currentTimeMillis() + pollIntervalMs;
			if (paused) {
				return;
			}
			handler.removeMessages(MSG_POLL);
			handler.sendEmptyMessageDelayed(MSG_POLL, pollIntervalMs);
		}
	}
	
	private void scheduleFast() {
		synchronized (lock) {
			nextPollTime = System.currentTimeMillis() + 30 * SECOND_MS;
			if (paused) {
				return;
			}
			handler.removeMessages(MSG_POLL);
			handler.sendEmptyMessageDelayed(MSG_POLL, 30 * SECOND_MS);
		}
	}
	
	@Override
	public void onMessage(Message message) {
		if (message.what == MSG_POLL) {
			poll();
		}
	}
	
	/**
	 * Holder class: the instance is created when this class is first initialized.
	 */
	public static class SchedulerHolder {
		public static PollingScheduler instance = new PollingScheduler();
		
		public static PollingScheduler getInstance() {
			return instance;
		}
	}
}
