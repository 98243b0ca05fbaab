/*
 * Runs the recommended-track work on worker threads. fetchTrackList and loadTrackList each start a
 * new thread per call, reset an inherited paging field on page 0, and send results to the
 * listener. downloadTrack and downloadTracks start a DownTrack or DownTrackNew worker that carries
 * the current listener. setListener has to come first, because the list threads read the listener
 * field when they run.
 */
package com.brivelin.sixfoot.find;

import android.content.Context;
import android.util.Log;

import com.brivelin.sixfoot.find.FindTrackLinstener.ResultCode;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.util.List;

/**
 * service层 处理寻脚步推荐数据相关功能
 *
 */
public class FindRecoManager extends FindManagerBase
{
	final String tag2 = getClass().getSimpleName();

	/**
	 * The download workers get their own copy of this reference at start, so a later setListener
	 * does not reach them.
	 */
	FindTrackLinstener listener = null;
	protected int pageSize = 20;
	private DownTrack downTrack = null;
	private DownTrackNew downTrackNew = null;

	public FindRecoManager(Context context, PoiManager poiManager)
	{
		super(context, poiManager);
	}

	/**
	 * 在被执行中的后台处理，若已执行完毕无影响
	 */
	public void cancel()
	{
		// Only the most recent DownTrack is reachable here, and workers started by downloadTracks
		// are not touched.
		if (downTrack != null)
		{
			downTrack.running = true;
			Log.d(tag2, "flag2:" + downTrack.running);
		}
	}

	/**
	 * 根据关键词搜索轨迹
	 */
	public void fetchTrackList(final int page, final String keyword, final String region,
		final String category, final String sortOrder, final String level, final String area,
		final String filter, final int extId)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(tag2, " find get Track List");
				// Page 0 starts a new query, so the inherited createTime goes back to 0 before
				// loadTrackList reads it; later pages keep its current value.
				if (page == 0)
				{
					createTime = 0;
				}
				try
				{
					loadTrackList(1, listener, page, keyword, region, category, sortOrder, level,
						area, filter, createTime, extId);
				}
				catch (Exception e)
				{
					// Any failure is only logged, and nothing is rethrown from the thread.
					Log.i(tag2, SystemUtils.stackTraceToString(e));
				}
			}
		}).start();
	}

	/**
	 * 从外部接收的下载指令 直接创建线程下载
	 */
	public void downloadTracks(long serviceId, long localId, String downloadPath)
	{
		downTrackNew = new DownTrackNew();
		downTrackNew.serviceId = serviceId;
		downTrackNew.listener = listener;
		downTrackNew.downloadPath = downloadPath;
		downTrackNew.localId = localId;
		downTrackNew.start();
	}

	public void setListener(FindTrackLinstener listener)
	{
		this.listener = listener;
	}

	/**
	 * 加载寻脚步推荐轨迹
	 * 
	 * @param page
	 */
	public void loadTrackList(final int page)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(tag2, "get Track List");
				if (page == 0)
				{
					// This resets lastCreateTime, which is a different inherited field from the
					// createTime that fetchTrackList resets.
					lastCreateTime = Long.MAX_VALUE;
				}

				List<Track> listTracks = fillData(1, pageSize);
				// Runs on the worker thread, so listener code must move any UI work to the main
				// thread itself.
				listener.onResultWithData(ResultCode.TRACK_LIST, listTracks, page);
			}
		}).start();
	}

	/**
	 * 下载选中的轨迹
	 */
	public void downloadTrack(long serviceId)
	{
		downTrack = new DownTrack();
		downTrack.trackId = serviceId;
		downTrack.listener = listener;
		downTrack.start();
	}
}
