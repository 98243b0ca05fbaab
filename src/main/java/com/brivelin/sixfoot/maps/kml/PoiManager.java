/*
 * Wraps a GeoDatabase for the map layer, turning its cursors into Track, Footprint, PoiPoint,
 * PoiCategory and Location objects and passing writes straight through to it. The three footprint
 * readers share one column mapping and differ only in whether coordinates are shifted by the
 * per-location Offset from OffsetDatabaseManager and whether results go into a list or a map keyed
 * by timeMillis. Track loaders read one header row, turn the stored seconds into a Date (some add
 * the track's time-zone raw offset), and may then call loadLastTrackPoint to page the track's
 * points into the Track. The readers close each cursor they obtain, while the GeoDatabase itself
 * lives until closeDatabase. The bubbles and teamMembers fields only hold state for callers.
 */
package com.brivelin.sixfoot.maps.kml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.brivelin.sixfoot.maps.overlays.marker.CustomBubble;
import com.brivelin.sixfoot.maps.trackwriter.DatabaseHelper;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.module.dto.TeamMemberDto;
import com.brivelin.sixfoot.offset.OffsetDatabaseManager;
import com.brivelin.sixfoot.offset.model.Offset;
import com.brivelin.sixfoot.utils.LogAbout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.velrolor.osm.util.GeoPoint;

public class PoiManager {

	
	/**
	 * Used for OffsetDatabaseManager lookups and for finding the app data directory in
	 * findNearestLocation.
	 */
	protected final Context context;
	/**
	 * Created once in the constructor; database calls outside findNearestLocation all go through
	 * this object until closeDatabase closes it.
	 */
	private GeoDatabase database;
	/**
	 * Stays null until setTeamMembers stores a list; getTeamMembers hands back that same
	 * reference.
	 */
	List<TeamMemberDto> teamMembers;
	
	/**
	 * Creates the GeoDatabase that this manager uses for all later reads and writes.
	 */
	public PoiManager(Context context) {
		this.context = context;
		this.database = new GeoDatabase(context);
		this.bubbles = new ArrayList<CustomBubble>();
	}

	/**
	 * Created empty by the constructor and returned as the same instance by getBubbles, so every
	 * caller shares and mutates one list.
	 */
	final ArrayList<CustomBubble> bubbles;

