/*
 * Syncs the user's collected trips from the server into the local track database, and pages
 * through locally stored tracks for display. fetchAllCollected downloads every page of the
 * collected list on a worker thread. classifyTracks sorts the trips against local rows by source
 * and update timestamps, and syncCollected applies each group. The cancelled flag lets a caller
 * stop the sync between items. loadTracks keeps its paging position in lastTrackId, which
 * refreshTracks resets and loadMoreTracks advances. cancelCollect undoes a collect on the server,
 * then adjusts or removes the local copy. All results reach the caller through the listener, which
 * must be set before any of these methods run.
 */
package com.brivelin.sixfoot.share;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivelin.common.DataConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.track.model.TrackPoint;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.HttpUtils;
import com.brivelin.sixfoot.utils.JsonUtils;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCollectManager extends ShareManagerBase{
	String logTag = getClass().getSimpleName();
	
	Context context;
	PoiManager poiManager;
	long tripId;

	/**
	 * Not read or written anywhere in this class.
	 */
	private boolean collecting = false;
	/**
	 * Checked by syncCollected before each item; fetchAllCollected resets it to false after a
	 * cancelled sync.
	 */
	boolean cancelled = false;
	ShareCollectListener listener = null;
	
	/**
	 * Paging cursor for loadTracks: each loaded row overwrites it with that row's trackid, so the
	 * next query continues from the last row returned. Long.MAX_VALUE marks the start of a fresh
	 * listing.
	 */
	private long lastTrackId = Long.MAX_VALUE;
	/**
	 * Page prefetched one step ahead: refreshTracks fills it and loadMoreTracks hands it out. It
	 * starts null, so refreshTracks must run before loadMoreTracks.
	 */
	List<Track> resultList = null;
	
	public ShareCollectManager(Context context, PoiManager poiManager) {
		super(context, poiManager);
		this.context = context;
		this.poiManager = poiManager;
	}

	/**
	 * Reads up to loadLimit rows after lastTrackId into Track objects and moves lastTrackId to the
	 * last row read. Returns an empty list when no rows remain.
	 */
	private List<Track> loadTracks(int loadLimit){
		Cursor cursor = poiManager.getDatabase().queryTracks(lastTrackId,2, loadLimit);
		List<Track> tracks = new ArrayList<Track>();
		if (cursor.moveToFirst()) {
			do {
				long trackId = lastTrackId = cursor.getLong(cursor.getColumnIndex("trackid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int activity = cursor
						.getInt(cursor.getColumnIndex("activity"));
				String timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				String desc = cursor.getString(cursor.getColumnIndex("descr"));
				int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
				int duration = cursor.getInt(cursor.getColumnIndex("duration"));
				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				
				int is_upload = cursor.getInt(cursor.getColumnIndex("isupload"));
				
				int kmColor = cursor.getInt(cursor.getColumnIndex("categoryid"));

				long track_last_update = cursor.getLong(cursor.getColumnIndex("track_last_update"));
				long info_last_update = cursor.getLong(cursor.getColumnIndex("info_last_update"));
				int shiftTime = 0;
				// A missing or empty stored zone falls back to the device's default zone. Only the
				// raw offset is used, so daylight saving is not applied.
				if(timezone == null || "".equals(timezone)) {
					shiftTime = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset();
				} else {
					shiftTime = TimeZone.getTimeZone(timezone).getRawOffset();
				}
				
				double groundDistanceinKm = (double) duration;

				// The stored date is in seconds, while Date takes milliseconds. For example, date
				// 1000 with a +1h offset gives 1000*1000 + 3600000 = 4600000 ms.
				Date hisTime = new Date(date * 1000 + shiftTime);
				Track track = new Track(trackId, name, desc, false,
						cnt, distance, groundDistanceinKm, kmColor, activity, hisTime,
						is_upload, track_last_update, info_last_update);
				track.timezone = timezone;
				track.creator = cursor.getString(cursor
						.getColumnIndex("creator"));
				
				track.view_times = cursor.getLong(cursor.getColumnIndex("view_times"));
				
				tracks.add(track);

			} while (cursor.moveToNext());
		}
	    if(cursor != null) {
	        cursor.close();
	    }
	    return tracks;
	}
	
	/**
	 * Applies the four groups from classifyTracks in order: full download, info-only update,
	 * forced replace, and marking as both own and collected. Returns the number of trips applied,
	 * or -1 if cancelled was seen at the start of any item. An exception stops the loop and
	 * returns the count reached so far. The listener gets UPDATE_BAR after each applied trip.
	 */
	public int syncCollected(List<List<Track>> lists) {
		int num = 0;
		List<Track> list1 = lists.get(0);
		List<Track> list2 = lists.get(1);
		List<Track> list3 = lists.get(2);
		List<Track> list4 = lists.get(3);
		try {
			for(int i = 0; i < list1.size(); i++) {
				if(cancelled) {
					return -1;
				}
				// Trips the server can't return, or whose points can't be downloaded, are skipped
				// and not counted.
				Track track = fetchTrack(list1.get(i).service_id);
				if(track == null) continue;
				List<TrackPoint> trackPoints = downloadTrackPoints(list1.get(i).simplyfile_download_path);
				if(trackPoints != null) {
					Track localTrack = loadTrack(track.service_id);
					// A local source of 1 becomes 3 (own and collected); any other value,
					// including no local row, becomes 2 (collected only).
					if(localTrack.track_source == 1) {
						track.track_source = 3;
					} else {
						track.track_source = 2;
					}
					long local_trip_id = localTrack.getTrackId();
					track.setTrackId(local_trip_id);
					// A trip id of zero or below means there is no local row. The new row id
					// returned by addTrack is then written into every point before insertion.
					if(local_trip_id <= 0) {
						poiManager.getDatabase().beginTransaction();
						local_trip_id = poiManager.getDatabase().addTrack(track);
						for(int j = 0; j < trackPoints.size(); j++) {
							trackPoints.get(j).id = local_trip_id;
							poiManager.getDatabase().addTrackPoint(trackPoints.get(j));
						}
						poiManager.getDatabase().endTransaction();
					} else {
						// The trip already exists locally, so its row is updated and its points
						// are deleted and re-added under the same id, all inside one transaction.
						poiManager.getDatabase().beginTransaction();
						poiManager.getDatabase().updateTrack(track);
						poiManager.getDatabase().deleteTrackPoints(track.getTrackId());
						for(int j = 0; j < trackPoints.size(); j++) {
							trackPoints.get(j).id = local_trip_id;
							poiManager.getDatabase().addTrackPoint(trackPoints.get(j));
						}
						poiManager.getDatabase().endTransaction();
					}
					num++;
					listener.onResultWithData(ShareCollectListener.ResultCode.UPDATE_BAR, num);
				}
			}
			
			for(int i = 0; i < list2.size(); i++) {
				if(cancelled) {
					return -1;
				}
				Track track = fetchTrack(list2.get(i).service_id);
				if(track == null) continue;
				Track localTrack = loadTrack(track.service_id);
				if(localTrack.track_source == 1) {
					track.track_source = 3;
				} else {
					track.track_source = 2;
				}
				long local_trip_id = localTrack.getTrackId();
				track.setTrackId(local_trip_id);
				// Only trips that already exist locally get their info updated, but every fetched
				// trip is counted.
				if(local_trip_id > 0) {
					poiManager.getDatabase().updateTrackInfo(track);
				}
				num++;
				listener.onResultWithData(ShareCollectListener.ResultCode.UPDATE_BAR, num);
			}
			
			for(int i = 0; i < list3.size(); i++) {
				if(cancelled) {
					return -1;
				}
				Track track = fetchTrack(list3.get(i).service_id);
				List<TrackPoint> trackPoints = downloadTrackPoints(list3.get(i).simplyfile_download_path);
				if(trackPoints != null) {
					Track localTrack = loadTrack(list3.get(i).service_id);
					if(localTrack.track_source == 1) {
						track.track_source = 3;
					} else {
						track.track_source = 2;
					}
					long local_trip_id = localTrack.getTrackId();
					track.setTrackId(local_trip_id);
					poiManager.getDatabase().beginTransaction();
					poiManager.getDatabase().replaceTrack(track);
					poiManager.getDatabase().deleteTrackPoints(local_trip_id);
					for(int j = 0; j < trackPoints.size(); j++) {
						trackPoints.get(j).id = local_trip_id;
						poiManager.getDatabase().addTrackPoint(trackPoints.get(j));
					}
					poiManager.getDatabase().endTransaction();
					num++;
					listener.onResultWithData(ShareCollectListener.ResultCode.UPDATE_BAR, num);
				}
			}
			
			// Only needs the database update: a row is counted only when updateTrackSource reports
			// at least one changed row.
			for(int i = 0; i < list4.size(); i++) {
				if(cancelled) {
					return -1;
				}
				if(poiManager.getDatabase().updateTrackSource(list4.get(i).service_id, 3) > 0) {
					num++;
					listener.onResultWithData(ShareCollectListener.ResultCode.UPDATE_BAR, num);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * perPage must be positive, because the page count divides by it. The first page is fetched to
	 * learn the total count, then the remaining pages are fetched before classifying and syncing.
	 */
	public void fetchAllCollected(final int perPage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
        		if (!SystemUtils.isNetworkAvailable(context)) {
        			listener.onResultCode(ShareCollectListener.ResultCode.SET_UPDATE_CONDITION);
        			return;
        		}
        		String sessionId = MySharedPreferences.getSessionId(context);
        		// An empty stored session id is treated as not logged in, and nothing is
        		// requested.
        		if ("".equals(sessionId)) {
        			listener.onResultCode(ShareCollectListener.ResultCode.NO_LOGIN);
        			return;
        		}
        		
        		long numPerPage = perPage;
    			List<Track> trackList = new ArrayList<Track>();
    			long numberResult = 0;
    			String url = "https://www.trails.example/client2/trip/collected/";
    			String httpArgs = "?page=1&num_page=" + numPerPage;
    			String urlString = url + httpArgs;
    			Response response = HttpUtils.get(urlString);
    			if(response.isSucceed()) {
	    			String message = response.getMessage();

	    			try {
	    				JSONObject jsonObject = new JSONObject(message);
	    				boolean success = jsonObject.getBoolean("success");
	    				if (!success) {
	    					DataConstants.ErrCodeEnum errCodeEnum = JsonUtils.parseErrCode(jsonObject.toString());
	    					listener.onErrorResult(errCodeEnum);
	    					return;
	    				}		
	    				numberResult = jsonObject.getLong("count");					
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    				if (message != null) Ut.log(logTag, message);
	    				listener.onErrorResult(DataConstants.ErrCodeEnum.JSON_ERROR);
	    				return;
	    			}
	    			List<Track> _list = JsonUtils.parseTrackList(message);
	    			
	    			trackList.addAll(_list);
	    			// number of result pages
	    			if(numberResult % numPerPage == 0) {
	    				numberResult /= numPerPage;
	    			}else{
	    				numberResult = numberResult / numPerPage + 1;
	    			}
	    			
	    			long page = 1;
	    			for(int i = 0; i < numberResult - 1; i++) {
	    				page += 1;
	    				httpArgs = "?page=" + page + "&num_page=" + numPerPage;
	    				urlString = url + httpArgs;
	    				String msg = MyHttpClient.getWithSession(urlString, MySharedPreferences.getSessionId(context));
	    				// A failed later page (null body) is skipped silently, so the sync
	    				// proceeds with only the trips it did receive.
	    				if(msg != null) {
	    					List<Track> list = JsonUtils.parseTrackList(msg);
	    					trackList.addAll(list);
	    				}
	    			}
	    			List<List<Track>> lists = classifyTracks(trackList);
	    			int totalNum = lists.get(0).size() + lists.get(1).size() + lists.get(2).size() + lists.get(3).size();
	    			
	    			if(totalNum > 0) {
	    				listener.onResultWithData(ShareCollectListener.ResultCode.SHOW_UPDATE_BAR, totalNum);
	    			}
	    			int num = syncCollected(lists);
	    			// On cancellation the flag is cleared so the next sync can run, and no success
	    			// result is reported.
	    			if(num == -1) {
	    				cancelled = false;
	    				return;
	    			}
	                // Reports applied trips and the remainder (total minus applied) as separate
	                // values.
	                listener.onResultWithData(ShareCollectListener.ResultCode.UPDATE_SUCCESS, num, totalNum - num);
    			}else{
    				listener.onResponse(response);
    			}
            }
        }).start();
	}
	
	public void setListener(ShareCollectListener listener) {
		this.listener = listener;
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	protected List<List<Track>> classifyTracks(List<Track> list) {
		List<List<Track>> lists = new ArrayList<List<Track>>();
		List<Track> list1 = new ArrayList<Track>();
		List<Track> list2 = new ArrayList<Track>();
		List<Track> list3 = new ArrayList<Track>();
		List<Track> list4 = new ArrayList<Track>();
		for(Track track : list) {
			Cursor cursor = poiManager.getDatabase().queryTrackByServiceId(track.service_id);
			if(cursor.moveToFirst()) {
				int track_source = cursor.getInt(cursor.getColumnIndex("track_source"));
				if(track_source == 0) {
					list1.add(track);
				} else {
					int infoLastUpdate = cursor.getInt(cursor.getColumnIndex("info_last_update"));
					int trackLastUpdate = cursor.getInt(cursor.getColumnIndex("track_last_update"));
					if(infoLastUpdate < track.info_last_update && trackLastUpdate < track.track_last_update) {
						list1.add(track);
					} else if(infoLastUpdate < track.info_last_update) {
						list2.add(track);
					} else if(trackLastUpdate < track.track_last_update) {
						list1.add(track);
					} else {
						track_source = cursor.getInt(cursor.getColumnIndex("track_source"));	
						if(track_source == 1) {
							list4.add(track);
						}
					}
				}
			} else {
				list1.add(track);
			}
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		lists.add(list1);
		lists.add(list2);
		lists.add(list3);
		lists.add(list4);
		return lists;
	}

	/**
	 * Delivers the page prefetched earlier and prefetches the next one into resultList. A trailing
	 * null in the delivered list tells the UI that more pages exist. When the new page is empty,
	 * the old page goes out without the marker and resultList stays the same.
	 */
	public void loadMoreTracks(final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
    			List<Track> list0;
    			// Locked on the manager so that loadMoreTracks and refreshTracks don't interleave
    			// their updates to lastTrackId and resultList.
    			synchronized (ShareCollectManager.this) {
    				List<Track> list = loadTracks(limit);
    				list0 = resultList;
    				if(list.size() > 0) {
    					list0.add(null);
    					resultList = list;
    				}
    			}
    			listener.onResultWithTracks(ShareCollectListener.ResultCode.RESULT_LIST_TRACK, list0);
            }
        }).start();
	}

	/**
	 * The trip id is stored in a field so the worker thread can read it.
	 */
	public void cancelCollect(long tripId) {
		this.tripId = tripId;
        new Thread(new Runnable() {
            @Override
            public void run() {
        		if (!SystemUtils.isNetworkAvailable(context)) {
        			Log.d(logTag, "没有网络不能更新");
        			return;
        		}
        		
        		// If the local row is missing, serviceId stays -1 and the request still goes out
        		// with that id.
        		long serviceId = -1;
        		int track_source = 0;
        		Cursor cursor = poiManager.getDatabase().queryTrackById(ShareCollectManager.this.tripId);
        		if(cursor.moveToFirst()) {
        			serviceId = cursor.getLong(cursor.getColumnIndex("service_id"));
        			track_source = cursor.getInt(cursor.getColumnIndex("track_source"));
        		}
        		if(cursor != null) {
        			cursor.close();
        		}
        		
        		String url = "https://www.trails.example/client2/trip/" + serviceId + "/undo_collect/";
                List args = new ArrayList();
                String msg = MyHttpClient.post(context, url, args);
                boolean isSucceed = false;
                // A null body leaves isSucceed false, which is reported as NO_LOGIN below.
                if(msg != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        isSucceed = jsonObject.getBoolean("success");         
                        if (!isSucceed) {
                            listener.onErrorResult(JsonUtils.parseErrCode(msg));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Ut.log(logTag, msg);
                        listener.onErrorResult(DataConstants.ErrCodeEnum.JSON_ERROR);
                        return;
                    }
                }
        		
        		if (!isSucceed) {
        			listener.onResultCode(ShareCollectListener.ResultCode.NO_LOGIN);
        			return;
        		} else {
    				// Source 3 (own and collected) drops back to 1, keeping the user's own track;
    				// any other source removes the local copy through removeCategory.
    				if(track_source == 3) {
    					poiManager.getDatabase().updateTrackSource(serviceId, 1);
    				} else{
    					poiManager.removeCategory(ShareCollectManager.this.tripId);        					
    				}
    				
                    listener.onResultCode(ShareCollectListener.ResultCode.CANCLE_SUCCESS);
                    Log.d(logTag, msg);
                }
            }
        }).start();
	}

	/**
	 * Restarts paging from the beginning and delivers the first page. When that page is full, the
	 * next page is prefetched into resultList and a trailing null marks that more exist. A short
	 * first page means there is nothing more, so no marker is added.
	 */
	public void refreshTracks(final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
    			List<Track> list;
    			synchronized (ShareCollectManager.this) {
    				lastTrackId = Long.MAX_VALUE;
    				list = loadTracks(limit);
    				if(list.size() == limit) {
    					resultList = loadTracks(limit);
    					if(resultList.size() > 0) {
    						list.add(null);
    					}
    				}
    			}
    			listener.onResultWithTracks(ShareCollectListener.ResultCode.RESULT_LIST_TRACK_AGAIN, list);
            }
        }).start();
	}
}
