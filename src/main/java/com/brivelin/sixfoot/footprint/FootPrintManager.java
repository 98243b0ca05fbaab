/*
 * Loads, syncs, updates and deletes the footprints of a track, keeping the PoiManager store in
 * step with the server and reporting to the registered listeners. Most operations run on a new
 * thread. They read the server's JSON, write it into the store, then read the store again and send
 * DATA_LIST with that list. A footprint's pointCount decides the server path: 0 sends it through
 * upload and skips the server on delete, while footprints copied from the server get 1.
 * deleteFootprint runs on the caller's thread, network call included.
 */
package com.brivelin.sixfoot.footprint;

import android.content.Context;
import android.util.Log;

import com.brivelin.common.DataConstants.ErrCodeEnum;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.MyConstants;
import com.brivelin.common.Response;
import com.brivelin.common.Response.ResponseCode;
import com.brivelin.sixfoot.footprint.FootPrintLinstener.FootResultCode;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.FileUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.share.ShareManagerBase;
import com.brivelin.sixfoot.utils.HttpUtils;
import com.brivelin.sixfoot.utils.JsonUtils;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FootPrintManager extends ShareManagerBase
{
	Context context4;
	static final String TAG = FootPrintManager.class.getSimpleName();
	/**
	 * Copy-on-write, so broadcasts from worker threads can iterate while addListener runs on
	 * another thread.
	 */
	List<FootPrintLinstener> listeners;
	PoiManager poiManager3;

	public FootPrintManager(PoiManager poiManager, Context mContext)
	{
		super(mContext, poiManager);
		this.poiManager3 = poiManager;
		this.context4 = mContext;
		this.listeners = new CopyOnWriteArrayList<FootPrintLinstener>();
	}

	/**
	 * 加载相应ID的footprint
	 */
	public void loadFootprintsById(final int trackTypeId, final long trackId)
	{
		LogAbout.d(TAG, "执行到getFootPrints");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					List<Footprint> footprintList = poiManager3.findFootprints(trackId);
					Ut.log(TAG, footprintList.size() + "");
					// Both branches send the same DATA_LIST, so an empty list is reported the same
					// way as a full one.
					if (footprintList.size() != 0)
					{
						notifyResult(FootResultCode.DATA_LIST, new Object[] {
							footprintList
						});
					}
					else
					{
						notifyResult(FootResultCode.DATA_LIST, new Object[] {
							footprintList
						});
					}
				}
				catch (Exception e)
				{
					// Any exception is only printed, and no listener is called.
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 加载FootPrint
	 */
	public void loadFootprints(final int trackTypeId, final Track track)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Raw local footprints are tried first; the server is asked only when there
					// are none and the track does not match the local-only condition below.
					List<Footprint> footprintList = poiManager3.findRawFootprints(track.getTrackId());
					Ut.log(TAG, footprintList.size() + "");
					if (footprintList.size() != 0)
					{
						notifyResult(FootResultCode.DATA_LIST, new Object[] {
							footprintList
						});
					}
					else if ((track.track_source == 1 || track.track_source == 3)
						&& track.Isupload == 0)
					{
						// For track_source 1 or 3 with Isupload 0, the empty list is reported
						// without a server call.
						notifyResult(FootResultCode.DATA_LIST, new Object[] {
							footprintList
						});
					}
					else
					{
						// The server list is addressed by the track's service_id, not by the local
						// track id.
						String url =
							"http://www.hikeshare.example:80/client2/trip/" + track.service_id
								+ "/footprints/";
						Ut.log(TAG, "http request footprints the url is:" + url);
						Response res = HttpUtils.get(url);
						if (res.isSucceed())
						{
							String message = res.getMessage();
							JSONObject tag;
							try
							{
								tag = new JSONObject(message);
								// The text is parsed here only to check the success flag and is
								// parsed again below for the footprints; on a false flag only the
								// first listener gets the error.
								if (!tag.getBoolean("success"))
								{
									ErrCodeEnum errTag = JsonUtils.parseErrCode(tag.toString());
									listeners.get(0).onError(errTag);
									return;
								}
							}
							catch (JSONException e1)
							{
								e1.printStackTrace();
								if (message != null)
								{
									Ut.log(TAG, message);
								}
								for (FootPrintLinstener listener : listeners)
								{
									listener.onError(ErrCodeEnum.JSON_ERROR);
								}
								return;
							}
							List<Footprint> footprints =
								JsonUtils.parseFootprints(res.getMessage());
							// clearPoints runs before the inserts and clearPois after them, and
							// the list sent is read back from the store by track id.
							poiManager3.clearPoints();
							for (int j = 0; j < footprints.size(); j++)
							{
								// Each server footprint is bound to the local track and given
								// pointCount 1, so later update and delete calls take the server
								// path for it.
								footprints.get(j).setTrackId(track.getTrackId());
								footprints.get(j).setPointCount(1);
								poiManager3.insertFootprint(footprints.get(j));

							}
							poiManager3.clearPois();
							List<Footprint> newFootPrint =
								poiManager3.findFootprints(track.getTrackId());
							notifyResult(FootResultCode.DATA_LIST, new Object[] {
								newFootPrint
							});
							Ut.log(TAG, res.getMessage());
						}
						else
						{
							// A request that did not succeed is passed whole to every listener.
							for (FootPrintLinstener listener : listeners)
							{
								listener.onResponse(res);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 处理轨迹管理类中出现错误的下层
	 */
	public void notifyResponseError(ResponseCode code)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).onResponseError(code);
		}
	}

	/**
	 * With no data arguments, each listener gets onResult; otherwise it gets onResultWithData with
	 * the same array. Callers that pass new Object[]{list} therefore deliver the list as the only
	 * element.
	 */
	public void notifyResult(FootResultCode code, Object... obj)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			if (obj.length <= 0)
			{
				listeners.get(i).onResult(code);
			}
			else
			{
				listeners.get(i).onResultWithData(code, obj);
			}
		}
	}

	/**
	 * Duplicates are not filtered, so a listener added twice is called twice for each event.
	 */
	public void addListener(FootPrintLinstener listener)
	{
		listeners.add(listener);
	}

	/**
	 * 删除选中的选中称迹点
	 */
	public void deleteFootprint(final Footprint footprint)
	{
		// Runs entirely on the caller's thread, including the HTTP post, so Android forbids
		// calling it from the main thread.
		Ut.log(TAG, "delete footprint and the footprint's id is :" + footprint.getSequence());
		final int pointCount = footprint.getPointCount();
		// A footprint with pointCount 0 is deleted only locally; any other value first asks the
		// server to delete it, addressed by its timeMillis.
		if (pointCount != 0)
		{
			String url = "http://www.hikeshare.example:80/client2/footprint/";
			String isdel = "/delete/";
			url += footprint.getTimeMillis() + isdel;
			Response res = HttpUtils.postSimple(url);
			Log.d(TAG, "delete foot response.getData():" + res.getMessage() + "");
			// On a failure reply, a code that cannot be parsed reports DEL_FOOTPRINT_FAIL.
			// NotFound still deletes locally. Any other code goes to onResponseError and nothing
			// is deleted.
			if (!JsonUtils.isSuccess(res.getMessage()))
			{
				ResponseCode reCode = JsonUtils.parseResponseCode(res.getMessage());
				if (null == reCode)
				{
					notifyResult(FootResultCode.DEL_FOOTPRINT_FAIL);
					return;
				}
				else if (Response.ResponseCode.NotFound == reCode)
				{
					poiManager3.deleteTrack(footprint.getSequence());
					FileUtils.deletePath(MyConstants.footprintsDir + footprint.getTrackId() + "/"
						+ footprint.getSummary());
					notifyResult(FootResultCode.DEL_FOOTPRINT_SUCCESS, footprint);
					return;
				}
				else
				{
					notifyResponseError(reCode);
					return;
				}
			}
		}
		// Reached when pointCount is 0 or the server reported success; removes the stored row by
		// sequence and the file at footprintsDir/trackId/summary.
		poiManager3.deleteTrack(footprint.getSequence());
		FileUtils.deletePath(MyConstants.footprintsDir + footprint.getTrackId() + "/"
			+ footprint.getSummary());
		notifyResult(FootResultCode.DEL_FOOTPRINT_SUCCESS, footprint);
	}

	public void updateFootprint(final Footprint footprint, final Track track)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				Ut.log(TAG, "update footprint and the footprint's id is :"
					+ footprint.getSequence());
				// pointCount 0 is uploaded under the track's service_id, converted with
				// Long.valueOf; any other value goes through the one-argument updateFootprint from
				// the superclass. Both outcomes report the footprint back.
				if (footprint.getPointCount() == 0)
				{
					if (uploadFootprint(Long.valueOf(track.service_id), footprint))
					{
						notifyResult(FootResultCode.UPDATE_FOOTPRINT_SUCCESS, new Object[] {
							footprint
						});
					}
					else
					{
						notifyResult(FootResultCode.UPDATE_FOOTPRINT_FAIL, new Object[] {
							footprint
						});
					}
				}
				else
				{
					if (updateFootprint(footprint))
					{
						notifyResult(FootResultCode.UPDATE_FOOTPRINT_SUCCESS, new Object[] {
							footprint
						});
					}
					else
					{
						notifyResult(FootResultCode.UPDATE_FOOTPRINT_FAIL, new Object[] {
							footprint
						});
					}
				}
			}
		}).start();
	}

	/**
	 * 与服务器同步Footprint
	 */
	public void syncFootprints(final Track track)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// An empty session id reports LOGIN_REQUIRED to every listener and stops
					// before any request is made.
					String currentSessionId = MySharedPreferences.getSessionId(context4);
					if ("".equals(currentSessionId))
					{
						for (FootPrintLinstener listener : listeners)
						{
							listener.onError(ErrCodeEnum.LOGIN_REQUIRED);
						}
						return;
					}
					String url =
						"http://www.hikeshare.example:80/client2/trip/" + track.service_id
							+ "/footprints/";
					Ut.log(TAG, "http request footprints the url is:" + url);
					Response res = HttpUtils.get(url);
					if (res.isSucceed())
					{
						String message = res.getMessage();
						JSONObject tag;
						try
						{
							tag = new JSONObject(message);
							if (!tag.getBoolean("success"))
							{
								ErrCodeEnum errTag = JsonUtils.parseErrCode(tag.toString());
								listeners.get(0).onError(errTag);
								return;
							}
						}
						catch (JSONException e1)
						{
							e1.printStackTrace();
							if (message != null)
							{
								Ut.log(TAG, message);
							}
							for (FootPrintLinstener listener : listeners)
							{
								listener.onError(ErrCodeEnum.JSON_ERROR);
							}
							return;
						}

						List<Footprint> footprints = JsonUtils.parseFootprints(message);
						if (footprints.size() > 0)
						{
							// Sync merges rather than replaces: server footprints are matched to
							// the local ones by timeMillis through this map, and unmatched local
							// ones are left in place.
							Map<Long, Footprint> mapFootprint =
								poiManager3.findFootprintMap(track.getTrackId());
							poiManager3.clearPoints();
							for (int j = 0; j < footprints.size(); j++)
							{
								//本地已有该足迹
								if (mapFootprint.containsKey(footprints.get(j).getTimeMillis()))
								{
									// When the end times differ, a local copy that ends later gets
									// pointCount 3; otherwise it takes the server's address,
									// locality, end time and provider. Either way it then goes to
									// the store's deleteFootprint. For example, local end 500 and
									// server end 400 set pointCount 3, and equal end times leave
									// the local copy untouched.
									Footprint footold = mapFootprint.get(footprints.get(j).getTimeMillis());
									Footprint foot = footprints.get(j);
									if (footold.getEndTime() != foot.getEndTime())
									{
										if (footold.getEndTime() > foot.getEndTime())
										{
											footold.setPointCount(3);
										}
										else
										{
											footold.setAddress(foot.getAddress());
											footold.setLocality(foot.getLocality());
											footold.setEndTime(foot.getEndTime());
											footold.setProvider(foot.getProvider());
										}
										poiManager3.deleteFootprint(footold);
									}
								}
								else
								{
									// A footprint new to this device is bound to the local track,
									// given pointCount 1 and inserted; a photoUrl of exactly "pic"
									// gets a fresh summary name ending in .jpg.
									footprints.get(j).setTrackId(track.getTrackId());
									footprints.get(j).setPointCount(1);
									if ("pic".equals(footprints.get(j).getPhotoUrl()))
									{
										String fileName = String.valueOf(StringUtils.newFileName());
										footprints.get(j).setSummary(fileName + ".jpg");
									}
									poiManager3.insertFootprint(footprints.get(j));
								}
							}
							poiManager3.clearPois();
							notifyResult(FootResultCode.DATA_LIST, new Object[] {
								poiManager3.findFootprints(track.getTrackId())
							});
							Ut.log(TAG, res.getMessage());
						}
						else
						{
							// An empty server list still reports the current local footprints.
							notifyResult(FootResultCode.DATA_LIST, new Object[] {
								poiManager3.findFootprints(track.getTrackId())
							});
						}
					}
					else
					{
						for (FootPrintLinstener listener : listeners)
						{
							listener.onResponse(res);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void refreshFootprints(long tracId)
	{
		// Reloads the list from the local store only, without contacting the server.
		loadFootprintsById(0, tracId);
	}
}