	/**
	 * 读取足迹信息
	 * @param query 足迹记录
	 * @return 足迹列表
	 */
	private List<Footprint> readFootprints(Cursor query) {
		// Maps each row to a Footprint with coordinates exactly as stored; a null cursor or one
		// with no rows gives an empty list, and the cursor is closed before returning.
		List<Footprint> footprints =
			new ArrayList<Footprint>();
		if (null != query) {
			if (query.moveToFirst()) {
				do {

					Footprint f = new Footprint();
					f.setFootprintId(query.getLong(query.getColumnIndex("footprintid")));
					f.setTrackId(query.getLong(query.getColumnIndex("trackid")));
					f.setTitle(query.getString(query
							.getColumnIndex("footprint_Title")));
					f.setContent(query.getString(query
							.getColumnIndex("footprint_content")));
					f.setContentType(query.getString(query
							.getColumnIndex("footprint_content_type")));

					// createLocation also stores this Location in lastLocation, so that field ends
					// up holding the last row's location.
					f.setLocation(createLocation(query.getDouble(query.getColumnIndex("footprint_latitude")), 
					                             query.getDouble(query.getColumnIndex("footprint_longitude")), 
					                             query.getDouble(query.getColumnIndex("footprint_elev"))));
					// footprint_occurtime is passed to Date as milliseconds, unlike track dates,
					// which are stored in seconds and multiplied by 1000.
					f.setDate(new Date(query.getLong(query
							.getColumnIndex("footprint_occurtime"))));
					f.setOriginalFilename(query.getString(query
							.getColumnIndex("footprint_original_filename")));
					f.setDistance(query.getDouble(query.getColumnIndex("footprint_original_filename")));
					f.setTimeMillis(query.getLong(query.getColumnIndex("service_id")));
					f.setThumbnailUrl(query.getString(query.getColumnIndex("thumbnail_url")));
					f.setGalleryUrl(query.getString(query.getColumnIndex("gallery_url")));
					f.setCommentTimes(query.getLong(query.getColumnIndex("comment_times")));
					f.setEditTimestamp(query.getLong(query.getColumnIndex("edit_timestamp")));
					f.setPointCount(query.getInt(query.getColumnIndex("is_upload")));
					footprints.add(f);

				} while (query.moveToNext());
			}
			query.close();
		}
		return footprints;
	}

	
	/**
	 * Uses the same column mapping as readFootprints, but shifts each location by the row's Offset
	 * and keys the result by timeMillis, which is read from the service_id column.
	 */
	private Map<Long, Footprint> readFootprintMap(Cursor query) {
		Map<Long, Footprint> footprints =
			new HashMap<Long, Footprint>();
		if (null != query) {
			if (query.moveToFirst()) {
				do {
					// The Offset is looked up from the values in row columns 7 and 6, in that
					// order, and its lat and lng deltas are added to the stored latitude and
					// longitude below.
					Offset offset = OffsetDatabaseManager.getInstance(context).getOffset(query.getDouble(7), 
							query.getDouble(6));
					Footprint f = new Footprint();
					f.setFootprintId(query.getLong(query.getColumnIndex("footprintid")));
					f.setTrackId(query.getLong(query.getColumnIndex("trackid")));
					f.setTitle(query.getString(query
							.getColumnIndex("footprint_Title")));
					f.setContent(query.getString(query
							.getColumnIndex("footprint_content")));
					f.setContentType(query.getString(query
							.getColumnIndex("footprint_content_type")));

					f.setLocation(createLocation(query.getDouble(query.getColumnIndex("footprint_latitude")) + offset.getOffsetLat(), 
					                             query.getDouble(query.getColumnIndex("footprint_longitude")) + offset.getOffsetLng(), 
					                             query.getDouble(query.getColumnIndex("footprint_elev"))));
					f.setDate(new Date(query.getLong(query
							.getColumnIndex("footprint_occurtime"))));
					f.setOriginalFilename(query.getString(query
							.getColumnIndex("footprint_original_filename")));
					f.setDistance(query.getDouble(query.getColumnIndex("footprint_original_filename")));
					f.setTimeMillis(query.getLong(query.getColumnIndex("service_id")));
					f.setThumbnailUrl(query.getString(query.getColumnIndex("thumbnail_url")));
					f.setGalleryUrl(query.getString(query.getColumnIndex("gallery_url")));
					f.setCommentTimes(query.getLong(query.getColumnIndex("comment_times")));
					f.setEditTimestamp(query.getLong(query.getColumnIndex("edit_timestamp")));
					f.setPointCount(query.getInt(query.getColumnIndex("is_upload")));
					// Rows whose key is zero are dropped, and a later row with the same key
					// replaces an earlier one: rows keyed 0, 5, 5 leave a single entry, the last
					// row keyed 5.
					if (f.getTimeMillis() != 0) {
						footprints.put(f.getTimeMillis(), f);
					}
				} while (query.moveToNext());
			}
			query.close();
		}
		return footprints;
	}
	
	/**
	 * 读取偏移之后的足迹信息
	 * @param query 足迹记录
	 * @return 足迹列表
	 */
	private List<Footprint> readOffsetFootprints(Cursor query) {
		// Same as readFootprints except that each location is shifted by the row's Offset;
		// getFootprints and findFootprints read through this method.
		List<Footprint> footprints =
			new ArrayList<Footprint>();
		if (null != query) {
			if (query.moveToFirst()) {
				do {
					Offset offset = OffsetDatabaseManager.getInstance(context).getOffset(query.getDouble(7), 
						query.getDouble(6));
					Footprint f = new Footprint();
					f.setFootprintId(query.getLong(query.getColumnIndex("footprintid")));
					f.setTrackId(query.getLong(query.getColumnIndex("trackid")));
					f.setTitle(query.getString(query
							.getColumnIndex("footprint_Title")));
					f.setContent(query.getString(query
							.getColumnIndex("footprint_content")));
					f.setContentType(query.getString(query
							.getColumnIndex("footprint_content_type")));

					f.setLocation(createLocation(query.getDouble(query.getColumnIndex("footprint_latitude")) + offset.getOffsetLat(), 
					                             query.getDouble(query.getColumnIndex("footprint_longitude")) + offset.getOffsetLng(), 
					                             query.getDouble(query.getColumnIndex("footprint_elev"))));
					f.setDate(new Date(query.getLong(query
							.getColumnIndex("footprint_occurtime"))));
					f.setOriginalFilename(query.getString(query
							.getColumnIndex("footprint_original_filename")));
					f.setDistance(query.getDouble(query.getColumnIndex("footprint_original_filename")));
					f.setTimeMillis(query.getLong(query.getColumnIndex("service_id")));
					f.setThumbnailUrl(query.getString(query.getColumnIndex("thumbnail_url")));
					f.setGalleryUrl(query.getString(query.getColumnIndex("gallery_url")));
					f.setCommentTimes(query.getLong(query.getColumnIndex("comment_times")));
					f.setEditTimestamp(query.getLong(query.getColumnIndex("edit_timestamp")));
					f.setPointCount(query.getInt(query.getColumnIndex("is_upload")));
					footprints.add(f);

				} while (query.moveToNext());
			}
			query.close();
		}
		return footprints;
	}
	/**
	 * Overwritten by every createLocation call, so it only ever refers to the most recently built
	 * Location.
	 */
	Location lastLocation;
   
