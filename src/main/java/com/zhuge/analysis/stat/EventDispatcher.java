/*
 * Queues analytics events from any thread onto one dedicated high-priority worker thread, which
 * caches them, records session and lifecycle timestamps in shared preferences, and uploads batches
 * as deflate-compressed, Base64-encoded form posts. After each handled message the worker re-arms
 * a flush timer, so uploads repeat while events keep arriving. When a timer tick finds the app
 * outside the foreground, a 30-second exit check is queued; if the app is still in the background
 * when it runs, a session-end event is cached and force-uploaded. Day totals and the session event
 * count are persisted so they survive restarts.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.zhuge.analysis.util.HttpUploader;
import com.zhuge.analysis.util.JsonEvent;
import com.zhuge.analysis.util.TopTaskMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventDispatcher {

	/**
	 * Preference key for the number of events cached in the current session; the worker writes it
	 * and getSessionEventCount reads it from any thread.
	 */
	private static final String SESSION_EVENT_COUNT = "session_event_count";

	/**
	 * Codes 9 and 10 are the worker's own timer messages; handleMessage treats 0 through 8 as
	 * event messages.
	 */
	private static final int DISPATCHER_SEND_EVENTS = 9;

	private static final int DISPATCHER_CHECK_EXIT = 10;

	/**
	 * One dispatcher per application context, guarded by synchronizing on this map.
	 */
	private static final Map<Context, EventDispatcher> instances = new HashMap<>();

	private final Context context;
	private SdkConfig config;

	private WorkerHandler handler;

	private EventDispatcher(Context context, SdkConfig config) {
		// All WorkerHandler state is touched only on this thread, so its fields need no locking.
		HandlerThread handlerThread = new HandlerThread(EventDispatcher.class.getCanonicalName());
		handlerThread.setPriority(Thread.MAX_PRIORITY);
		handlerThread.start();

		this.context = context;
		this.config = config;
		this.handler = new WorkerHandler(handlerThread.getLooper());
	}

	static EventDispatcher getInstance(Context context, SdkConfig config) {
		synchronized (instances) {
			// Normalized to the application context so every caller in one app shares a
			// dispatcher; the config passed on later calls is ignored.
			context = context.getApplicationContext();
			EventDispatcher instance;
			if (!instances.containsKey(context)) {
				instance = new EventDispatcher(context, config);
				instances.put(context, instance);
			} else {
				instance = instances.get(context);
			}
			return instance;
		}
	}

	/**
	 * Delivery is asynchronous: the event is cached later on the worker thread, and the message
	 * code picks its branch in handleMessage.
	 */
	void sendMessage(JsonEvent event, int message) {
		if (event == null) {
			return;
		}
		Message msg = handler.obtainMessage(message);
		msg.obj = event;
		msg.sendToTarget();
	}

	int getSessionEventCount() {
		// Read from preferences, which the worker updates with apply(), so the value may briefly
		// lag the worker's own counter.
		return config.getPreferences().getInt(SESSION_EVENT_COUNT, 0);
	}

	private class WorkerHandler extends Handler {

		private EventCache eventCache;

		private HttpUploader uploader;

		/**
		 * True while a delayed exit check is queued; while set, no flush timer is scheduled.
		 */
		private boolean exitCheckPending = false;

		/**
		 * Events uploaded today, restored from a stored "day|count" string.
		 */
		private int dailyCount = 0;

		/**
		 * Unuploaded events as reported by EventCache.add; caching stops at 400.
		 */
		private int pendingCount = 0;

		private int sessionEventCount = 0;

		private final int flushIntervalMillis;
		private TopTaskMonitor topTaskMonitor;
		private final String packageName;

		public WorkerHandler(Looper looper) {
			super(looper);

			// The interval is configured in seconds, e.g. 10 becomes 10000 ms.
			this.flushIntervalMillis = SdkConfig.getFlushInterval() * 1000;
			this.topTaskMonitor = new TopTaskMonitor(context);
			this.packageName = context.getPackageName();

			String dailyCountStr = config.getPreferences().getString(config.getDailyCountKey(), "");
			if (!"".equals(dailyCountStr)) {
				String[] dailyCountStrArr = dailyCountStr.split("\\|");

				// 当前为第几天
				long currenDay = System.currentTimeMillis() / 1000L / 86400L;
				// 间隔天数
				long intervalDays = currenDay - Integer.parseInt(dailyCountStrArr[0]);

				if (intervalDays != 0) {
					this.dailyCount = 0;
				} else {
					this.dailyCount = Integer.parseInt(dailyCountStrArr[1]);
				}
			}

			// Created lazily in handleMessage so the cache is built on the worker thread rather
			// than the caller's.
			this.eventCache = null;

		}

		/**
		 * 清除会话期间上报的事件数量
		 */
		private void clearSessionEventCount() {
			sessionEventCount = 0;
			// The persisted copy is reset too so getSessionEventCount also reports 0.
			config.getPreferences().edit().putInt(SESSION_EVENT_COUNT, 0).apply();
		}

		private void saveUserId(JsonEvent event) {
			try {
				String uid = event.getString("cuid");
				config.getPreferences().edit().putString(config.getUserIdKey(), uid).apply();
			} catch (JSONException e) {
				config.log("更新用户ID出错：" + event.toString() + "\n" + e.getMessage());
			}
		}

		/**
		 * 保存会话开始时间，clean 为 true 时清除
		 */
		private void saveSessionStart(boolean clean) {
			// The stored value is "sessionId|startMillis"; clean writes an empty string and sets
			// the start time to -1.
			SharedPreferences.Editor editor;
			if (clean) {
				config.sessionStartTime = -1L;
				editor = config.getPreferences().edit().putString(config.getSessionKey(), "");
			} else {
				long now = System.currentTimeMillis();
				config.sessionStartTime = now;
				String data = config.getSessionId() + "|" + now;
				editor = config.getPreferences().edit().putString(config.getSessionKey(), data);
			}
			editor.apply();
		}

		private byte[] compress(byte[] data) {
			// Compresses the whole input with zlib deflate; the buffer is one byte larger than the
			// input, and if writing fails the input bytes are returned unchanged.
			Deflater deflater = new Deflater();

			ByteArrayOutputStream baos = null;

			deflater.reset();
			deflater.setInput(data);

			deflater.finish();
			baos = new ByteArrayOutputStream(data.length);
			try {
				byte[] buf = new byte[data.length + 1];
				while (!deflater.finished()) {
					int i = deflater.deflate(buf);
					baos.write(buf, 0, i);
				}
				data = baos.toByteArray();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			deflater.end();
			return data;

		}

		private void cacheEvent(JsonEvent event) {
			// Once 400 events are pending, new events are dropped and not counted toward the
			// session.
			if (pendingCount >= 400) {
				return;
			}

			// 保存session期间事件数量
			config.getPreferences().edit().putInt(SESSION_EVENT_COUNT, ++sessionEventCount).apply();

			// 缓存事件并更新待发送数量
			pendingCount = eventCache.add(event);

		}

		private void upload(boolean force) {
			// In debug mode the pending threshold, network and daily-limit checks are all skipped.
			if (!SdkConfig.debug) {
				// Without force, at least 5 pending events are needed before a batch is sent.
				if (!force && pendingCount < 5) {
					return;
				}

				if (!HttpUploader.isNetworkAvailable(context)) {
					config.log("网络链接不可用，退出发送。");
					return;
				}

				// Uploads stop only once dailyCount exceeds the limit.
				if (dailyCount > config.getDailyUploadLimit()) {
					config.log("数据超过每日上传限制。");
					return;
				}
			}

			if (uploader == null) {
				uploader = new HttpUploader();
			}

			// key data count
			String[] cacheData = eventCache.nextBatch();

			if (cacheData == null) {
				return;
			}

			Map<String, Object> params = new HashMap<String, Object>();
			JSONArray events = config.buildUploadEvents(cacheData[1]);
			byte[] compressEvents = compress(events.toString().getBytes());
			// Base64 line breaks are stripped so the parameter is one line.
			String compressedEventsString = Base64.encodeToString(compressEvents, Base64.DEFAULT)
					.replace("\r", "").replace("\n", "");

			params.put("method", "event_statis_srv.upload");
			params.put("compress", "1");
			params.put("event", compressedEventsString);

			String url = "https://apipool.analytics.example/APIPOOL/";
			byte[] response = uploader.post(url, params, true);
			JSONObject json = null;
			try {
				json = new JSONObject(new String(response, "UTF-8"));
			} catch (Exception e) {
				config.log("返回数据无法正确处理.\n" + e.getMessage());
			}

			// An unparsable response leaves the batch in the cache for a later attempt.
			if (json == null) {
				return;
			}

			// optInt yields 0 when return_code is absent; only this branch counts the batch and
			// removes it, otherwise it stays cached for retry.
			if (json.optInt("return_code") == 0) {
				config.log("发送成功:" + json.toString());

				dailyCount += (Integer.parseInt(cacheData[2]));
				if (!SdkConfig.debug) {
					saveDailyCount();
				}
				
				pendingCount -= (Integer.parseInt(cacheData[2]));

				eventCache.remove(cacheData[0]);// 删除key
			} else {
				config.log("发送失败，返回码：" + json.optInt("return_code"));
				return;
			}

		}

		private boolean isAppInForeground() {
			String topTaskName = topTaskMonitor.getTopTaskName();
			// The app counts as foreground when the top task name contains the package name.
			return topTaskName != null && topTaskName.contains(packageName);
		}

		private void saveLaunchTime() {
			config.getPreferences().edit().putLong(config.getLaunchTimeKey(), System.currentTimeMillis()).apply();
		}

		private void saveLastPauseTime() {
			config.getPreferences().edit().putLong(config.getPauseTimeKey(), System.currentTimeMillis()).apply();
		}

		private void saveLastResumeTime() {
			config.getPreferences().edit().putLong(config.getResumeTimeKey(), System.currentTimeMillis()).apply();
		}

		private void saveDailyCount() {
			int currentDay = (int) (System.currentTimeMillis() / 1000L / 86400L);
			// commit() writes synchronously, unlike the apply() calls elsewhere.
			config.getPreferences().edit().putString(config.getDailyCountKey(), currentDay + "|" + dailyCount).commit();
		}

		public void handleMessage(Message message) {
			// Any message arriving during a pending exit check cancels it; the check itself is no
			// longer queued when it runs, so it is not cancelled here.
			if (exitCheckPending) {
				if (hasMessages(DISPATCHER_CHECK_EXIT)) {
					// 重新活跃，移除退出检测
					removeMessages(DISPATCHER_CHECK_EXIT);
					exitCheckPending = false;
					config.log("重新活跃，移除退出检测");
				}
			}

			if (eventCache == null) {
				eventCache = new EventCache(context);
			}

			JsonEvent event;
			switch (message.what) {
			// Codes 0 and 6 cache the event and refresh the stored session start.
			case 0:
			case 6:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				saveSessionStart(false);
				break;
			case 1:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				clearSessionEventCount();
				break;
			// Ends the session: force-uploads, cancels the flush timer and returns without
			// re-arming it.
			case 2:
				event = (JsonEvent) message.obj;
				saveSessionStart(true);
				cacheEvent(event);
				clearSessionEventCount();
				upload(true);

				if (hasMessages(DISPATCHER_SEND_EVENTS)) {
					// 移除待发送消息
					removeMessages(DISPATCHER_SEND_EVENTS);
				}
				config.log("flush，退出会话");
				return;
			case 3:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				saveLaunchTime();
				break;
			case 4:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				saveLastPauseTime();
				break;
			case 5:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				saveLastResumeTime();
				break;
			case 7:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				upload(true);

				// Runs after the upload, using the same event's cuid field.
				saveUserId(event);

				break;
			case 8:
				event = (JsonEvent) message.obj;
				cacheEvent(event);
				upload(true);
				break;
			case DISPATCHER_SEND_EVENTS:
				saveSessionStart(false);
				// In the background, the exit check replaces this tick's upload, and the early
				// return leaves the flush timer unarmed.
				if (!isAppInForeground()) {
					exitCheckPending = true;
					config.log("不在活跃状态，发送退出检测，30秒后进行退出检测");
					sendEmptyMessageDelayed(DISPATCHER_CHECK_EXIT, 30000L);
					return;
				}
				upload(false);
				break;
			case DISPATCHER_CHECK_EXIT:
				exitCheckPending = false;
				if (isAppInForeground()) {
					config.log("退出检测不成立");
					break;
				}

				if (hasMessages(DISPATCHER_SEND_EVENTS)) {
					removeMessages(DISPATCHER_SEND_EVENTS);
				}
				// The end event carries the session count read before clearSessionEventCount
				// resets it.
				event = config.createSessionEndEvent(0, getSessionEventCount());
				saveSessionStart(true);
				cacheEvent(event);
				clearSessionEventCount();

				upload(true);
				config.log("退出检测成立，退出会话");

				return;
			default:
				break;
			}

			// Only one flush timer is kept queued at a time.
			if (exitCheckPending || hasMessages(DISPATCHER_SEND_EVENTS)) {
				return;
			}

			// 定时发送队列中的事件
			sendEmptyMessageDelayed(DISPATCHER_SEND_EVENTS, flushIntervalMillis);

		}
	}
}
