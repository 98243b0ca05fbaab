/*
 * Keeps a local copy of server track listings and downloads full tracks into the SQLite store
 * reached through PoiManager's database. loadTrackList fetches a page over HTTP, then inserts or
 * updates each track, matched by server id, and links it to the request's source through a
 * FindTrack row. fillData later reads those rows back and moves the lastCreateTime and
 * lastInterval paging fields to the last row read. downloadTrack and downloadTrackFromServer fetch
 * one track's info and points, overwrite its local row and report through a FindTrackLinstener.
 * The DownTrack threads run these downloads off the caller's thread, with a flag that silences the
 * success and server-error callbacks.
 */
package com.brivelin.sixfoot.find;

import android.content.Context;
import android.database.Cursor;

import com.brivelin.common.MyConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.Response;
import com.brivelin.common.Response.ResponseCode;
import com.brivelin.sixfoot.find.FindTrackLinstener.ResultCode;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.track.model.TrackPoint;
import com.brivelin.sixfoot.maps.utils.FileUtils;
import com.brivelin.sixfoot.share.ShareManagerBase;
import com.brivelin.sixfoot.utils.JsonUtils;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FindManagerBase extends ShareManagerBase 
{
	private static final String tag = Log.makeTag(FindManagerBase.class,false);
	static DecimalFormat decimalFormat = new DecimalFormat(".00");
	private final String className = "FindManagerBase";
	//最后读取的记录的创建时间，默认为最大
	protected long lastCreateTime = Long.MAX_VALUE;
	//最后读取的记录的创建时间，默认为0
	protected long createTime = 0;
	//读取的最后一条记录的距离差值，默认为最大
	protected double lastInterval = Long.MAX_VALUE;
	
	/**
	 * These hold the constructor arguments. poiManager2 supplies the database for every query and
	 * write in this class, and context2 is passed to JSON track parsing.
	 */
	private Context context2;
	private PoiManager poiManager2;
	
	public FindManagerBase(Context context, PoiManager poiManager)
	{
		super(context, poiManager);
		context2=context;
		poiManager2=poiManager;
	}
	
	/**
	 * Appends one Track per cursor row and reads every column it needs by name, so the query must
	 * return all of them. It also sets lastCreateTime, createTime and lastInterval to each row's
	 * values in turn, so afterwards they hold the last row's values. An empty cursor leaves both
	 * the list and these fields unchanged.
	 */
	private void readTracks(Cursor cur,List<Track> trackList){	
		if(cur.moveToFirst()){
			do {
				// 读取出数据
				long id = cur.getLong(cur.getColumnIndex("trackid"));
				String track_name = cur.getString(cur.getColumnIndex("name"));
				int type = cur.getInt(cur.getColumnIndex("activity"));
				String tz_id = cur.getString(cur.getColumnIndex("timezone"));
				long time = cur.getLong(cur.getColumnIndex("occurtime"));
				String desc = cur.getString(cur.getColumnIndex("descr"));
				int track_count = cur.getInt(cur.getColumnIndex("cnt"));
				String difficulty = cur.getString(cur.getColumnIndex("difficulty"));
				int duration = cur.getInt(cur.getColumnIndex("duration"));
				double distance = cur.getDouble(cur.getColumnIndex("distance"));
				int is_upload = cur.getInt(cur.getColumnIndex("isupload"));
				int category_id = cur.getInt(cur.getColumnIndex("categoryid"));
				long track_last_update = cur.getLong(cur.getColumnIndex("track_last_update"));
				long info_last_update = cur.getLong(cur.getColumnIndex("info_last_update"));
				long service_id = cur.getLong(cur.getColumnIndex("service_id"));
				int track_source = cur.getInt(cur.getColumnIndex("track_source"));
				long create_timestamp = cur.getLong(cur.getColumnIndex("create_time"));
				lastCreateTime = create_timestamp;
				createTime = create_timestamp;
				double interval = cur.getDouble(cur.getColumnIndex("interval"));
				lastInterval = interval;
				int dstOffset = 0;
				int rawOffset = 0;
				// Exactly one of the two offsets becomes non-zero: the row's own zone offset when
				// a timezone id is stored, otherwise the device default zone's offset. Both are
				// raw offsets, so daylight saving is not added.
				if (tz_id != null && !"".equals(tz_id)) {
					dstOffset = TimeZone.getTimeZone(tz_id).getRawOffset();
				} else {
					String IDs = TimeZone.getDefault().getID();
					rawOffset = TimeZone.getTimeZone(IDs).getRawOffset();
				}
				// occurtime is in seconds and is scaled to milliseconds before the offset is
				// added. For example, time 1000 with a +8h zone gives 1,000,000 + 28,800,000 =
				// 29,800,000 ms.
				Date datetime = new Date(time *1000L + (dstOffset + rawOffset));
				Track tmpTrack = new Track(id, track_name, desc, false,track_count, distance,duration,category_id,
							type,datetime,is_upload,track_last_update,info_last_update);
				//设置各个参数，数据太多放不下
				tmpTrack.track_source = track_source;
				tmpTrack.service_id = service_id;
				tmpTrack.difficulty = difficulty;
				tmpTrack.timezone = tz_id;
				tmpTrack.create_timestamp = create_timestamp;
				tmpTrack.creator = cur.getString(cur.getColumnIndex("creator"));
				tmpTrack.interval = interval;
				tmpTrack.view_times = cur.getLong(cur.getColumnIndex("view_times"));
				trackList.add(tmpTrack);
			} while (cur.moveToNext());
		}
	}
	
	/**
	 * Each id names a folder directly under MyConstants.footprintsDir. Ids without such a
	 * directory are skipped, and an empty list does nothing.
	 */
	private void deleteTrackDirs(List<Long> idList){
		for(int i=0;i<idList.size();i++){
			File trackDir = new File(MyConstants.footprintsDir
					+ idList.get(i));			
			if (trackDir.isDirectory())
				FileUtils.deleteRecursively(trackDir);
		}
	}

	/**
	 * Sends a GET to the nearby-trip endpoint with the arguments appended to the query string
	 * exactly as given, without encoding. The result comes back as the Response from MyHttpClient,
	 * and no parsing happens here.
	 */
	public Response searchNearbyTracks(String longitude,String latitude,long start_position,int limit){
		String address = "http://www.trails.example/client2/search/nearby_trip/"	
			+"?longitude=" + longitude
			+"&latitude=" + latitude
			+ "&start_position=" + start_position
			+ "&limit=" + limit;
		android.util.Log.d("FindManagerBase", "track search near track url :"+address);
		LogAbout.logDebug("FindManagerBase", "NEAR_URL:"+address+">结束");
		return MyHttpClient.httpGet(address);	
	}

	/**
	 * The parameters map to different query names: sort is sent as recommend, order as scope and
	 * start_position as start_timestamp. Every value is concatenated unencoded, so a null argument
	 * appears in the URL as the text null.
	 */
	public Response searchTracks(String activity,String region,String sort,String keyword,String longitude,String latitude,String order,long start_position,int limit){
		LogAbout.logInfo("FindManagerBase", "getSearchTrack");
		String address = "http://www.trails.example/client2/search/trip/"
				//搜索关键词不能够为null，若在搜索页面调用，需要检查搜索的关键词是否为空再传入
				+ "?activity=" + activity
				+"&region=" + region
				+"&recommend=" + sort
				+"&keyword=" + keyword
				+"&longitude=" + longitude
				+"&latitude=" + latitude
				+"&scope=" + order
				+"&start_timestamp=" + start_position
				+"&limit=" + limit;	
		android.util.Log.d("FindManagerBase", "track search url :"+address);
		LogAbout.logInfo("FindManagerBase", "网址开始<"+address+">结束");
		return MyHttpClient.httpGet(address);	
	}
	
	/**
	 * Looks the row up by its server id. Returns a Track with only the local id, service_id and
	 * track_source filled in, or null when no row matches.
	 */
	@Override
	public Track loadTrack(long serviceId){
		Track loadedTrack = null;
		//1./向SQLITE数据库请求 《Tracks》 数据
		Cursor cur = poiManager2.getDatabase().queryTracksByServiceId(serviceId);

		if (cur.moveToFirst()) {
			long id = cur.getLong(cur.getColumnIndex("trackid")); //记录的id							
			long service_id = cur.getLong(cur.getColumnIndex("service_id"));
			int track_source = cur.getInt(cur.getColumnIndex("track_source"));
			//设置参数值，不设置的参数值使用缺省值
			loadedTrack = new Track();
			loadedTrack.setTrackId(id);
			loadedTrack.service_id = service_id;
			loadedTrack.track_source = track_source;
		}
		
		if (cur != null)
			cur.close();
		
		return loadedTrack;
	}
	
	/**
	 * Source 2 is paged by distance interval and every other source by creation time. Both
	 * thresholds come from the previous readTracks call, so repeated calls continue where the last
	 * page ended. If the query throws, the error is logged and an empty list is returned.
	 */
	public List<Track> fillData(int trackSource,int limit)
	{
		android.util.Log.d("FindManagerBase", "FillData  DataConstants.TackSource.RECOMMEND:"+trackSource+" last_id:"+lastCreateTime+" page:"+limit);		
		Cursor cur = null;
		//来源为2（附近）时按距离差值读取，其它按创建时间读取
		if(2 == trackSource){
			try {
				cur = poiManager2.getDatabase().queryTracksBySource(trackSource, lastInterval, limit);
			} catch (Exception exp) {
				android.util.Log.i("FindManagerBase", SystemUtils.stackTraceToString(exp));
			}			
		}else{			
			try {	
				// The creation-time threshold is cast to double only because the same query method
				// also takes the interval threshold.
				cur = poiManager2.getDatabase().queryTracksBySource(trackSource, (double)lastCreateTime, limit);
			} catch (Exception exp) {
				android.util.Log.i("FindManagerBase", SystemUtils.stackTraceToString(exp));
			}			
		}
		List<Track> trackList = new ArrayList<Track>();
		if (cur != null)
			readTracks(cur,trackList);
		if (cur != null)
			cur.close();
	
		return trackList;
	}
	
	/**
	 * The ids are queried before any rows are deleted, because the track directories are named by
	 * those ids and cannot be found afterwards. Rows are then removed from the tracks,
	 * find-tracks, points and extras tables for this source, between the clearPoints and clearPois
	 * calls.
	 */
	protected void deleteTrackData(int trackSource){
		List<Long> idList = poiManager2.getDatabase().queryTrackIdsBySource(trackSource);
		deleteTrackDirs(idList);
		poiManager2.clearPoints();
		poiManager2.getDatabase().deleteTracksBySource(trackSource);
		poiManager2.getDatabase().deleteFindTracksBySource(trackSource);
		poiManager2.getDatabase().deletePointsBySource(trackSource);
		poiManager2.getDatabase().deleteExtrasBySource(trackSource);
		poiManager2.clearPois();
	}
	
	/**
	 * Fetches one page from the server and merges it into the database. The result is reported to
	 * the listener in one of three ways: TRACKS_DOWN_SUCCESS with the page on success,
	 * SEARCH_ERROR when the JSON reports failure, or onResponseError with the HTTP code. Source 2
	 * uses the nearby endpoint, and the category, keyword and sort arguments only affect the other
	 * endpoint.
	 */
	public void loadTrackList(int trackSource,FindTrackLinstener l,int page,String activity,String region,String sort,
			String keyword,String longitude,String latitude,String order,long start_position,int limit){
		Response response;
		if(trackSource == 2){
			LogAbout.logDebug("FindManagerBase", "执行了getTrack方法 lon:"+longitude+"lat:"+latitude+"start_timetamp:"+start_position);
			response = searchNearbyTracks(longitude, latitude, start_position, limit);
		}else{
			 response = searchTracks(activity,region,sort,keyword,longitude,latitude,order,start_position,limit);
		}	
		android.util.Log.d("FindManagerBase", response.getCode().toString());
		if(response.getCode() == ResponseCode.Succeed){
			//保证服务器端返回的字符串能够正常解析			
			if(JsonUtils.isSuccess(response.getMessage())){
				List<Track> trackList = JsonUtils.parseTrackList(response.getMessage());
				// Only page 0 wipes the source's stored tracks and files, so later pages add to
				// what earlier pages stored.
				if(page==0){
					//1.清除旧的数据
					deleteTrackData(trackSource);
				}
				poiManager2.clearPoints();
				//2.重新灌入新数据
				LogAbout.logInfo("FindManagerBase", "轨迹条数:"+trackList.size());
				for (int i = 0; i < trackList.size(); i++) {
					//3.是否在本地存在过
					Track trackTemp = loadTrack(trackList.get(i).service_id);
					LogAbout.logInfo("FindManagerBase", "service_id:<"+trackList.get(i).service_id+">");
					FindTrack ft = new FindTrack();
					ft.date = new Date();
					// The link row carries the source of this request, not of the stored track.
					// The same track can therefore be linked under several sources.
					ft.trackSource = trackSource; 
					if(trackTemp == null){
						//4.不存在，则向数据表中插记录，并把id和轨迹关联起来
						ft.trackId = poiManager2.getDatabase().insertTrack(trackList.get(i));
						poiManager2.getDatabase().insertFindTrack(ft);
					}
					else{
						//已经存在则只用更新部分字段
						//情况一：来源为1或3的轨迹只更新距离差值和创建时间
						if(trackTemp.track_source == 1 || trackTemp.track_source == 3 ){
							trackTemp.interval = trackList.get(i).interval;
							trackTemp.create_timestamp= trackList.get(i).create_timestamp;
							poiManager2.getDatabase().updateTrackOrder(trackTemp);
						}else{
						//情况二：其它来源的，则不更新track_source的值
							trackTemp.Distance = trackList.get(i).Distance;
							trackTemp.Date = trackList.get(i).Date;
							trackTemp.Name = trackList.get(i).Name;
							trackTemp.creator = trackList.get(i).creator;
							trackTemp.edit_timestamp = trackList.get(i).edit_timestamp;
							trackTemp.view_times = trackList.get(i).view_times;
							trackTemp.track_last_update = trackList.get(i).track_last_update;
							trackTemp.difficulty = trackList.get(i).difficulty;
							trackTemp.creator_id = trackList.get(i).creator_id;
							trackTemp.Activity = trackList.get(i).Activity;
							trackTemp.Duration = trackList.get(i).Duration;
							trackTemp.timezone  = trackList.get(i).timezone;
							trackTemp.service_id = trackList.get(i).service_id;
							trackTemp.info_last_update = trackList.get(i).info_last_update;
							trackTemp.create_timestamp = trackList.get(i).create_timestamp;
							trackTemp.interval = trackList.get(i).interval;
							trackTemp.create_timestamp = trackList.get(i).create_timestamp;
							poiManager2.getDatabase().updateTrack(trackTemp);
						}
						//5.track表已经存在，则插入关联表
						ft.trackId = trackTemp.getTrackId();
						//如果不在表中，则向表中插入数据
						if(poiManager2.getDatabase().countFindTrack(ft,trackSource)<=0){
							poiManager2.getDatabase().insertFindTrack(ft);
						}
							
					}
				}
				poiManager2.clearPois();
				l.onResultWithData(ResultCode.TRACKS_DOWN_SUCCESS,page);
			}else{
				l.onResult(ResultCode.SEARCH_ERROR);
			}
		}else{
			LogAbout.logInfo("FindManagerBase", "返回编码code:"+response.getCode());
			l.onResponseError(response.getCode());
		}
	
	}
	
	//根据线路id，获取线路Json，并解析入库
	public void downloadTrack(long id,FindTrackLinstener l,DownTrack yflag){
		android.util.Log.d("FindManagerBase", "=================:"+id);
		//1. 先从本地查询需要下载的线路是否存在
		Track track= poiManager2.loadTrackDetail(id);
		long flag = poiManager2.getDatabase().countTrackPoints(id);
		if(flag > 0){
			LogAbout.logInfo("FindManagerBase", "数据库中有此id:"+id+" 轨迹！");				
				//向前台传送下载成功的信号
			if(!yflag.running)
			l.onResultWithData(ResultCode.TRACK_DOWN_SUCCESS,id);
		}else{
			android.util.Log.d("FindManagerBase", "数据库中无此id:"+id+" 轨迹！ 正在下载！");
			if(track==null){
				l.onResult(ResultCode.TRACK_DOWN_FAIL);
			}else{				
				Response response = requestTrackInfo(track.service_id);
				LogAbout.logInfo("FindManagerBase", response.getMessage());
				if(response.getCode() == ResponseCode.Succeed){
					Track tmpTrack = JsonUtils.parseTrack(response.getMessage(), context2);
					if(tmpTrack==null){
						l.onResult(ResultCode.TRACK_DOWN_FAIL);	
					}else{
						tmpTrack.setTrackId(track.getTrackId());
						//1.用获取到的轨迹覆盖原有的"《Trcks》"表记录		
						poiManager2.getDatabase().updateTrack(tmpTrack);	
						//2下载轨迹点数据	
						List<TrackPoint> trackPoints = downloadTrackPoints(track.simplyfile_download_path);		
						if(trackPoints==null||trackPoints.size()==0){
							l.onResult(ResultCode.TRACK_DOWN_FAIL);	
						}else{
							poiManager2.clearPoints();
							//3获取成功则写入轨迹点并返回成功
						
							for(int i=0;i<trackPoints.size();i++){
								// Each point is tied to the local track id before insertion, so
								// countTrackPoints(id) finds them on the next call.
								trackPoints.get(i).id = id;
								poiManager2.getDatabase().insertTrackPoint(trackPoints.get(i));	
							}
							poiManager2.clearPois();	
							android.util.Log.d("FindManagerBase", "flag3:"+yflag.running);
							if(!yflag.running)
							l.onResultWithData(ResultCode.TRACK_DOWN_SUCCESS,id);
						}
					}
				}else{
					if(!yflag.running)
					l.onResponseError(response.getCode());
				}
			}
		}
	}
	
	//根据线路id，获取线路Json，并解析入库
	public void downloadTrackFromServer(long id,FindTrackLinstener l,DownTrackNew yflag,long client_id,String downUrl){
		//1. 先从本地查询需要下载的线路是否存在
		android.util.Log.d("FindManagerBase", "=================:"+client_id);
		long flag = poiManager2.getDatabase().countTrackPoints(client_id);
		Track client_track = poiManager2.loadTrack(client_id);
		if(flag > 0){
			LogAbout.logInfo("FindManagerBase", "数据库中有此id:"+client_id+" 轨迹！");				
				//向前台传送下载成功的信号
			if(!yflag.cancelled)
			l.onResultWithData(ResultCode.TRACK_DOWN_SUCCESS,client_id);
		}else{
			android.util.Log.d("FindManagerBase", "数据库中无此id:"+client_id+" 轨迹！ 正在下载！");
			Response response = requestTrackInfo(id);			
			LogAbout.logInfo("FindManagerBase", "服务器端的id为"+id);
			LogAbout.logInfo("FindManagerBase", response.getMessage());
			if(response.getCode() == ResponseCode.Succeed){
				Track tmpTrack = JsonUtils.parseTrack(response.getMessage(), context2);
				if(tmpTrack==null){
					l.onResult(ResultCode.TRACK_DOWN_FAIL);	
				}else{
					tmpTrack.setTrackId(client_id);
					//1.用获取到的轨迹覆盖原有的"《Trcks》"表记录		
					poiManager2.getDatabase().updateTrack(tmpTrack);	
					//2下载轨迹点数据
					List<TrackPoint> trackPoints = downloadTrackPoints(downUrl);
					if(trackPoints==null||trackPoints.size()==0){
						l.onResult(ResultCode.TRACK_DOWN_FAIL);	
					}else{
						poiManager2.clearPoints();
						//3获取成功则写入轨迹点并返回成功

						for(int i=0;i<trackPoints.size();i++){
							trackPoints.get(i).id = client_id;
							poiManager2.getDatabase().insertTrackPoint(trackPoints.get(i));	
						}
						poiManager2.clearPois();						
						android.util.Log.d("FindManagerBase", "flag3:"+yflag.cancelled);
						if(!yflag.cancelled)
						l.onResultWithData(ResultCode.TRACK_DOWN_SUCCESS,client_id);
					}
				}
			}else{
				if(!yflag.cancelled)
				l.onResponseError(response.getCode());
			}			
		}
	}
	
	/**
	 * Fetches the info JSON for one track by its server id. JsonUtils.parseTrack turns the
	 * response into a Track.
	 */
	protected Response requestTrackInfo(long id){
		return MyHttpClient.httpGet("http://www.trails.example/client2/trip/" + id + "/info/");		
	}
	
	  /*** 
     *   
     * 下载线程 可以取消
     * */  
    class DownTrack extends Thread{
    	/**
    	 * cancelDownload sets this to true; downloadTrack then treats a true value as cancelled
    	 * and skips its success and server-error callbacks. trackId and listener must be set
    	 * before start.
    	 */
    	public Boolean running = false;
    	public long trackId;
    	public FindTrackLinstener listener = null;
    	
    	@Override
    	public void run() {
    		super.run();
    		android.util.Log.d("FindManagerBase", "DownTrack");
    		 android.util.Log.d("FindManagerBase", "flag1:"+running);  
    		try {
    			// Any exception from the download is logged, and the thread ends without calling
    			// the listener.
    			downloadTrack(trackId,listener,this);
			} catch (Exception e) {
				android.util.Log.i("FindManagerBase", SystemUtils.stackTraceToString(e));  
			}
    		
    	}
    }  
	class DownTrackNew extends Thread{
    	/**
    	 * When true, downloadTrackFromServer skips its success and server-error callbacks. All the
    	 * fields must be set before start.
    	 */
    	public boolean cancelled = false;
    	public long serviceId;
    	public long localId;
    	public String downloadPath;
    	public FindTrackLinstener listener ;
    	
    	@Override
    	public void run() {
    		super.run();
    		android.util.Log.d("FindManagerBase", "DownTrack");
    		 android.util.Log.d("FindManagerBase", "flag1:"+cancelled);  
    		try {
    			//下载轨迹的方法
    			// The caller (ChoiceOfFindFragment) passes the route's local id as serviceId and its
    			// trip id, the server's, as localId.
    			downloadTrackFromServer(localId,listener,this,serviceId,downloadPath);
			} catch (Exception e) {
				android.util.Log.i("FindManagerBase", SystemUtils.stackTraceToString(e));  
			}
    		
    	}
    }  
}