	/**
	 * 创建一个地理定位类
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param elevation 海拔高度
	 * @return
	 */
    Location createLocation(double latitude, double longitude, double elevation) {
        // Builds a fresh Location under the fixed provider name with only latitude, longitude and
        // altitude set; time and accuracy keep the Location defaults.
        lastLocation = new Location("TOSAVEDB");
        lastLocation.setLatitude(latitude);
        lastLocation.setLongitude(longitude);
        lastLocation.setAltitude(elevation);
        return lastLocation;
    }

    /**
     * 根据时间戳和轨迹id查询定位点
     * @param trackid 轨迹id
     * @param dateInMillis 时间戳
     * @return 距dateInMillis最近的定位点
     */
	public Location findLocation(long trackid, long dateInMillis) {
		// Never returns null: when the cursor is null or has no row, the caller gets this
		// empty-provider Location with its default fields.
		Location result = new Location("");
		
//		通过轨迹Id和时间获取最近的定位点
		Cursor cursor = database.queryNearestTrackPoint(trackid, dateInMillis);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				result.setLatitude(cursor.getDouble(cursor
						.getColumnIndex("lat")));
				result.setLongitude(cursor.getDouble(cursor
						.getColumnIndex("lon")));
				result.setTime(cursor.getLong(cursor.getColumnIndex("date")));
				result.setAltitude(cursor.getDouble(cursor.getColumnIndex("alt")));
				// Accuracy is filled from the disparity column that the query returns, not from a
				// measured accuracy.
				result.setAccuracy(cursor.getFloat(cursor
						.getColumnIndex("disparity")));
			}
			cursor.close();
		}
		return result;
	}


    /**
     * (首次加载)
     * 加载正在显示的第一个轨迹
     */
	public Track loadFirstTrack(boolean diffAdjustment) {
		// Reads only the first row of queryShownTrack, so if several tracks are shown the rest are
		// ignored; returns null when no row or no cursor comes back.
		Track result = null;
		Cursor cursor = database.queryShownTrack();
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				String timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				long rawOffset = 0;
				// An empty or missing zone falls back to the device default; an unknown ID makes
				// TimeZone.getTimeZone return GMT, giving offset 0. Only the raw offset is used,
				// so daylight saving is never applied.
				if (timezone == null || "".equals(timezone)) {
					TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
					rawOffset = tz.getRawOffset();
				} else {
					TimeZone tz = TimeZone.getTimeZone(timezone);
					rawOffset = tz.getRawOffset();
				}
				result = new Track();
				result.setTrackId(cursor.getLong(cursor.getColumnIndex("trackid")));//0
				result.Name = cursor.getString(cursor.getColumnIndex("name"));//1
				result.Descr = cursor.getString(cursor.getColumnIndex("descr"));//2
				result.Show = cursor.getInt(cursor.getColumnIndex("show")) == 1;//3
				result.Cnt = cursor.getInt(cursor.getColumnIndex("cnt"));//4
				result.Distance = cursor.getDouble(cursor.getColumnIndex("distance"));//5
				result.Duration = cursor.getDouble(cursor.getColumnIndex("duration"));//6
				result.Category = cursor.getInt(cursor.getColumnIndex("categoryid"));//7
				result.Activity = cursor.getInt(cursor.getColumnIndex("activity"));//8
				// The stored date is in seconds and the raw offset in milliseconds, so the date is
				// scaled first: date 1000 with zone GMT+08:00 gives 28800000 + 1000000 = 29800000
				// ms.
				result.Date = new Date(rawOffset + cursor.getLong(cursor.getColumnIndex("date")) * 1000);//9
				result.Isupload = cursor.getInt(cursor.getColumnIndex("isupload"));//10
				
				result.view_times = cursor.getLong(cursor.getColumnIndex("view_times"));
				result.service_id = cursor.getLong(cursor.getColumnIndex("service_id"));
				result.timezone = timezone;
				result.creator = cursor.getString(cursor.getColumnIndex("creator"));
				result.track_source = cursor.getInt(cursor.getColumnIndex("track_source"));
				result.simplyfile_download_path = cursor.getString(cursor.getColumnIndex("simplyfile_download_path"));
				result.difficulty = cursor.getString(cursor.getColumnIndex("difficulty"));
			}
			cursor.close();
			// Runs after the header cursor is closed; loadLastTrackPoint opens its own paged
			// cursors.
			if (result != null && diffAdjustment) {//只有在diffAdjustment为true的情况下，才载入轨迹点并使用地图偏移
				loadLastTrackPoint(result.getTrackId(), result, true);
			}
		}
		return result;
	}

	/**
	 * 获取队友列表
	 * @return
	 */
	public List<TeamMemberDto> getTeamMembers() {
		return teamMembers;
	}

	/**
	 * 获取指定轨迹的足迹(已进行偏移)
	 * @param trackId 轨迹id
	 * @param geopoint 地理点
	 * @param radius 半径
	 * @param maxItems 最大条目数
	 * @return
	 */
	public List<Footprint> getFootprints(long trackId, GeoPoint geopoint,
			double radius, double maxItems) {
		// Returns every footprint of the track with offset-shifted coordinates, the same result as
		// findFootprints.
		Cursor cursor = database.queryFootprintsByTrack(trackId);
		return readOffsetFootprints(cursor);
	}
	
	/**
	 * 删除指定类型id的点
	 * @param poiType 点的类型
	 */
	public void deleteItem(int poiType) {
        database.deleteCategory(poiType);
	}
	
	public void updateFlag(long trackId, int flag) {
	    database.updateTrackSource(trackId, flag);
	}

	/**
	 * 载入指定轨迹id的轨迹点
	 * @param trackId 轨迹id
	 * @param track track对象
	 * @param diffAdjustment 是否进行偏移
	 */
	public void loadLastTrackPoint(long trackId, Track track, boolean diffAdjustment) {
		// A null track is ignored, which lets loadTrack and loadTrackWithoutSync pass through a
		// track that was not found.
		if (track != null) {
			//防止OOM
			long radix = database.countTrackPoints(trackId) / 20000;//记录总条数除以2万条
			long lastId = -1;
			// Starting from id -1 reads the first page; the loop header then re-queries from
			// lastId and stops when a page is null or has no first row.
			Cursor lastPointCursor = database.queryTrackPointsAfter(trackId, -1, 5000);
			// Starts at -1 so that the first row read becomes 0 and is kept when thinning; with
			// step 2, rows 0, 2, 4 and so on are kept.
			long radixCounter = -1;
			// 首页取5000条，之后每次从上一页最后的id开始取1000条
			for (; lastPointCursor != null && lastPointCursor.moveToFirst();
					lastPointCursor = database.queryTrackPointsAfter(trackId, lastId, 1000)) {
				do {
					if (radix > 0) {
						LogAbout.logDebug("PoiManager", "执行了‘if (radix > 0)’判断。。。。。");
						//每radix个点只取一个
						radixCounter++;
						if (radixCounter % radix != 0) {
							// In a do-while, continue jumps to moveToNext, so a skipped row adds
							// no point and leaves lastId unchanged.
							continue;
						}
					}
					// The fields below are written through track.LastTrackPoint right after
					// addTrackPoint, so these two steps must stay in this order.
					track.addTrackPoint();
					if (diffAdjustment) {
						// getOffset takes longitude first, then latitude; the returned deltas are
						// added to the stored coordinates.
						Offset offset = OffsetDatabaseManager.getInstance(context).getOffset(
							lastPointCursor.getDouble(lastPointCursor.getColumnIndex("lon")), 
							lastPointCursor.getDouble(lastPointCursor.getColumnIndex("lat")));
						track.LastTrackPoint.latitude =
							lastPointCursor.getDouble(lastPointCursor.getColumnIndex("lat")) + offset.getOffsetLat();
						track.LastTrackPoint.longitude =
							lastPointCursor.getDouble(lastPointCursor.getColumnIndex("lon")) + offset.getOffsetLng();
					} else {
						track.LastTrackPoint.latitude = lastPointCursor.getDouble(lastPointCursor.getColumnIndex("lat"));
						track.LastTrackPoint.longitude = lastPointCursor.getDouble(lastPointCursor.getColumnIndex("lon"));
					}
					track.LastTrackPoint.altitude = lastPointCursor.getDouble(lastPointCursor.getColumnIndex("alt"));
					track.LastTrackPoint.speed = lastPointCursor.getDouble(lastPointCursor.getColumnIndex("speed"));
					
					long rawOffset = 0;
					if (track.timezone == null || "".equals(track.timezone)) {
						TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
						rawOffset = tz.getRawOffset();
					} else {
						TimeZone tz = TimeZone.getTimeZone(track.timezone);
						rawOffset = tz.getRawOffset();
					}
					// The point time is the stored seconds scaled to milliseconds, with no
					// time-zone offset added, unlike the track's own Date.
					track.LastTrackPoint.time.setTime(lastPointCursor.getLong(lastPointCursor.getColumnIndex("date")) * 1000);
					// Remembers the last kept row's id as the starting point for the next 1000-row
					// page.
					lastId = lastPointCursor.getLong(lastPointCursor.getColumnIndex("id"));
				} while (lastPointCursor.moveToNext());
				lastPointCursor.close();
			}
			if (null != lastPointCursor) {
				lastPointCursor.close();
			}
			
		}
	}

	/**
	 * 保存分类
	 * @param poiCategory 分类对象
	 */
	public void saveCategory(PoiCategory poiCategory) {
		// A negative id marks a category that has not been stored yet and takes the insert path;
		// minZoom is written only on update.
		if (poiCategory.getId() < 0) {
			database.insertCategory(poiCategory.name, poiCategory.visible ? 1 : 0, poiCategory.iconId);
		} else {
			database.updateCategory(poiCategory.getId(), poiCategory.name, poiCategory.visible ? 1 : 0, poiCategory.iconId, poiCategory.minZoom);
		}
	}
	
	public void savePoint(PoiPoint poiPoint) {
		// A negative id, such as PoiPoint's default of -777, means insert; otherwise the row with
		// that id is updated with the same fields.
		if (poiPoint.getId() < 0) {
			database.insertPoint(poiPoint.title, poiPoint.content, poiPoint.location.getLatitude(), poiPoint.location.getLongitude(), poiPoint.elevation, poiPoint.sortOrder, poiPoint.groupId, poiPoint.visible ? 1 : 0, poiPoint.type);
		} else {
			database.updatePoint(poiPoint.getId(), poiPoint.title, poiPoint.content, poiPoint.location.getLatitude(), poiPoint.location.getLongitude(), poiPoint.elevation, poiPoint.sortOrder, poiPoint.groupId, poiPoint.visible ? 1 : 0, poiPoint.type);
		}
	}
	
	public void saveTrack(Track track) {
		// A new track (negative id) is inserted first so that its returned id can be given to each
		// point; for an existing track only the header is passed to updateTrack.
		if (track.getTrackId() < 0) {
			long result = database.insertTrack(track);
			// Points are written in the order getTrackPoints returns them, each tied to the id
			// that insertTrack returned.
			for (Track.TrackPoint cursor: track.getTrackPoints()) {
				database.updateTrackPointValues(result, cursor.latitude, cursor.longitude, cursor.altitude, cursor.speed, cursor.time);
			}
		} else {
			database.updateTrack(track);
		}
	}

	/**
	 * 设置队友列表
	 * @param result
	 */
	public void setTeamMembers(List<TeamMemberDto> result) {
		this.teamMembers =  result;
	}

	/**
	 * 删除与此轨迹相关的足迹
	 * @param track_id 轨迹id
	 */
	public boolean removeTrack(long track_id) {
		return database.assignFootprintsToTrack(track_id);
	}
	
	/**
	 * 插入足迹
	 * @param footprint 足迹对象
	 */
	public boolean insertFootprint(Footprint footprint){
		return database.insertFootprint(footprint);
	}

	/**
	 * 删除足迹
	 * @param footprint 足迹对象
	 */
	public boolean deleteFootprint(Footprint footprint) {
		return database.updateFootprint(footprint);
	}

	/**
	 * 获取气泡列表
	 * @return
	 */
	public ArrayList<CustomBubble> getBubbles() {
		return bubbles;
	}

	/**
	 * 删除轨迹点
	 * @param trackid 轨迹id
	 */
	public void deleteTrack(long trackid) {
		database.deleteFootprint(trackid);
	}

	/**
	 * 获取数据库操作对象
	 * @return database 数据库操作对象 
	 */
	public GeoDatabase getDatabase() {
		return database;
	}

	/**
	 * 查找所有足迹(已进行偏移)
	 * @param trackId 与足迹相关联的id
	 * @return 所有足迹
	 */
	public List<Footprint> findFootprints(long trackId) {
		return readOffsetFootprints(database.queryFootprintsByTrack(trackId));
	}
	
	/**
	 * 获取指定轨迹id的所有足迹的map形式
	 * @param trackId 轨迹id
	 * @return
	 */
	public Map<Long, Footprint> findFootprintMap(long trackId) {
		return readFootprintMap(database.queryFootprintsByTrack(trackId));
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		database.close();//关闭数据库
	}

	/**
	 * 读取与轨迹id相关的足迹
	 * @param sequence 轨迹id
	 * @return
	 */
	public List<Footprint> findRawFootprints(long sequence) {
		// Unlike findFootprints, coordinates come back exactly as stored, without an offset.
		return readFootprints(database.queryFootprintsByTrack(sequence));
	}

	/**
	 * 删除没有轨迹id的足迹
	 */
	public void openDatabase() {
		database.clearFootprintsWithoutTrack();
	}

	/**
	 * 重设eid和sortorder
	 */
	public void reset() {
		database.clearPoints();
	}

	/**
	 * 获取图片下载路径
	 * @param sequence 足迹sequence
	 */
	public String[] getFootprintUrls(long sequence) {
		String[] urls;
		// A negative sequence returns an empty array without querying. Otherwise the array has
		// length 2 whenever the cursor has columns, holding the original filename and then the
		// gallery URL of the first row, or two nulls if there is no row; a null cursor leaves it
		// empty.
		if (sequence < 0) {
			urls = new String[0];
		} else {
			urls = new String[0];
			Cursor cursor = database.queryFootprintFilesOfTrack(sequence);
			if (null != cursor && cursor.getColumnCount() > 0) {
				urls = new String[2];
				if (cursor.moveToFirst()) {
					urls[0] = cursor.getString(cursor.getColumnIndex("footprint_original_filename"));
					urls[1] = cursor.getString(cursor.getColumnIndex("gallery_url"));
				}
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		return urls;
	}

	/**
	 * 查询某一个点的信息
	 * @param id 轨迹点id
	 * @return
	 */
	public PoiPoint findPoint(long id) {
		// Columns are read by position: 0 latitude, 1 longitude, 2 title, 3 content, 4 id, 5
		// elevation, 6 visible flag, 7 sort order, 8 group id, 9 type. Returns null when no row is
		// found.
		PoiPoint poiPoint = null;
		Cursor query = database.queryPoint(id);
		if (null != query) {
			if (query.moveToFirst()) {
				double latitude = query.getDouble(0);
				double longitude = query.getDouble(1);
				// Degrees become integer microdegrees, truncated toward zero, so 39.9042 gives
				// 39904200; elevation is read as an int, which drops any fraction.
				poiPoint = new PoiPoint(query.getInt(4), query.getString(2), query.getString(3), new GeoPoint((int)(latitude * 1.0E6), (int)(longitude * 1.0E6)), query.getInt(9), query.getInt(7), query.getInt(5), query.getInt(8), query.getInt(6));
			}
			query.close();
		}
		return poiPoint;
	}

	public void clearPoints() {
		// Only calls beginTransaction on the shared database. clearPois calls commitTransaction
		// and clearCategories calls endTransaction on the same object, so callers combine these
		// three to wrap a batch of writes.
		database.beginTransaction();
	}

	public void clearCategories() {
		database.endTransaction();
	}

	/**
	 * 删除指定id的记录
	 * @param id 指定id
	 */
	public void deletePoint(long id) {
		database.deletePoint(id);
	}

	/**
	 * 查找当前分类
	 * @param id 分类栏的id
	 * @return 返回找到的分类对象
	 */
	public PoiCategory findCategory(long id) {
		// Column 0 is the name and column 2 the visibility flag (only 1 counts as visible);
		// columns 3 and 4 go to the PoiCategory constructor unchanged, and column 1 is not read.
		// Returns null when no row is found.
		PoiCategory poiCategory = null;
		Cursor cursor = database.queryCategory(id);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				String categoryName = cursor.getString(0);
				boolean visiable = cursor.getInt(2) == 1 ? true : false;
				poiCategory = new PoiCategory(id, categoryName, visiable, cursor.getInt(3), cursor.getInt(4));
			}
			cursor.close();
		}
		return poiCategory;
	}

	public void clearPois() {
		database.commitTransaction();
	}

	/**
	 * 直接将整个点加载到内存中
	 * @param result 轨迹id
	 * 
	 */
	public Track loadTrack(long result) {
		// Header columns 0 to 9 are read by position and the rest by name; the Date adds the
		// zone's raw offset to the stored seconds, as in loadFirstTrack.
		Track track = null;
		Cursor cursor = database.queryTrack(result);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				String timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				long rawOffset = 0;
				if (timezone == null || "".equals(timezone)) {
					TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
					rawOffset = tz.getRawOffset();
				} else {
					TimeZone tz = TimeZone.getTimeZone(timezone);
					rawOffset = tz.getRawOffset();
				}
				track = new Track(result, 
				                  cursor.getString(0), 
				                  cursor.getString(1), 
				                  cursor.getInt(2) == 1, 
				                  cursor.getInt(3), 
				                  cursor.getDouble(4), 
				                  cursor.getDouble(5), 
				                  cursor.getInt(6), 
				                  cursor.getInt(7), 
				                  new Date(rawOffset + cursor.getLong(8) * 1000),
				                  cursor.getInt(9));
				
				track.view_times = cursor.getLong(cursor.getColumnIndex("view_times"));
				track.service_id = cursor.getLong(cursor.getColumnIndex("service_id"));
				track.timezone = timezone;
				track.creator = cursor.getString(cursor.getColumnIndex("creator"));
				track.track_source = cursor.getInt(cursor.getColumnIndex("track_source"));
				track.simplyfile_download_path = cursor.getString(cursor.getColumnIndex("simplyfile_download_path"));
				track.difficulty = cursor.getString(cursor.getColumnIndex("difficulty"));
			}
			// Points are then paged in with offsets applied; if no row matched, track is still
			// null and loadLastTrackPoint does nothing.
			loadLastTrackPoint(result, track, true);
		}
		cursor.close();
		return track;
	}

	public void clearTrackPoints() {
		database.hideAllTracks();
	}

	/**
	 * 获取所有的轨迹点
	 * @param result
	 * @return 所有的轨迹点
	 */
	public List<GeoPoint> getTrackPoints(long result) {
		// Column 2 is treated as latitude and column 3 as longitude, and each point is shifted by
		// its Offset, which is looked up longitude first.
		List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		
		Cursor cursor =  database.queryTrackEndpoints(result);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					Offset offset = OffsetDatabaseManager.getInstance(context)
						.getOffset(cursor.getDouble(3), cursor.getDouble(2));
					geoPoints.add(GeoPoint.fromDouble(cursor.getDouble(2) + offset.getOffsetLat(), 
					                           cursor.getDouble(3) + offset.getOffsetLng()));
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		return geoPoints;
	}

	public void reload() {
		database.deleteUploadedTracks();
	}

	/**
	 * 载入Track中详细的信息(轨迹信息不包含详细的trackpoint)
	 * @param trackid 轨迹id
	 * @return 轨迹详细信息
	 */
	public Track loadTrackDetail(long trackid) {
		// Reads the same positional columns 0 to 15 as loadTrackSummary and loadTrackWithoutSync,
		// plus creator, timezone and download path by name; no track points are loaded.
		Track result = null;
		Cursor cursor = database.queryTrack(trackid);
		
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				String name = cursor.getString(0);
				String descr = cursor.getString(1);
				boolean show = cursor.getInt(2) == 1;
				int cnt = cursor.getInt(3);
				double distance = cursor.getDouble(4);
				double duration = cursor.getDouble(5);
				int category = cursor.getInt(6);
				int activity = cursor.getInt(7);
				long timestamp = cursor.getLong(8)*1000;
				Date date = new Date(timestamp);
				int isupload = cursor.getInt(9);
				result = new Track(trackid, name, descr, show, cnt, distance, duration, category, activity, date, isupload);
				result.track_source = cursor.getInt(10);
				result.service_id = cursor.getLong(11);
				result.view_times = cursor.getLong(12);
				result.info_last_update = cursor.getLong(13);
				result.track_last_update = cursor.getLong(14);
				result.difficulty = cursor.getString(15);
				result.creator = cursor.getString(cursor.getColumnIndex("creator"));
				result.timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				result.simplyfile_download_path = cursor.getString(cursor.getColumnIndex("simplyfile_download_path"));
				long rawOffset = 0;
				String timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				if (timezone == null || "".equals(timezone)) {
					TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
					rawOffset = tz.getRawOffset();
				} else {
					TimeZone tz = TimeZone.getTimeZone(timezone);
					rawOffset = tz.getRawOffset();
				}
				// Replaces the plain-seconds date passed to the constructor with the zone-adjusted
				// value, so the constructor's date is not kept.
				result.Date = new Date(rawOffset + cursor.getLong(8) * 1000);
			}
			cursor.close();
		}
		return result;
	}

	public void compact() {
//		删除所有Track Source为2的轨迹
		database.deleteTracksBySourceTwo();
	}

	/**
	 * 载入轨迹的描述
	 * @param trackid 轨迹id
	 * @return 轨迹的信息
	 */
	public Track loadTrackSummary(long trackid) {
		// Like loadTrackDetail but without creator, and its Date stays at epoch seconds times 1000
		// with no zone offset, so a stored 1000 gives 1000000 ms.
		Track result = null;
		Cursor cursor = database.queryTrack(trackid);
		if(null != cursor){
			if(cursor.moveToFirst()){
				String name = cursor.getString(0);
				String descr = cursor.getString(1);
				boolean show = cursor.getInt(2) == 1;
				int cnt = cursor.getInt(3);
				double distance = cursor.getDouble(4);
				double duration = cursor.getDouble(5);
				int category = cursor.getInt(6);
				int activity = cursor.getInt(7);
				long timestamp = cursor.getLong(8)*1000;
				Date date = new Date(timestamp);
				int isupload = cursor.getInt(9);
				result = new Track(trackid, name, descr, show, cnt, distance, duration, category, activity, date, isupload);
				result.track_source = cursor.getInt(10);
				result.service_id = cursor.getLong(11);
				result.view_times = cursor.getLong(12);
				result.info_last_update = cursor.getLong(13);
				result.track_last_update = cursor.getLong(14);
				result.difficulty = cursor.getString(15);
				result.timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				result.simplyfile_download_path = cursor.getString(cursor.getColumnIndex("simplyfile_download_path"));
				result.Date = new Date(cursor.getLong(8) * 1000);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 读取轨迹信息，轨迹点不进行偏移
	 * @param trackid 轨迹id
	 * @return 轨迹
	 */
	public Track loadTrackWithoutSync(long trackid){
		// Reads the same header columns but sets no timezone, creator or download path, then loads
		// the points without any offset shift; a missing row gives null and no points.
		Track result = null;
		Cursor cursor = database.queryTrack(trackid);
		if(null != cursor){
			if(cursor.moveToFirst()){
				String name = cursor.getString(0);
				String descr = cursor.getString(1);
				boolean show = cursor.getInt(2) == 1;
				int cnt = cursor.getInt(3);
				double distance = cursor.getDouble(4);
				double duration = cursor.getDouble(5);
				int category = cursor.getInt(6);
				int activity = cursor.getInt(7);
				long timestamp = cursor.getLong(8)*1000;
				Date date = new Date(timestamp);
				int isupload = cursor.getInt(9);
				result = new Track(trackid, name, descr, show, cnt, distance, duration, category, activity, date, isupload);
				result.track_source = cursor.getInt(10);
				result.service_id = cursor.getLong(11);
				result.view_times = cursor.getLong(12);
				result.info_last_update = cursor.getLong(13);
				result.track_last_update = cursor.getLong(14);
				result.difficulty = cursor.getString(15);
			}
			cursor.close();
			loadLastTrackPoint(trackid, result, false);
		}
		return result;
	}

	/**
	 * 显示出trackid所指明的轨迹,其它的轨迹隐藏(show = 0)
	 * @param trackid 轨迹id
	 */
	public void removeTrackPoints(long trackid) {
		database.showOnlyTrack(trackid);
	}

	/**
	 * 删除指定种类的轨迹点
	 * @param categoryId 种类
	 */
	public void removeCategory(long categoryId) {
		database.deleteTrack(categoryId);
	}

	/**
	 * 查找时间最接近的定位点
	 * @param trackid 用于比较的时间
	 * @return 最近的定位点
	 */
	public Location findNearestLocation(long trackid) {
		// Opens its own SQLiteDatabase on writedtrack.db in the app's data directory; the local
		// name database hides the GeoDatabase field for the rest of this method.
		File dataDirectory = Ut.getAppDir(context, "data");
		DatabaseHelper builder = new DatabaseHelper(context,
				dataDirectory.getAbsolutePath() + "/writedtrack.db");
		SQLiteDatabase database = builder.getDatabase();
		Location result = new Location("");
		// The argument is bound to @1 and compared with date, so here it acts as a time. The
		// subquery finds the smallest absolute gap across all trackpoints rows, and on a tie the
		// first returned row wins. disparity is signed: a point at 100 against an argument of 130
		// gives -30, and that value ends up as the Location's accuracy.
		String sql = "select *,date-@1 as disparity" +
				" from trackpoints" +
				" where " +
				" abs(date-@1) = (select min(abs(date-@1)) from trackpoints)";
		Cursor cursor = database.rawQuery(sql, new String[]{Long.toString(trackid)});
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				result.setLatitude(cursor.getDouble(cursor
						.getColumnIndex("lat")));
				result.setLongitude(cursor.getDouble(cursor
						.getColumnIndex("lon")));
				result.setTime(cursor.getLong(cursor.getColumnIndex("date")));
				result.setAltitude(cursor.getDouble(cursor.getColumnIndex("alt")));
				result.setAccuracy(cursor.getFloat(cursor
						.getColumnIndex("disparity")));
			}
			cursor.close();
			database.close();
		}
		return result;
	}

}
