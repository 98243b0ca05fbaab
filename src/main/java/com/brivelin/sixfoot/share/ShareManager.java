/*
 * Keeps the user's recorded tracks in step between the local database, reached through PoiManager,
 * and the remote trip service, and reports results to registered listeners. Each public start
 * method spawns a thread running one of the ShareManager$N runnables. Those runnables call back
 * into package-visible members such as loadTracks, uploadTrack, syncTracks and checkUploadStatus.
 * The threads share several plain fields: the lastDate paging cursor, cachedTracks, successCount
 * and failCount, and the cancelled flag. Local paging requires startReloadTrackList before
 * startLoadMoreTracks.
 */
package com.brivelin.sixfoot.share;

import android.content.Context;
import android.database.Cursor;

import com.brivelin.common.DataConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.track.model.TrackPoint;
import com.brivelin.sixfoot.maps.utils.ExportGpxUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.share.ShareInterfaceListener.ResultCode;
import com.brivelin.sixfoot.utils.HttpUtils;
import com.brivelin.sixfoot.utils.JsonUtils;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager extends ShareManagerBase {

	private final String tag = "ShareManager";
	final String classTag = Log.getTag(ShareManager.class, false);
	/**
	 * syncTracks checks this before each item and clears it once honored, so one cancel stops only
	 * one sync.
	 */
	private boolean cancelled = false;
	/**
	 * This is the paging cursor for loadTracks: it holds the date of the last row read, and
	 * Long.MAX_VALUE restarts from the first page.
	 */
	long lastDate = Long.MAX_VALUE;
	/**
	 * Holds the page pre-loaded by the last load, which is reported on the next
	 * startLoadMoreTracks call; it stays null until a reload fills it.
	 */
	List<Track> cachedTracks = null;
	/**
	 * The batch counters are reset by the upload runnable and incremented there and in
	 * uploadTrack.
	 */
	int successCount = 0;
	int failCount = 0;
	
	/**
	 * Several results go only to listeners.get(0), so those paths expect at least one registered
	 * listener.
	 */
	List<ShareInterfaceListener> listeners;
	Context context5;
	PoiManager poiManager4;
	/**
	 * Created lazily by the upload runnable; uploadTrack needs it set first.
	 */
	ExportGpxUtils exportUtil;
	
	
	public ShareManager(Context context, PoiManager poiManager){
		super(context, poiManager);
		context5 = context;
		listeners = new ArrayList<ShareInterfaceListener>();
		this.poiManager4 = poiManager;
	}
	
	// Accessors used by the runnables of this package
	static Response access$3800(ShareManager manager, String trackFilePath, String url) {
		return manager.postTrackFile(trackFilePath, url);
	}
	
	static List<Track> access$3900(ShareManager manager, int count) {
		return manager.loadTracks(count);
	}
	
	/**
	 * Posts only the file, as the multipart field trackfile, with an empty text map.
	 */
	private Response postTrackFile(String trackFilePath, String url) {
		HashMap<String, String> textData = new HashMap<String, String>();
		return HttpUtils.postFile(context5, textData, trackFilePath, url, "trackfile");
	}
	
	/**
	 * activity indexes the items_track_activity_values array, e.g. activity 0 sends that array's
	 * first value; an index past its end throws.
	 */
	private Response createTripWithFile(String timezone, String difficulty, String title, String story, String trackFilePath, int activity, String url) {
		Map<String, String> textData = new HashMap<String, String>();
		textData.put("difficulty", difficulty);
		textData.put("title", title);
		textData.put("activity", context5.getResources().getStringArray(R.array.items_track_activity_values)[activity]);
		textData.put("story", story);
		textData.put("device", "android_client");
		textData.put("timezone", timezone);
		return HttpUtils.postFile(context5, textData, trackFilePath, url, "trackfile");
	}
	
	/**
	 * Creates a new server trip for a local track: it exports the GPX, posts it with the metadata,
	 * and on success records the server id. It then refetches the trip through markUploaded and
	 * adds this track's footprint counts into info. flag is passed unchanged to countFootprints.
	 */
	final void uploadTrack(Track track, long id, int[] info, boolean flag)
	{
		JSONObject jsonobject;
		String s1;
		File file1;
		file1 = Ut.getGpxDir(context5);
		// The posted path is built from the same id that is passed to exportGpx on the next line,
		// e.g. id 42 gives .../track42.gpx.
		s1 = (new StringBuilder(String.valueOf(file1.getAbsolutePath()))).append("/track").append(id).append(".gpx").toString();
		exportUtil.exportGpx(id);
		// An empty difficulty becomes easy, and a null or empty description becomes an empty
		// story.
		Response response1 = createTripWithFile("".equals(track.timezone) ? "" : track.timezone, "".equals(track.difficulty) ? "easy": track.difficulty, track.Name, !"".equals(track.Descr) && track.Descr != null ? track.Descr : "", s1, track.Activity, "https://www.tracks.example/client2/trip/create/");
		Ut.log("ShareManager", (new StringBuilder("jsonobject=")).append(response1.getMessage()).toString());
		// On a failed response every listener gets onResponseError, and the message is still
		// parsed below.
		if(response1.isSucceed()){
			//返回信息成功
		}else{
			//返回信息失败
		Iterator itx = listeners.iterator();
		while(itx.hasNext()){
			ShareInterfaceListener listener = (ShareInterfaceListener)itx.next();
			listener.onResponseError(response1);
		}
		
	}
	try{
		// A message that is not JSON reports JSON_ERROR to the first listener and leaves both
		// counters untouched.
		jsonobject = new JSONObject(response1.getMessage());
	}catch(JSONException e){
		e.printStackTrace();
		if(response1.getMessage() != null)
			Ut.log("ShareManager", (new StringBuilder("response.getData()")).append(response1.getMessage()).toString());
		listeners.get(0).onError(DataConstants.ErrCodeEnum.JSON_ERROR);
		Ut.log("ShareManager", (new StringBuilder(String.valueOf(response1.getMessage()!=null? response1.getMessage():""))).toString());
		return;
	}
	
	if(null == jsonobject){
		return;
	}
	try{
		if(jsonobject.getBoolean("success")){
			// The service id must be set before markUploaded, which fetches the server copy by
			// service_id.
			track.service_id = jsonobject.getInt("id");
			track.simplyfile_download_path = jsonobject.getString("simplyfile_download_path");
			boolean isUploadSuccess = markUploaded(track);
			if(isUploadSuccess) {
				successCount++;
				// The upload state is written after markUploaded has rewritten the row, with
				// status 1, the server id, the server info_last_update and the download path.
				poiManager4.getDatabase().updateUploadState((long)id,1,jsonobject.getLong("id"), jsonobject.getLong("info_last_update"), jsonobject.getString("simplyfile_download_path"));
				
				int[] refreshCount = countFootprints(id, jsonobject.getLong("id"), flag);
				info[0] = info[0]+refreshCount[0];
				info[1] = info[1]+refreshCount[1];
				info[2] = info[2]+refreshCount[2];
				
			} else {
				failCount++;
			}
		}else{
			// A rejected create is reported at once to the first listener with the counts so far,
			// while the upload runnable continues with later tracks.
			failCount++;
			android.util.Log.d(tag, jsonobject.toString());
			DataConstants.ErrCodeEnum errCode = JsonUtils.parseErrCode(jsonobject.toString());
			listeners.get(0).onError(errCode);
			listeners.get(0).onUploadResult(ResultCode.UPLOAD, successCount, failCount, info);
		}
	}catch(JSONException e){
		e.printStackTrace();
	}
}

	
	/**
	 * Downloads the user's whole server trip list page by page and passes classifyTracks' grouping
	 * of it to the first listener as UPLOAD_RESULT_PROMPT. Network is checked before login here,
	 * which is the opposite order to the upload runnable.
	 */
	final void getTrackListFromWeb()
	{
		android.util.Log.d(tag, "update getTrackListFromWeb");
		if(!SystemUtils.isNetworkAvailable(context5)) {
			//没网络提示
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ShareInterfaceListener listener = (ShareInterfaceListener) it
				.next();
				listener.onSyncResult(ResultCode.SET_UPDATE_CONDITION, null, 0);
			}
		}else if("".equals(MySharedPreferences.getSessionId(context5))){
			//请登陆提示
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ShareInterfaceListener listener = (ShareInterfaceListener) it
				.next();
				listener.onSyncResult(ResultCode.NO_LOGIN, null, 0);
			}
		}else{
			String jsonStr;
			List<Track> uploadtrackList;
			long l1;
			int trackCount;
			uploadtrackList = new ArrayList<Track>();
			// The first request asks for page 1 with 10 trips; its count field gives the total
			// number of trips.
			String param = new StringBuilder("?page=").append(1L).append("&").append("num_page").append("=").append(10L).toString();
			Response response1 = HttpUtils.get("https://www.tracks.example/client2/trip/mine/" + param);
			if(response1.isSucceed()){
				//返回信息成功
			}else{
				//返回信息失败
				Iterator itx = listeners.iterator();
				while(itx.hasNext()){
					ShareInterfaceListener listener = (ShareInterfaceListener)itx.next();
					listener.onResponseError(response1);
					LogAbout.logDebug("ShareManager", "返回内容为:"+response1.getMessage());
				}
				return;
			}
			jsonStr = response1.getMessage();
			try{
				JSONObject jsonobject1 = new JSONObject(jsonStr);
				if(jsonobject1.getBoolean("success")){
					l1 = jsonobject1.getLong("count");
				}else{
					DataConstants.ErrCodeEnum errCode = JsonUtils.parseErrCode(jsonobject1.toString());
					listeners.get(0).onError(errCode);
					return;
				}
			}catch(JSONException e){
				e.printStackTrace();
				if(null != jsonStr)
					Ut.log("ShareManager", jsonStr);
				listeners.get(0).onError(DataConstants.ErrCodeEnum.JSON_ERROR);
				return;
			}
			// With zero trips, the first listener gets UPLOAD_RESULT_PROMPT with null instead of
			// lists.
			if(l1 > 0L){
				uploadtrackList.addAll(JsonUtils.parseTrackList(jsonStr));
				// number of pages of 10 tracks
				long l;
				// This is ceiling division: a count of 23 gives 3 pages, and a count of 20 gives
				// 2.
				if(l1 % 10L == 0L)
					l = l1 / 10L;
				else
					l = 1L + l1 / 10L;
				long l2 = 1L;
				// Page 1 is already parsed, so the loop fetches pages 2 through l; with 3 pages it
				// requests 2 and 3.
				for(trackCount = 0; trackCount < l - 1L; trackCount++){
				String jsonString1;
				l2 += 1L;
				String s = "?page=" + l2 + "&num_page=10";
				// Later pages go through MyHttpClient with the session id, and a null reply skips
				// that page without notice.
				jsonString1 = MyHttpClient.get((new StringBuilder("https://www.tracks.example/client2/trip/mine/")).append(s).toString(), MySharedPreferences.getSessionId(context5));
				android.util.Log.d("ShareManager", new StringBuilder(String.valueOf(jsonString1)).toString());
				if(jsonString1 != null)
					uploadtrackList.addAll(JsonUtils.parseTrackList(jsonString1));
				}
				// classifyTracks comes from the base class, and only the first listener receives
				// its result.
				List<List<Track>> classTrackList = classifyTracks(uploadtrackList);
				listeners.get(0).onSyncResult(ResultCode.UPLOAD_RESULT_PROMPT, classTrackList, 0);

			}else{
				listeners.get(0).onSyncResult(ResultCode.UPLOAD_RESULT_PROMPT, null, 0);
			}
		}
	}
	
	/**
	 * Reads up to count rows from queryTracksBefore(lastDate, 1, count) and builds a Track for
	 * each. lastDate is left at the date of the last row read, so the next call continues from
	 * there. Returns an empty list when the cursor is null or has no rows.
	 */
	private List<Track> loadTracks(int count) {
		Cursor cursor = poiManager4.getDatabase().queryTracksBefore(lastDate, 1, count);
		List<Track> tracks;
		Track track;
		tracks = new ArrayList<Track>();
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				for (; !cursor.isAfterLast(); cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex("trackid"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int activity = cursor.getInt(cursor.getColumnIndex("activity"));
					// lastDate advances on every row, so after the loop it holds the final row's
					// date.
					lastDate = cursor.getLong(cursor.getColumnIndex("date"));
					
					String timezone = cursor.getString(cursor.getColumnIndex("timezone"));
					long date = cursor.getLong(cursor.getColumnIndex("date"));
					String descr = cursor.getString(cursor.getColumnIndex("descr"));
	
					int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
					String difficulty = cursor.getString(cursor.getColumnIndex("difficulty"));
					int duration = cursor.getInt(cursor.getColumnIndex("duration"));
					double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
					int isupload = cursor.getInt(cursor.getColumnIndex("isupload"));
	
					int categoryid = cursor.getInt(cursor
							.getColumnIndex("categoryid"));
					
					long track_last_update = cursor.getLong(cursor.getColumnIndex("track_last_update"));
					long info_last_update = cursor.getLong(cursor.getColumnIndex("info_last_update"));
					int service_id = cursor.getInt(cursor.getColumnIndex("service_id"));
					int track_source = cursor.getInt(cursor.getColumnIndex("track_source"));
	
					// date is in seconds, and the raw offset of the stored timezone, in
					// milliseconds, is added, falling back to the device zone. E.g. date 1000 with
					// a +1h zone gives Date(1000000 + 3600000). The raw offset ignores daylight
					// saving.
					int offset = 0;
					if(timezone!=null&&!"".equals(timezone))
						offset = TimeZone.getTimeZone(timezone).getRawOffset();
					else
						offset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset();
					track = new Track(id, name, descr, false, cnt, distance,
							duration, categoryid, activity, new Date(date*1000 + offset),
							isupload, track_last_update, info_last_update);
					track.track_source = track_source;
					track.service_id = service_id;
					track.difficulty = difficulty;
					track.creator = cursor.getString(cursor.getColumnIndex("creator"));
					track.view_times = cursor.getLong(cursor.getColumnIndex("view_times"));
					track.timezone = timezone;
					tracks.add(track);
				}

			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return tracks;
	}
	
	public void startFetchTrackList(){
		new Thread(new ShareManager$1(this)).start();
	}
	
	/**
	 * Resets paging and fills cachedTracks, which startLoadMoreTracks depends on.
	 */
	public void startReloadTrackList(int pagecount){
		new Thread(new ShareManager$3(this, pagecount)).start();
	}
	
	/**
	 * Only null is checked, so a listener added twice receives each all-listener event twice.
	 */
	public void addListener(ShareInterfaceListener listener){
		if(listeners != null)
			listeners.add(listener);
	}
	
	
	/**
	 * Expects four lists, in the order syncTracks reads them.
	 */
	public void startUploadTracks(List<List<Track>> tracks){
		new Thread(new ShareManager$2(this, tracks)).start();
	}
	
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
	
	
	/**
	 * Replaces the local row with the server's copy of the trip, fetched by service_id, keeping
	 * the local track id and setting Isupload to 1. Any exception returns false, including the one
	 * raised when fetchTrack yields null.
	 */
	public boolean markUploaded(Track track) {
		boolean bool = false;
		try {
			Track webTrack = fetchTrack(track.service_id);
			webTrack.setTrackId(track.getTrackId());
			webTrack.Isupload = 1;
			poiManager4.getDatabase().beginTransaction();
			poiManager4.getDatabase().updateTrack(webTrack);
			poiManager4.getDatabase().endTransaction();
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		}
		return bool;
	}
	
	public void startLoadMoreTracks(int pagecount) {
		new Thread(new ShareManager$4(this, pagecount)).start();
	}
	
	/**
	 * Applies a four-way classification in order. Index 0 holds trips to download, which are
	 * inserted or replaced along with their points. Index 1 holds trips whose info is refreshed
	 * from the server. Index 2 holds trips whose info and points are replaced from the server.
	 * Index 3 holds rows whose status goes from 3 to 1. currentPosition counts processed items and
	 * is sent with UPLOAD_RESULT_SCHEDULE after each item of the first three lists.
	 */
	public void syncTracks(List<List<Track>> classTracks)
	{
		List<Track> downloadList = (List<Track>) classTracks.get(0);
		List<Track> updateFromWebL = (List<Track>)classTracks.get(1);
		List<Track> updateFromLocalL = (List<Track>)classTracks.get(2);
		List<Track> updateStatusL = (List<Track>)classTracks.get(3);
		int currentPosition = 0;
		try
		{
			for(int i=0; i<downloadList.size(); i++) {
				// Cancel is checked before each item in every list. A cancelled run clears the
				// flag and returns without the final UPLOAD_RESULT_SUCCESS event.
				if (cancelled) {
					cancelled = false;
					return;
				}
				Track webTrack = fetchTrack(downloadList.get(i).service_id);
				List<TrackPoint> trackPoints = downloadTrackPoints(downloadList
						.get(i).simplyfile_download_path);
				// Trips whose metadata or points cannot be fetched are skipped and do not advance
				// currentPosition.
				if(webTrack == null || trackPoints == null)
					continue;
				// loadTrack finds the local row by service id; a trackId of 0 or less means no row
				// exists.
				Track localandWebTrack = loadTrack(webTrack.service_id);
				long trackId = localandWebTrack.getTrackId();
				webTrack.setTrackId(trackId);
				webTrack.Isupload = 1;
				// track_source is remapped when the row is linked to the server: 0 becomes 1 and 2
				// becomes 3, and other values keep the server copy's source.
				if (localandWebTrack.track_source == 0)
					webTrack.track_source = 1;
				else if (localandWebTrack.track_source == 2)
					webTrack.track_source = 3;
				
				// A new trip inserts the track and then attaches every point to the new row id. An
				// existing trip is updated and its old points are deleted before the new ones are
				// inserted, so stale points are not kept.
				if (trackId <= 0) {
					poiManager4.getDatabase().beginTransaction();
					long id = poiManager4.getDatabase().insertTrack(webTrack);
					for (int j = 0; j < trackPoints.size(); j++) {
						trackPoints.get(j).id=id;
						poiManager4.getDatabase().insertTrackPoint(trackPoints.get(j));
					}
					poiManager4.getDatabase().endTransaction();
				} else {
					poiManager4.getDatabase().beginTransaction();
					poiManager4.getDatabase().updateDownloadedTrack(webTrack);
					poiManager4.getDatabase().deleteTrackPoints(webTrack.getTrackId());
					for (int j = 0; j < trackPoints.size(); j++) {
						trackPoints.get(j).id=trackId;
						poiManager4.getDatabase().insertTrackPoint(trackPoints.get(j));
					}
					poiManager4.getDatabase().endTransaction();
				}
				currentPosition++;
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					ShareInterfaceListener listener = (ShareInterfaceListener) it
							.next();
					listener.onSyncResult(ResultCode.UPLOAD_RESULT_SCHEDULE,
							classTracks, currentPosition);
				}

			}
			
			for(int i=0; i<updateFromWebL.size(); i++) {
				if (cancelled) {
					cancelled = false;
					return;
				}
				Track webTrack= fetchTrack(updateFromWebL.get(i).service_id);
				if (webTrack == null)
					continue;
				webTrack.Isupload = 1;
				// Only rows found locally are updated, but the position still advances when no row
				// is found.
				long trackid = loadTrack(webTrack.service_id).getTrackId();
				webTrack.setTrackId(trackid);
				if (trackid > 0) {
					poiManager4.getDatabase().updateTrackInfo(webTrack);
				}

				currentPosition++;
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					ShareInterfaceListener listener = (ShareInterfaceListener) it
							.next();
					listener.onSyncResult(ResultCode.UPLOAD_RESULT_SCHEDULE,
							classTracks, currentPosition);
				}

			}
			
			for (int i=0; i<updateFromLocalL.size(); i++) {
				if (cancelled) {
					cancelled = false;
					return;
				}

				// Points are fetched before metadata, and a null result from either skips the
				// item.
				List<TrackPoint> trackPoints = fetchTrackPoints(updateFromLocalL.get(i).service_id);
				if(trackPoints==null)
					continue;
				Track webTrack= fetchTrack(updateFromLocalL.get(i).service_id);
				if (webTrack == null)
					continue;
				long trackId = loadTrack(
						updateFromLocalL.get(i).service_id).getTrackId();
				webTrack.setTrackId(trackId);
				webTrack.Isupload = 1;
				poiManager4.getDatabase().beginTransaction();
				poiManager4.getDatabase().updateTrackFromWeb(webTrack);
				poiManager4.getDatabase().deleteTrackPoints(trackId);
				for (int j=0; j<trackPoints.size(); j++) {
					trackPoints.get(j).id=trackId;
					poiManager4.getDatabase().insertTrackPoint(trackPoints.get(j));
				}
				poiManager4.getDatabase().endTransaction();
				currentPosition++;
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					ShareInterfaceListener listener = (ShareInterfaceListener) it
							.next();
					listener.onSyncResult(ResultCode.UPLOAD_RESULT_SCHEDULE, classTracks, currentPosition);
				}

			}
			
			for (int i=0; i<updateStatusL.size(); i++) {
				if (cancelled) {
					cancelled = false;
					return;
				}

				// In this list the position advances only when a row changed, and no per-item
				// event is sent.
				long trackid = poiManager4.getDatabase().changeUploadStatus(3, 1, updateStatusL.get(i).service_id);
				if(trackid>0)
					currentPosition++;
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ShareInterfaceListener listener = (ShareInterfaceListener) it
						.next();
				listener.onSyncResult(ResultCode.UPLOAD_RESULT_SUCCESS,
						classTracks, currentPosition);
			}
		
	}
	
	
	/**
	 * Asks the server for summaries of the given tracks and resets each local row's Isupload by
	 * comparing timestamps. The changed tracks are then sent to every listener as
	 * UPDATE_UI_ISUPLOAD. Does nothing when offline, for a null or empty list, or when no track
	 * has a service id.
	 */
	public void checkUploadStatus(List<Track> tracks){
		if(!SystemUtils.isNetworkAvailable(context5) || tracks == null 
				|| tracks.size() == 0 )
			return;
		String idString = "";
		int count = 0;
		for(int i=0; i<tracks.size(); i++) {
			// Tracks with service_id 0 have no server trip and are left out of the query.
			if(tracks.get(i).service_id != 0){
				count++;
				idString = idString+tracks.get(i).service_id+",";
			}
		}
		if(count == 0)
			return;
		// Drops the trailing comma: ids 12 and 40 build "12,40," which becomes "12,40".
		idString = idString.substring(0, idString.length()-1);
		android.util.Log.d(tag, "https://www.tracks.example/client2/trip/summaries/?ids="+idString);
		Response response1 = HttpUtils.get("https://www.tracks.example/client2/trip/summaries/?ids="+idString);
		if(response1.isSucceed()){
			//返回信息成功
		}else{
			//返回信息失败
			Iterator itx = listeners.iterator();
			while(itx.hasNext()){
				ShareInterfaceListener listener = (ShareInterfaceListener)itx.next();
				listener.onResponseError(response1);
			}
			return;
		}
		
		String jsonStr = response1.getMessage();
		if(jsonStr == null){
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ShareInterfaceListener listener = (ShareInterfaceListener) it.next();
				listener.onStatus(ResultCode.HTTP_ERROR);
			}
			return;
		}
		
		boolean issuccess = false;
		try {
				JSONObject jsonobject1;
				jsonobject1 = new JSONObject(jsonStr);
				// A reply that is not JSON leaves issuccess false, so nothing is updated and no
				// event is sent.
				issuccess = jsonobject1.getBoolean("success");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		if(issuccess ){
			List<Track> uploadtrackList = JsonUtils.parseUploadedTrackList(jsonStr);
			List<Track> updateList = new ArrayList<Track>();
			for(Track track : uploadtrackList){
				Cursor cursor = poiManager4.getDatabase().queryTrackByServiceId(track.service_id);
				if(cursor.moveToFirst()){
					long trackId = cursor.getLong(cursor.getColumnIndex("trackid"));
					long local_track_last_update = cursor.getLong(cursor.getColumnIndex("track_last_update"));
					long local_info_last_update = cursor.getLong(cursor.getColumnIndex("info_last_update"));

					// Server status -1 resets the local row to status 0 with service id -1, so the
					// next upload creates it as a new trip.
					if(track.Isupload == -1){
						poiManager4.getDatabase().updateUploadStatus(trackId, 0, -1L);
						updateList.add(track);
						cursor.close();
						continue;
					}
					
					// Track timestamps decide first: a newer server copy gives status 3 and a
					// newer local copy gives 2. Only when they are equal are the info timestamps
					// compared the same way, e.g. local 100 against server 120 gives 3. Tracks
					// equal on both keep their status and are not reported.
					if(local_track_last_update<track.track_last_update){
						poiManager4.getDatabase().updateUploadStatus(trackId, 3, track.service_id);
						track.Isupload = 3;
						updateList.add(track);
					}
					else if (local_track_last_update>track.track_last_update){
						poiManager4.getDatabase().updateUploadStatus(trackId, 2, track.service_id);
						track.Isupload = 2;
						updateList.add(track);
					}
					else {
						if (local_info_last_update < track.info_last_update) {
							poiManager4.getDatabase().updateUploadStatus(trackId, 3, track.service_id);
							track.Isupload = 3;
							updateList.add(track);
						} 
						else if (local_info_last_update > track.info_last_update) {
							poiManager4.getDatabase().updateUploadStatus(trackId, 2,	track.service_id);
							track.Isupload = 2;
							updateList.add(track);
						}
					}
					
				}
				if(cursor != null)
					cursor.close();
			}
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ShareInterfaceListener listener = (ShareInterfaceListener) it
						.next();
				listener.onTrackList(ResultCode.UPDATE_UI_ISUPLOAD,
						updateList);
			}
			android.util.Log.d(tag, new StringBuilder(String.valueOf(updateList.size())).toString());
			
			for(int i=0; i< updateList.size(); i++) {
				android.util.Log.d(tag, new StringBuilder(String.valueOf(updateList.get(i).service_id)).toString());
			}
		}
	}
	
	public void startUpload(List<Track> tracks){
		LogAbout.logInfo("ShareManager", "上传轨迹个数"+tracks.size());
		new Thread(new ShareManager$5(this, tracks)).start();
	}
	
	public void startDelete(List<Track> tracks){
		new Thread(new ShareManager$6(this, tracks)).start();
	}
	
	public void startExportGpx(List<Track> tracks){
		new Thread(new ShareManager$7(this, tracks)).start();
	}
}
