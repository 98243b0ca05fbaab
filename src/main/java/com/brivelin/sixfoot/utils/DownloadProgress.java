/*
 * Runs an offline map tile download as a started service. onStart reads the tile stack, the tile
 * count and the map source from the intent extras, shows an ongoing notification, and starts a
 * MapSaver and a polling thread. Every second the poller asks a main-thread handler to add up the
 * saved and failed counts, broadcast the percentage and refresh the notification. Once every tile
 * is accounted for, the service stops itself, and onDestroy broadcasts completion, stops the saver
 * and sets finished, which ends the poller.
 */
package com.brivelin.sixfoot.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.tools.MapSaver;
import com.brivelin.sixfoot.maps.tools.MaxMinRawTile;
import com.brivelin.sixfoot.newepoch.ui.communal.DownloadMapActivity;
import com.util.Log;

import java.text.NumberFormat;
import java.util.Stack;

public class DownloadProgress extends Service {
	private static final String logTag = Log.getTag(DownloadProgress.class, false);
	/** 是否已经下载完成 */
	volatile boolean finished = false;
	/**
	 * NotificationManager 管理器， 负责发送/清除 Notification提示消息条
	 */
	NotificationManager notificationManager;
	/** Notification 用于在状态条显示提示信息 */
	Notification notification;

	MapSaver mapSaver;
	/**
	 * The expected total comes from the "tileCount" extra, and completion compares saved plus
	 * failed against it rather than against the stack size.
	 */
	int tileCount;

	private Thread downloadThread;

	/**
	 * One Intent is reused for every broadcast, so extras accumulate and the finish broadcast
	 * still carries the last downloadpercent.
	 */
	private Intent broadcastIntent;
	private Stack<MaxMinRawTile> tiles;
	private String mapSource;

	/**
	 * Formats the ratio as a locale percent with at least two decimals, so 1 of 3 gives 33.33% in
	 * an English locale. A total of 0 does not throw, because the division is done on doubles.
	 */
	public static String formatPercent(double currentCount, double totalCount) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		return nf.format(currentCount / totalCount);
	}

	private void sendFinishBroadcast() {
		broadcastIntent.putExtra("downloadfinish", true);
		sendBroadcast(broadcastIntent);
	}

	final void sendProgressBroadcast(String progress) {
		broadcastIntent.putExtra("downloadpercent", progress);
		sendBroadcast(broadcastIntent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		broadcastIntent = new Intent(
				"com.brivelin.sixfoot.ConfigOffLineMap");
	}

	/**
	 * Runs on completion and on an outside stop alike; setting finished ends the polling loop and
	 * stops late handler messages from acting.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		sendFinishBroadcast();
		if (notificationManager != null) {
			notificationManager.cancel(R.string.download_map);
		}
		if (mapSaver != null) {
			mapSaver.stop();
		}
		finished = true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle bundle;
		try {
			bundle = intent.getExtras();
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
			return;
		}
		tileCount = bundle.getInt("tileCount", 0);
		mapSource = bundle.getString("mapSource");
		// The tiles arrive as a serialized Object[], and elements that are not MaxMinRawTile are
		// dropped.
		Object[] objectArray = (Object[]) bundle.getSerializable("tiles");
		tiles = new Stack<MaxMinRawTile>();
		if (objectArray != null) {
			tiles = new Stack<MaxMinRawTile>();
			for (int i = 0; i < objectArray.length; i++) {
				if (objectArray[i] instanceof MaxMinRawTile) {
					tiles.add((MaxMinRawTile) objectArray[i]);
				}
			}
		}

		// An empty or missing tile array stops the service before any notification, saver or
		// thread is created.
		if (tiles == null || tiles.size() == 0) {
			General.showToast(getApplicationContext(), "程序错误 Error Info: tile is null");
			stopSelf();
			return;
		}

		int icon = R.drawable.six_icon;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();

		notification = new Notification(
				icon, tickerText, when);
		notification.flags |= Notification.FLAG_NO_CLEAR; // 不可被用户清除

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.download_progress);
		notification.contentView = contentView;
		notification.contentView.setImageViewResource(R.id.status_icon,
				R.drawable.six_icon);
		notification.contentView.setProgressBar(R.id.status_progress, 0, 0,
				false);

		Intent stopApp = new Intent(this, DownloadMapActivity.class);
		stopApp.putExtra("toStop", true);
		// Android 12+ refuses a PendingIntent without a mutability flag: it is immutable (nothing fills it in).
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				stopApp, PendingIntent.FLAG_IMMUTABLE);

		// 点击通知时打开下载页面
		notification.contentIntent = contentIntent;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The string resource id doubles as the notification id, so every update and cancel must
		// use the same value.
		notificationManager.notify(R.string.download_map, notification);

		mapSaver = new MapSaver(DownloadProgress.this,
				tiles, mapSource, new Handler() {
					@Override
					public void handleMessage(Message handleMsg) {
						switch (handleMsg.what) {
						// Message 0 from MapSaver runs an exact-equality completion check next to
						// the poller's >= check, and whichever reaches the total first stops the
						// service.
						case 0:
							if (!finished) {
								if (mapSaver.getSavedCount()
										+ mapSaver.getFailedCount() == tileCount) {
									finished = true;
									notificationManager
											.cancel(R.string.download_map);
									General.showToast(getApplicationContext(),
											"下载完成！");
									stopSelf();
								}
							}
							break;
						}
						super.handleMessage(handleMsg);
					}
				});

		// 定时器获取下载进度
		final Handler downloadHandler = new Handler() {
			@Override
			public void handleMessage(Message handleMsg) {
				if (!finished) {

					// For example, a tileCount of 200 with 150 saved and 10 failed gives 160 and
					// "80.00%".
					int currentTileCount = mapSaver.getSavedCount()
							+ mapSaver.getFailedCount();
					String progress = "完成度：" + formatPercent(currentTileCount,
							tileCount);
					sendProgressBroadcast(progress);
					notification.contentView.setProgressBar(R.id.status_progress,
							tileCount, currentTileCount, false);
					notification.contentView.setTextViewText(R.id.status_text,
							progress);
					notificationManager.notify(R.string.download_map,
							notification);

					if (currentTileCount >= tileCount) {
						notificationManager.cancel(R.string.download_map);
						finished = true;
						General.showToast(getApplicationContext(), "下载完成！");
						stopSelf();
					}
				}
			}
		};

		// 开启获取下载进度线程
		downloadThread = new Thread() {
			@Override
			public void run() {
				// An InterruptedException is only logged, so the loop keeps polling until finished
				// is set.
				while (!finished) {
					try {
						// 1秒更新一下mapSaver信息
						Thread.sleep(1 * 1000);
						downloadHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		downloadThread.start();

		mapSaver.start();
	}
}
