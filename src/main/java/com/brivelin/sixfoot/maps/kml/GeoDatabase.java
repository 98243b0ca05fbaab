/*
 * Persists a map app's track data in one SQLite file, geodata.db, kept in the app's "data"
 * directory: track headers, their GPS points, footprints tied to tracks, map points with
 * categories, activities, and "find" rows that tag tracks with a type number for paged listing.
 * The constructor opens the file once. Most methods then call ensureDatabaseOpen, which reopens a
 * closed or missing handle; when the directory is absent it shows a toast, and the method returns
 * -1, 0, false or null without touching the database. Track and point times are written as whole
 * seconds, footprint times in milliseconds. Returned cursors stay open until the caller closes
 * them.
 */
package com.brivelin.sixfoot.maps.kml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.find.FindTrack;
import com.brivelin.sixfoot.maps.track.model.TrackPoint;
import com.brivelin.sixfoot.maps.utils.RSQLiteOpenHelper;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance owns one SQLiteDatabase handle. close() releases it, and the next guarded call
 * reopens it, so an instance can still be used after close.
 */
public class GeoDatabase {

	/**
	 * Used for the data directory lookup, the toast and activity resource strings, and the track
	 * defaults read from shared preferences during import.
	 */
	protected final Context context;
	/**
	 * Null while the data directory is missing and after close(). The transaction helpers and
	 * queryTrackEndpoints use it without ensureDatabaseOpen, so it must already be open when they
	 * run.
	 */
	private SQLiteDatabase database;

	/**
	 * Owns the schema of geodata.db: onCreate builds every table at the current layout for a new
	 * file, and onUpgrade brings an older file's tables to the same layout one step at a time.
	 */
	protected class GeoDatabaseHelper extends RSQLiteOpenHelper {
		public GeoDatabaseHelper(final Context context, final String name) {
			// 22 is the schema level the onUpgrade steps build up to. Raising it needs a matching
			// "oldVersion < N" block there and the same change in onCreate, or new and upgraded
			// files end up with different columns.
			super(context, name, null, 22);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// lat, lon and alt default to 0, so a point row written without coordinates reads back
			// as 0,0 at altitude 0.
			db.execSQL("CREATE TABLE 'points' (pointid INTEGER NOT NULL PRIMARY KEY UNIQUE,name VARCHAR,descr VARCHAR,lat FLOAT DEFAULT '0',lon FLOAT DEFAULT '0',alt FLOAT DEFAULT '0',hidden INTEGER DEFAULT '0',categoryid INTEGER,pointsourceid INTEGER,iconid INTEGER DEFAULT NULL);");
			db.execSQL("CREATE TABLE IF NOT EXISTS 'pointsource' (pointsourceid INTEGER NOT NULL PRIMARY KEY UNIQUE, name VARCHAR);");
			db.execSQL("CREATE TABLE 'category' (categoryid INTEGER NOT NULL PRIMARY KEY UNIQUE, name VARCHAR, hidden INTEGER DEFAULT '0', iconid INTEGER DEFAULT NULL, minzoom INTEGER DEFAULT '14');");
			// Seeds the category with id 0. deleteCategory never deletes id 0, so this row
			// survives every call to it.
			db.execSQL("INSERT INTO 'category' (categoryid, name, hidden, iconid) VALUES (0, 'My POI', 0, 2130837794);");
			// New files get every tracks column here, including those that onUpgrade adds with
			// ALTER TABLE. Both column lists have to be changed together.
			db.execSQL("CREATE TABLE IF NOT EXISTS 'tracks' (trackid INTEGER NOT NULL PRIMARY KEY UNIQUE, name VARCHAR, descr VARCHAR, date DATETIME, show INTEGER, cnt INTEGER, duration INTEGER, distance INTEGER, categoryid INTEGER, activity INTEGER, isupload INTEGER, info_last_update INTEGER, track_last_update INTEGER, edit_timestamp INTEGER, track_source INTEGER, is_delete INTEGER, lastbrowsetime date, creator VARCHAR, creator_id VARCHAR,difficulty VARCHAR,service_id INTEGER, trip VARCHAR, creator_avatar VARCHAR, view_times INTEGER, timezone VARCHAR,create_time INTEGER, interval INTEGER, simplyfile_download_path VARCHAR);");
			db.execSQL("CREATE TABLE IF NOT EXISTS 'trackpoints' (trackid INTEGER NOT NULL, id INTEGER NOT NULL PRIMARY KEY UNIQUE, lat FLOAT, lon FLOAT, alt FLOAT, speed FLOAT, date DATETIME);");
			db.execSQL("CREATE TABLE 'dbVersion'  (id INTEGER NOT NULL PRIMARY KEY UNIQUE, db_version INTEGER, excesql VARCHAR , direction VARCHAR);");
			// The footprints layout appears three times in this helper: here, in the version-19
			// step and in the version-22 step. A column change must be made in all three.
			db.execSQL("CREATE TABLE IF NOT EXISTS footprints "
					+ "(footprintid INTEGER primary key autoincrement, "
					+ " trackid INTEGER NOT NULL, " + "activity_type INTEGER, "
					+ " footprint_Title VARCHAR, "
					+ " footprint_content VARCHAR, "
					+ " footprint_content_type VARCHAR, "
					+ " footprint_latitude DOUBLE DEFAULT '0', "
					+ " footprint_longitude DOUBLE DEFAULT '0', "
					+ " footprint_elev DOUBLE DEFAULT '0', "
					+ " footprint_occurtime date, "
					+ " footprint_original_filename VARCHAR, "
					+ "service_id INTEGER, " + "thumbnail_url VARCHAR, "
					+ "gallery_url  VARCHAR, "
					+ "comment_times INTEGER, "
					+ "edit_timestamp INTEGER, "
					+ "is_upload INTEGER DEFAULT '0', "
					+ "permission VARCHAR " + ");");
			// Links a track id to a type number; the paging and cleanup methods further down
			// select tracks through these rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS 'find' (id INTEGER NOT NULL PRIMARY KEY UNIQUE, track_id INTEGER NOT NULL,track_type INTEGER, date DATETIME);");
			// Works on the db handed to onCreate rather than the field, because that db is the
			// handle being built here.
			createActivityTable(db);
		}

		/**
		 * The steps are cumulative: each block runs when the file is older than its level. A file
		 * at version 18 runs all four blocks in order, while one at version 20 runs only the
		 * version-21 and version-22 blocks.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			Ut.log("Upgrade data.db from ver." + oldVersion + " to ver."
					+ newVersion);
			// 如果版本小于19
			if (oldVersion < 19) { // SQLite does not support multiple commands
									// in one execSQL statement
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " track_last_update INTEGER ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + "info_last_update INTEGER;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " edit_timestamp INTEGER ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " track_source INTEGER ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " is_delete INTEGER ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " LastBrowseTime date ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " creator VARCHAR ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " creator_id VARCHAR ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " difficulty VARCHAR ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " trip VARCHAR ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " creator_avatar VARCHAR ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " view_times INTEGER ;");
				db.execSQL("CREATE TABLE IF NOT EXISTS footprints "
						+ "(footprintid INTEGER primary key autoincrement, "
						+ " trackid INTEGER NOT NULL, "
						+ "activity_type INTEGER, "
						+ " footprint_Title VARCHAR, "
						+ " footprint_content VARCHAR, "
						+ " footprint_content_type VARCHAR, "
						+ " footprint_latitude DOUBLE DEFAULT '0', "
						+ " footprint_longitude DOUBLE DEFAULT '0', "
						+ " footprint_elev DOUBLE DEFAULT '0', "
						+ " footprint_occurtime date, "
						+ " footprint_original_filename VARCHAR, "
						+ "service_id INTEGER, "
						+ "thumbnail_url VARCHAR, " + "gallery_url  VARCHAR, "
						+ "comment_times INTEGER, "
						+ "edit_timestamp INTEGER, "
						+ "is_upload INTEGER DEFAULT '0', "
						+ "permission VARCHAR " + ");");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " service_id INTEGER ;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN " + " timezone VARCHAR ;");
				// Tracks that existed before this level get track_source 1 and difficulty easy,
				// the same values importTrackFromDatabase writes for new tracks, so old rows
				// appear in the source-1 listing of queryTracksBeforeBySource.
				db.execSQL("update tracks set track_source=1");
				db.execSQL("update tracks set difficulty=\"easy\"");
			}
			// Adds the two columns that queryTracksByFindType filters and sorts by, plus the find
			// table it joins.
			if (oldVersion < 20){
				db.execSQL("ALTER TABLE tracks ADD COLUMN "+ "create_time VARCHAR;");
				db.execSQL("ALTER TABLE tracks ADD COLUMN "+ "interval INTEGER;");
				db.execSQL("CREATE TABLE IF NOT EXISTS 'find' (id INTEGER NOT NULL PRIMARY KEY UNIQUE, track_id INTEGER NOT NULL,track_type INTEGER, date DATETIME);");
			}
			if ( oldVersion <21){
				db.execSQL("ALTER TABLE tracks ADD COLUMN "+ "simplyfile_download_path VARCHAR;");
			}
			if(oldVersion <22){
				// Dropping the table throws away every stored footprint before it is recreated
				// with the current columns. The following CREATE ... IF NOT EXISTS therefore
				// always creates it, since the table is gone.
				db.execSQL("DROP TABLE IF EXISTS 'footprints';");
				db.execSQL("CREATE TABLE IF NOT EXISTS footprints "
						+ "(footprintid INTEGER primary key autoincrement, "
						+ " trackid INTEGER NOT NULL, "
						+ "activity_type INTEGER, "
						+ " footprint_Title VARCHAR, "
						+ " footprint_content VARCHAR, "
						+ " footprint_content_type VARCHAR, "
						+ " footprint_latitude DOUBLE DEFAULT '0', "
						+ " footprint_longitude DOUBLE DEFAULT '0', "
						+ " footprint_elev DOUBLE DEFAULT '0', "
						+ " footprint_occurtime date, "
						+ " footprint_original_filename VARCHAR, "
						+ "service_id INTEGER, "
						+ "thumbnail_url VARCHAR, " + "gallery_url  VARCHAR, "
						+ "comment_times INTEGER, "
						+ "edit_timestamp INTEGER, "
						+ "is_upload INTEGER DEFAULT '0', "
						+ "permission VARCHAR " + ");");
			}
		}
	}

	/**
	 * Opens right away. If the data directory is missing, the field stays null and the first
	 * guarded call retries through ensureDatabaseOpen.
	 */
	public GeoDatabase(final Context context) {
		this.context = context;
		database = openDatabase();
	}

	/**
	 * Returns null rather than creating the directory when "data" does not exist; that null is
	 * what sends every guarded method into its not-available branch. The file path is the
	 * directory's absolute path plus "/geodata.db".
	 */
	public SQLiteDatabase openDatabase() {
		final File data = Ut.getAppDir(context, "data");
		if (!data.exists()) {
			return null;
		} else {
			return (new GeoDatabaseHelper(context, data.getAbsolutePath()
					+ "/geodata.db")).getDatabase();
		}
	}

	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * Returns true when a handle was found at the check. A null field is opened first, and a
	 * closed one is replaced with a fresh handle. On false it shows a long toast with the
	 * not-available message. The toast is wrapped because Toast throws on a thread without a
	 * Looper, and the caller must still get false.
	 */
	private boolean ensureDatabaseOpen() {
		boolean ok = false;
		if (database == null)
			database = openDatabase();
		if (database == null) {
			ok = false;
		} else {
			ok = true;
			if (!database.isOpen())
				database = openDatabase();
		}
		if (!ok) {
			try{
				Toast.makeText(context,
					context.getText(R.string.message_geodata_notavailable),
					Toast.LENGTH_LONG).show();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		return ok;
	}

	/**
	 * Writes a full tracks row from the Track and returns the new trackid. It returns -1 when the
	 * database is unavailable or SQLiteDatabase.insert reports an error. The trackid is not taken
	 * from the Track; SQLite assigns it as the integer primary key.
	 */
	public long insertTrack(final Track track) {
		long id = -1;
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			Ut.log("insert track name = " + track.Name);
			values.put("name", track.Name);
			values.put("descr", track.Descr);
			values.put("show", track.Show ? 1 : 0);
			values.put("cnt", track.Cnt);
			values.put("distance", track.Distance);
			values.put("duration", track.Duration);
			values.put("categoryid", track.Category);
			values.put("activity", track.Activity);
			// Stored in whole seconds: a Date of 90,500 ms becomes 90 and the fraction is dropped.
			// This matches trackpoints.date, so the two can be compared directly.
			values.put("date", track.Date.getTime() / 1000);
			values.put("isupload", track.Isupload);
			values.put("track_last_update", track.track_last_update);
			values.put("info_last_update", track.info_last_update);
			values.put("track_source", track.track_source);
			values.put("service_id", track.service_id);
			values.put("is_delete", track.isDelete);
			// A missing browse time is stored as NULL, which keeps the track out of
			// queryRecentTracks because that query requires the column to be non-null. The key
			// LastBrowseTime lands in lastbrowsetime, since SQLite column names ignore case.
			values.put("LastBrowseTime",
					track.lastBrowseTime != null ? track.lastBrowseTime.getTime() / 1000
							: null);
			values.put("creator", track.creator);
			values.put("creator_id", track.creator_id);
			values.put("difficulty", track.difficulty);
			values.put("trip", track.trip);
			values.put("creator_avatar", track.creator_avatar);
			values.put("view_times", track.view_times);
			values.put("create_time", track.create_timestamp);
			values.put("timezone", track.timezone);
			values.put("create_time", track.create_timestamp);
			values.put("interval",track.interval);
			values.put("simplyfile_download_path",track.simplyfile_download_path);
			// The keys put above have to exist as columns, or insert fails and returns -1; on an
			// upgraded file they come from the onUpgrade steps.
			id = database.insert("tracks", null, values);

		}
		return id;
	}
	/**
	 * Tags a track with a find type. The row id comes from SQLite, and date is the creation time
	 * in seconds. Returns that id, or -1.
	 */
	public long insertFind(FindTrack findTrack){
		long id = -1;
		if(ensureDatabaseOpen()){
			final ContentValues values = new ContentValues();
			values.put("track_id", findTrack.trackId);
			values.put("date", findTrack.createTime.getTime() / 1000);
			values.put("track_type", findTrack.status);
			id = database.insert("find", null, values);
		}
		return id;
	}
	/**
	 * Counts find rows for the given track and type. Returns -1 when the database is unavailable,
	 * so callers can tell that case from a real count of 0.
	 */
	public long countFindByType(FindTrack findTrack,int type){
		long count = -1;
		if(ensureDatabaseOpen()){
			final String[] selectionArgs = { Long.toString(findTrack.trackId),Integer.toString(type)};
			// @1 and @2 are SQLite named parameters. Android binds selectionArgs by position, so
			// the first string fills @1 and the second fills @2.
			final Cursor c = database.rawQuery("select count(*) as count from find where "
					+ " track_id =@1 "
					+ " and track_type =@2", selectionArgs);
			if (c != null && c.moveToFirst())
				count = c.getLong(c.getColumnIndex("count"));
			if (c != null)
				c.close();
		}
		return count;
	}
	
	
	/**
	 * Adds one GPS sample. trackPoint.id fills the trackid column, not the row id, which SQLite
	 * assigns. Returns the new row id, or -1.
	 */
	public long insertTrackPoint(final TrackPoint trackPoint) {
		long id = -1;
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("trackid", trackPoint.id);
			values.put("lat", trackPoint.latitude);
			values.put("lon", trackPoint.longitude);
			values.put("alt", trackPoint.altitude);
			values.put("speed", trackPoint.speed);
			// Seconds, as in tracks.date, so queryNearestTrackPoint can subtract a seconds value
			// from it.
			values.put("date", trackPoint.time.getTime() / 1000);
			id = database.insert("trackpoints", null, values);
		}
		return id;
	}
	
	/**
	* 返回指定find类型的下一页轨迹
	* @param type find类型; 1和3按create_time降序, 2按interval升序
	* @param before 类型1和3为create_time上限, 类型2为interval下限
	* @param limit 每页记录数
	* @return 
	* Cursor
	 */
	public Cursor queryTracksByFindType(int type, double before, int limit) {
		// Pages through tracks joined to their find rows. Types 1 and 3 walk backwards through
		// create_time, and type 2 walks forwards through interval. Any other type, or an
		// unavailable database, returns null. For the next page the caller passes the last
		// create_time or interval it has seen as before.
		Cursor c = null;
		if (ensureDatabaseOpen()) {
			// Type 2 binds these strings, so before keeps its fraction: 12.0 becomes "12.0" and
			// matches intervals above 12.
			final String[] selectionArgs = {Integer.toString(type),Double.toString(before), Integer.toString(limit)};
			String[] selectionArgs2 = null;
			if(type == 1)
			{
				// create_time is bound as a whole number: before 1.7E9 becomes "1700000000" here,
				// where Double.toString would give "1.7E9".
				selectionArgs2 =  new String[] {Integer.toString(type),Long.toString((long) before), Integer.toString(limit)};
				// select * covers both tables, so the result has two date columns, one from tracks
				// and one from find. The occurtime alias gives readers one name that always means
				// the track's date.
				c = database
						.rawQuery(
								"select *,"
								+ "tracks.date as occurtime from "
								+ " tracks,find where "
								+ " tracks.trackid = find.track_id"//联表
								+ " and find.track_type = @1"
								+ " and tracks.create_time < @2 "
								+"order by create_time desc limit @3", selectionArgs2);
			}else if(type == 2)
			{
				// Ascending with a strict lower bound: after a page that ended at interval 30,
				// passing 30 returns the next rows above 30, so other rows whose interval is also
				// 30 are not returned.
				c = database
						.rawQuery(
								"select *,"
								+ "tracks.date as occurtime from "
								+ " tracks,find where "
								+ " tracks.trackid = find.track_id"//联表
								+ " and find.track_type = @1"
								+ " and tracks.interval > @2 "
								+ "order by interval limit @3" ,selectionArgs);
			}else if(type == 3)
			{
				// Same query as type 1, but filtered on find type 3.
				selectionArgs2 =  new String[] {Integer.toString(type),Long.toString((long) before), Integer.toString(limit)};
				c = database
						.rawQuery(
								"select *,"
								+ "tracks.date as occurtime from "
								+ " tracks,find where "
								+ " tracks.trackid = find.track_id"//联表
								+ " and find.track_type = @1"
								+ " and tracks.create_time < @2 "
								+"order by create_time desc  limit @3", selectionArgs2);
			}
		}
		return c;
	}
	
	
	/**
	 * Counts the tracks in listing type 1 or 2 by running the source-filtered page query with an
	 * upper bound of Long.MAX_VALUE and a page size of 100000, so the count never exceeds 100000.
	 * An unavailable database or any other type gives 0.
	 */
	public int countTracksByFindType(int type)
	{
		Cursor c = queryTracksBeforeBySource(Long.MAX_VALUE,type, 100000);
		if (c != null) {
			int count = c.getCount();
			c.close();
			return count;
		} 
		return 0;
	}

	/**
	* @param beforeId 类型1为日期上限, 类型2为trackid上限
	* @param trackType 类型1: track_source为1或3, 按日期降序  类型2: track_source为2或3, 按trackid降序
	* @param pageSize 每页记录数
	* @return 
	* Cursor
	 */
	public Cursor queryTracksBeforeBySource(long beforeId, int trackType, int pageSize) {
		// Lists tracks not marked deleted, newest first. Type 1 takes sources 1 and 3 and pages by
		// date; type 2 takes sources 2 and 3 and pages by trackid, so a source-3 track appears in
		// both. Any other type, or no database, returns null.
		Cursor c = null;
		if (ensureDatabaseOpen()) {
			// The page size is bound as a long string. The two strings fill @1 and @2 in order.
			final String[] selectionArgs = { Long.toString(beforeId), Long.toString(pageSize) };
			if(trackType == 1)
			{ 					//只要轨迹源是1或3，返回时都要显示
				// The "is_delete is null" branch is needed because NULL<>1 is not true in SQL, so
				// rows never marked would otherwise be dropped.
				c = database
						.rawQuery(
								"select * from tracks"
										+ " where date < @1"
										+ " and  (track_source = 1 or track_source = 3 ) and (is_delete<>1 or is_delete is null) order by date desc limit @2",
								selectionArgs);
			}else if(trackType == 2)
			{
				c = database
						.rawQuery(
								"select * from tracks"
										+ " where trackid < @1"
										+ " and  (track_source = 2 or track_source = 3 ) and (is_delete<>1 or is_delete is null) order by trackid desc limit @2",
								selectionArgs);
			}
		}
		return c;
	}

	/**
	 * Removes footprints still held under trackid 0, the same rows assignFootprintsToTrack moves
	 * to a real track.
	 */
	public void clearFootprintsWithoutTrack() {
		if (ensureDatabaseOpen()) {
			database.delete("footprints", "trackid=?",
					new String[] { String.valueOf(0L) });
		}
	}

	/**
	 * Deletes the footprints of tracks tagged with this find type whose track_source is none of 1,
	 * 2 or 3. A NULL track_source fails every <> test, so those tracks keep their footprints. It
	 * reads both tracks and find, so it must run before deleteTracksByFindType and
	 * deleteFindByType.
	 */
	public void deleteFootprintsByFindType(int findType) {
		if (ensureDatabaseOpen()) {
			final Integer[] selectionArgs = {findType};
			database.execSQL("delete from footprints where trackid in("
					+ "select trackid from tracks where "
					+ "trackid in( select track_id from find where track_type = @1)"
					+ " and track_source <> 1 and track_source <> 2 and track_source <>3)",
					selectionArgs);
		}

	}

	/**
	 * Same selection as the footprint and point cleanup, but deletes the track rows. Run it after
	 * those two, which find their rows through tracks, and before deleteFindByType.
	 */
	public void deleteTracksByFindType(int findType) {
		if (ensureDatabaseOpen()) {
			final Integer[] selectionArgs = {findType};
			database.execSQL("delete from tracks where track_source <>1 and track_source <>2 "
					+ "and track_source <>3 "
					+ "and tracks.trackid in (select find.track_id as trackid from find where find.track_type = @1)",
					selectionArgs);
		}
	}

	/**
	 * Removes the GPS points of the tracks that deleteTracksByFindType targets. Called after that
	 * method it matches nothing, because the inner select reads tracks.
	 */
	public void deleteTrackPointsByFindType(int findType) {
		if (ensureDatabaseOpen()) {
			final Integer[] selectionArgs = {findType};
			database.execSQL("delete from trackpoints where trackpoints.trackid in "
					+ " (select tracks.trackid from tracks where  track_source <>1 and track_source <>2 "
					+ "and track_source <>3 "
					+ "and trackid in (select find.track_id as trackid from find where find.track_type = @1))",
					selectionArgs);
		}
	}

	/**
	 * Removes every find row of the type. The three cleanup methods above select through these
	 * rows, so this one goes last.
	 */
	public void deleteFindByType(int findType) {
		if (ensureDatabaseOpen()) {
			final Integer[] selectionArgs = {findType};
			database.execSQL("delete from find where find.track_type = @1",
					selectionArgs);
		}
	}
	/**
	 * Returns the ids the cleanup methods would delete for this type, in cursor order. The list is
	 * empty both when nothing matches and when the database is unavailable.
	 */
	public List<Long> queryTrackIdsByFindType(int findType) {
		List<Long> trackIds = new ArrayList<Long>();
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Integer.toString(findType) };
			final Cursor c = database.rawQuery("select trackid from tracks"
					+ " where trackid in( select track_id from find where track_type = @1)"
					+ " and track_source <> 1 and track_source <> 2 and track_source <>3",
					selectionArgs);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						trackIds.add(c.getLong(c.getColumnIndex("trackid")));
					} while (c.moveToNext());
				}
				c.close();
			}
		}
		return trackIds;
	}
	
	/**
	 * Uses the field without ensureDatabaseOpen, so a null handle throws here. Every begin must be
	 * closed by commitTransaction or endTransaction.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * Marks the transaction successful before ending it, so its writes are kept.
	 */
	public void commitTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * Ends without marking success, so SQLite rolls back the writes made since beginTransaction.
	 */
	public void endTransaction() {
		database.endTransaction();
	}

	/**
	 * Keyset paging over one track's points: id selects the track, and only rows whose id is above
	 * beforeId come back, ascending by id, at most limit of them. Passing 0 starts at the first
	 * point; passing the last id read gives the next page.
	 */
	public Cursor queryTrackPointsAfter(long id, long beforeId, int limit) {
		Cursor c = null;
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(id), Long.toString(beforeId), Integer.toString(limit) };
			// The leading tab is whitespace to SQLite and has no effect.
			c = database.rawQuery("\tSELECT id,lat, lon, alt, speed ,date FROM trackpoints WHERE trackid = @1 and id > @2 ORDER BY id limit @3", selectionArgs);
		}
		return c;
	}
	
	/**
	* 查询距指定时间最接近的GPS记录
	* @param id 轨迹id
	* @param end 时间(秒)
	* @return 
	* Cursor
	 */
	public Cursor queryNearestTrackPoint(long id, long end) {
		// Finds the point of track id whose time lies closest to end, both in seconds, and adds
		// disparity = date - end, which is negative when the point is earlier. Ties all come back:
		// with end 100 and points at 95 and 105, both rows match, with disparity -5 and 5.
		Cursor c = null;
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(end),Long.toString(id)};
			// @1 appears three times and @2 twice. SQLite gives every repeat of a named parameter
			// the same slot, so two bind strings fill all five places.
			c = database
					.rawQuery(
							"select *,date-@1 as disparity from trackpoints where " 
							+" abs(date-@1) = (select min(abs(date-@1)) from trackpoints where trackid = @2) and trackid = @2",
							selectionArgs);
		}
		return c;
	}
	
	
	/**
	 * Overwrites the statistics and creator fields, date included, of the tracks row whose trackid
	 * is track.getTrackId(). Returns the number of rows changed, 0 or 1 since trackid is the key,
	 * or -1 without a database.
	 */
	public long updateTrackStats(final Track track) {
		long updated = -1;
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("duration", track.Duration);
			values.put("date", track.Date.getTime() / 1000);
			values.put("cnt", track.Cnt);
			values.put("distance", track.Distance);
			values.put("track_last_update", track.track_last_update);
			values.put("view_times", track.view_times);
			values.put("creator_avatar", track.creator_avatar);
			values.put("trip", track.trip);
			values.put("creator_id", track.creator_id);
			values.put("creator", track.creator);
			values.put("isupload",track.Isupload);
			final String[] whereArgs = { Long.toString(track.getTrackId()) };
			updated = database.update("tracks", values, "trackid = @1",
					whereArgs);
		}
		return updated;
	}

	// 与updateTrackStats相同, 但不更新日期
	public long updateTrackStatsWithoutDate(final Track track) {
		long updated = -1;
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("duration", track.Duration);
			values.put("cnt", track.Cnt);
			values.put("distance", track.Distance);
			values.put("track_last_update", track.track_last_update);
			values.put("view_times", track.view_times);
			values.put("creator_avatar", track.creator_avatar);
			values.put("trip", track.trip);
			values.put("creator_id", track.creator_id);
			values.put("creator", track.creator);
			values.put("isupload",track.Isupload);
			final String[] whereArgs = { Long.toString(track.getTrackId()) };
			updated = database.update("tracks", values, "trackid = @1",
					whereArgs);
		}
		return updated;
	}
	/**
	 * Writes only interval and create_time, the sort keys of queryTracksByFindType. An exception
	 * during the update is printed and the result stays -1.
	 */
	public long updateTrackInterval(final Track track) {
		long updated = -1;
		if (ensureDatabaseOpen()) {
			try {
				final ContentValues values = new ContentValues();
				values.put("interval", track.interval);
				values.put("create_time", track.create_timestamp);
				final String[] whereArgs = { Long.toString(track.getTrackId()) };
				updated = database.update("tracks", values, "trackid = @1",
						whereArgs);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return updated;
	}
	/**
	 * Writes the user-editable fields and the download path. On an exception the stack trace is
	 * printed and -1 is returned, the same as when the database is unavailable.
	 */
	public long updateTrackInfo(final Track track) {
		long updated = -1;
		if (ensureDatabaseOpen()) {
			try {
				final ContentValues values = new ContentValues();
				values.put("name", track.Name);
				values.put("descr", track.Descr);
				values.put("activity", track.Activity);
				values.put("isupload", track.Isupload);
				values.put("info_last_update", track.info_last_update);
				values.put("difficulty", track.difficulty);
				values.put("simplyfile_download_path", track.simplyfile_download_path);
				final String[] whereArgs = { Long.toString(track.getTrackId()) };
				updated = database.update("tracks", values, "trackid = @1",
						whereArgs);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return updated;
	}
	
	/**
	 * Writes the fields of updateTrackInfo plus date, view count and the creator fields, without
	 * exception handling, so a null track.Date throws to the caller.
	 */
	public long updateTrackDetails(final Track track) {
		long updated = -1;
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("name", track.Name);
			values.put("date", track.Date.getTime() / 1000);
			values.put("descr", track.Descr);
			values.put("activity", track.Activity);
			values.put("difficulty", track.difficulty);
			values.put("info_last_update", track.info_last_update);
			values.put("view_times", track.view_times);
			values.put("creator_avatar", track.creator_avatar);
			values.put("trip", track.trip);
			values.put("creator_id", track.creator_id);
			values.put("creator", track.creator);
			values.put("isupload",track.Isupload);
			values.put("simplyfile_download_path", track.simplyfile_download_path);
			final String[] whereArgs = { Long.toString(track.getTrackId()) };
			updated = database.update("tracks", values, "trackid = @1",
					whereArgs);
		}
		return updated;
	}
	
	/**
	 * Rewrites nearly every tracks column from the Track, leaving timezone, interval and
	 * edit_timestamp as stored. Failures are printed and reported as -1.
	 */
	public long updateTrack(final Track track) {
		long updated = -1;
		if (ensureDatabaseOpen()) {
			try{
				final ContentValues values = new ContentValues();
				values.put("name", track.Name);
				values.put("descr", track.Descr);
				values.put("show", track.Show ? 1 : 0);
				values.put("cnt", track.Cnt);
				values.put("distance", track.Distance);
				values.put("duration", track.Duration);
				values.put("categoryid", track.Category);
				values.put("activity", track.Activity);
				values.put("date", track.Date.getTime() / 1000);
				values.put("isupload", track.Isupload);
				values.put("track_last_update", track.track_last_update);
				values.put("info_last_update", track.info_last_update);
				values.put("track_source", track.track_source);
				values.put("service_id", track.service_id);
				values.put("is_delete", track.isDelete);
				values.put("LastBrowseTime", track.lastBrowseTime != null ? track.lastBrowseTime.getTime() / 1000 : null);
				values.put("creator", track.creator);
				values.put("creator_id", track.creator_id);
				values.put("difficulty", track.difficulty);
				values.put("trip", track.trip);
				values.put("creator_avatar", track.creator_avatar);
				values.put("view_times", track.view_times);
				values.put("create_time", track.create_timestamp);
				values.put("simplyfile_download_path",track.simplyfile_download_path);
				final String[] whereArgs = { Long.toString(track.getTrackId()) };
				updated = database.update("tracks", values, "trackid = @1", whereArgs);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return updated;
	}

	/**
	 * Sets track_source for one trackid. That value decides which listing of
	 * queryTracksBeforeBySource shows the track and whether the find cleanup methods select it.
	 */
	public void updateTrackSource(final long trackId, final int track_source) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(trackId) };
			final ContentValues values = new ContentValues();
			values.put("track_source", track_source);
			database.update("tracks", values, "trackid = @1", selectionArgs);
		}
	}
	
	/**
	 * Matches by service_id, so every local row sharing that server id is changed. Returns the row
	 * count, or 0 rather than -1 when the database is unavailable.
	 */
	public long updateTrackSourceAndUpload(final int type, final int isUplaod ,final long serviceID) {
		long updated = 0;
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(serviceID) };
			final ContentValues values = new ContentValues();
			values.put("track_source", type);
			values.put("isupload", isUplaod);
			updated = database.update("tracks", values, "service_id = @1", selectionArgs);
		}
		return updated;
	}
	/**
	 * Like updateTrackSourceAndUpload, but leaves isupload unchanged.
	 */
	public long updateTrackSourceByServiceId(final long serviceID, final int type) {
		long updated = 0;
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(serviceID) };
			final ContentValues values = new ContentValues();
			values.put("track_source", type);
			updated = database.update("tracks", values, "service_id = @1", selectionArgs);
		}
		return updated;
	}

	/**
	* 轨迹被查看的时间.持久化时间
	* @param date
	* @param trackId
	 */
	public void updateLastBrowseTime(final Date date, final long trackId) {
		// Stores the time as a seconds string. The column's declared type "date" gives it numeric
		// affinity, so SQLite keeps a digit string as an integer and queryRecentTracks sorts it
		// numerically.
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("LastBrowseTime",
					Long.toString(date.getTime() / 1000));
			final String[] whereArgs = { Long.toString(trackId) };
			database.update("tracks", values, "trackid = @1",
					whereArgs);
		}
	}

	/**
	 * Moves every footprint held under trackid 0 to newId. Returns true only if at least one row
	 * moved; returns false when the database is unavailable.
	 */
	public boolean assignFootprintsToTrack(long newId) {
		int rowsAffected = 0;
		if (ensureDatabaseOpen()) {
			ContentValues values = new ContentValues();
			values.put("trackid", newId);
			String[] whereArgs = { Long.toString(0) };
			rowsAffected = database.update("footprints", values,
					"trackid = @1", whereArgs);
		}
		return rowsAffected < 1 ? false : true;
	}

	/**
	 * Updates the footprint whose footprintid equals footprint.getSequence(). Location and date
	 * are written only when non-null, so a null leaves the stored values in place. It uses the
	 * same getter-to-column pairs as insertFootprint.
	 */
	public boolean updateFootprint(Footprint footprint) {
		int rowsAffected = 0;
		if (ensureDatabaseOpen()) {
			ContentValues values = new ContentValues();
			values.put("footprint_Title", footprint.getAddress());
			values.put("footprint_content", footprint.getLocality());
			values.put("footprint_content_type", footprint.getPhotoUrl());
			if (footprint.getLocation() != null) {
				values.put("footprint_latitude",
						footprint.getLocation().getLatitude());
				values.put("footprint_longitude",
						footprint.getLocation().getLongitude());
				values.put("footprint_elev", footprint.getLocation()
						.getAltitude());
			}
			if(footprint.getDate() != null)
				values.put("footprint_occurtime", footprint.getDate().getTime());
			values.put("footprint_original_filename",
					footprint.getSummary());
			values.put("service_id",
					Long.valueOf(footprint.getTimeMillis()));
			values.put("is_upload", footprint.getPointCount());
			String[] whereArgs = { Long
					.toString(footprint.getSequence()) };
			rowsAffected = database.update("footprints", values,
					"footprintid = @1", whereArgs);
		}

		return rowsAffected < 1 ? false : true;
	}

	/**
	 * Records the upload flag and server id for the local trackid. The two variants below also
	 * write the download path, and the last one also writes info_last_update.
	 */
	public void updateTrackUpload(final long id, 
		final int isUpload, final long track_id) {
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("isupload", isUpload);
			values.put("service_id", track_id);
			final String[] whereArgs = { Long.toString(id) };
			database.update("tracks", values, "trackid = @1",
					whereArgs);
		}
	}
	
	public void updateTrackUploadPath(final long id, 
			final int isUpload, final long track_id, String path) {
			if (ensureDatabaseOpen()) {
				final ContentValues values = new ContentValues();
				values.put("isupload", isUpload);
				values.put("service_id", track_id);
				final String[] whereArgs = { Long.toString(id) };
				values.put("simplyfile_download_path",path);
				database.update("tracks", values, "trackid = @1",
						whereArgs);
			}
		}
	
	public void updateTrackUploadInfo(final long id, 
			final int isUpload, final long track_id, final long infoLast, String path) {
			if (ensureDatabaseOpen()) {
				final ContentValues values = new ContentValues();
				values.put("isupload", isUpload);
				values.put("service_id", track_id);
				values.put("info_last_update", infoLast);
				values.put("simplyfile_download_path",path);
				final String[] whereArgs = { Long.toString(id) };
				database.update("tracks", values, "trackid = @1",
						whereArgs);
			}
	}
	
	/**
	 * Inserts a new trackpoints row on every call and never changes an existing row. The date is
	 * cut to seconds, like the other point writes.
	 */
	public void updateTrackPointValues(final long trackId,
			final double latitude, final double longitude,
			final double altitude, final double speed,
			final Date date) {

		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("trackid", trackId);
			values.put("lat", latitude);
			values.put("lon", longitude);
			values.put("alt", altitude);
			values.put("speed", speed);
			values.put("date", date.getTime() / 1000);
			database.insert("trackpoints", null, values);
		}

	}

	/**
	 * Overwrites every column of one points row. An unknown pointid changes nothing and raises no
	 * error.
	 */
	public void updatePoint(final long id, final String name,
			final String description, final double latitude,
			final double longitude, final double altitude,
			final int categoryId, final int pointsourceId, final int hidden,
			final int iconid) {
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("descr", description);
			values.put("lat", latitude);
			values.put("lon", longitude);
			values.put("alt", altitude);
			values.put("categoryid", categoryId);
			values.put("pointsourceid", pointsourceId);
			values.put("hidden", hidden);
			values.put("iconid", iconid);
			final String[] whereArgs = { Long.toString(id) };
			database.update("points", values, "pointid = @1", whereArgs);
		}
	}

	public void updateCategory(final long id, final String name,
			final int hidden, final int iconid, final int minzoom) {
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("hidden", hidden);
			values.put("iconid", iconid);
			values.put("minzoom", minzoom);
			final String[] whereArgs = { Long.toString(id) };
			database.update("category", values, "categoryid = @1", whereArgs);
		}
	}

	/**
	 * pointid is left out, so SQLite assigns it as the integer primary key.
	 */
	public void insertPoint(final String name, final String descr,
			final double latitude, final double longitude,
			final double altitude, final int category,
			final int pointsourceid, final int hidden, final int iconid) {
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("descr", descr);
			values.put("lat", latitude);
			values.put("lon", longitude);
			values.put("alt", altitude);
			values.put("categoryid", category);
			values.put("pointsourceid", pointsourceid);
			values.put("hidden", hidden);
			values.put("iconid", iconid);
			database.insert("points", null, values);
		}
	}

	/**
	 * Rebuilds the activity table from the track_activity string array, using each entry's array
	 * index as its activityid, so the ids returned by queryActivities are positions in that array.
	 * Dropping the table first means running it again replaces the rows instead of failing on
	 * duplicate ids.
	 */
	public void createActivityTable(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS 'activity';");
		db.execSQL("CREATE TABLE 'activity' (activityid INTEGER NOT NULL PRIMARY KEY UNIQUE, name VARCHAR);");
		final String[] activeties = context.getResources().getStringArray(
				R.array.track_activity);
		for (int i = 0; i < activeties.length; ++i)
			db.execSQL("INSERT INTO 'activity' (activityid, name) VALUES (" + i
					+ ", '" + activeties[i] + "');");

	}

	/**
	 * categoryid is left out, so SQLite assigns the next key; minzoom takes its default of 14.
	 */
	public void insertCategory(final String name, final int hidden,
			final int iconid) {
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("hidden", hidden);
			values.put("iconid", iconid);
			database.insert("category", null, values);
		}
	}

	/**
	 * Writes a footprint and returns true only when insert gives a positive row id. Without a
	 * database id stays 0 and the result is false. A missing altitude is stored as 0.0, and a null
	 * location leaves the coordinate columns at their 0 defaults. The two log calls after the if
	 * run in every case.
	 */
	public boolean insertFootprint(final Footprint footprint) {
		long id = 0;
		if (ensureDatabaseOpen()) {
			final ContentValues values = new ContentValues();
			values.put("trackid", footprint.getTrackId());
			values.put("footprint_Title", footprint.getAddress());
			values.put("footprint_content", footprint.getLocality());
			values.put("footprint_content_type", footprint.getPhotoUrl());
			if (footprint.getLocation() != null) {
				values.put("footprint_latitude",
						footprint.getLocation().getLatitude());
				values.put("footprint_longitude",
						footprint.getLocation().getLongitude());
				values.put("footprint_elev", footprint.getLocation()
						.hasAltitude() ? footprint.getLocation()
						.getAltitude() : 0.0);
			}
			values.put("footprint_occurtime", footprint.getDate().getTime());
			values.put("footprint_original_filename", footprint.getSummary());
			values.put("service_id", footprint.getTimeMillis());
			values.put("thumbnail_url", footprint.getTitle());
			values.put("gallery_url", footprint.getDescription());
			values.put("comment_times", footprint.getDuration());
			values.put("edit_timestamp", footprint.getEndTime());
			values.put("is_upload", footprint.getPointCount());
			values.put("permission", footprint.getProvider());
			LogAbout.logDebug("GeoDatabase", "脚印所在的轨迹id为:"+footprint.getTrackId());
			id = database.insert("footprints", null, values);
		}
		LogAbout.logDebug("GeoDatabase", "成功添加脚印");
		Ut.log("GeoDatabase addFootprint");
		return id > 0;
	}

	/**
	 * Aliases categoryid as _id, the column name Android's CursorAdapter requires, and sorts by
	 * name.
	 */
	public Cursor queryCategories() {
		if (ensureDatabaseOpen()) {
			return database
					.rawQuery(
							"SELECT name, categoryid _id FROM category ORDER BY name",
							null);
		}
		return null;
	}

	/**
	 * pointid is returned three times: under its own name, as _id for adapters, and as ID.
	 */
	public Cursor queryPoints() {
		if (ensureDatabaseOpen()) {
			return database
					.rawQuery(
							"SELECT lat, lon, name, descr, pointid, pointid _id, pointid ID FROM points ORDER BY lat, lon",
							null);
		}
		return null;
	}

	/**
	 * Rows come in activityid order, which is the order of the string array that filled the table.
	 */
	public Cursor queryActivities() {
		if (ensureDatabaseOpen()) {
			return database.rawQuery(
					"SELECT name, activityid _id FROM activity ORDER BY activityid", null);
		}
		return null;
	}
	
	/**
	* 统计轨迹总点数
	* @param trackId
	* @return 
	* long
	 */
	public long countTrackPoints(long trackId){
		// Returns the number of points stored for the track, or -1 when the database is
		// unavailable.
		long count = -1;
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(trackId) };
			final Cursor c = database.rawQuery("select count(*) as count from "
					+ "trackpoints where  trackid =@1 ", selectionArgs);
			if (c != null && c.moveToFirst())
				count = c.getLong(c.getColumnIndex("count"));
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * @param trackId
	 * @return first and last trackpoint of the track, ordered by id
	 */
	public Cursor queryTrackEndpoints(long trackId) {
		// Skips ensureDatabaseOpen, so the field must already be open. Because id is the unique
		// key, max(id) and min(id) each name one row of the track. A one-point track yields a
		// single row, and an empty track yields none.
		final String[] selectionArgs = { Long.toString(trackId) };
		Cursor cursor = database
				.rawQuery(
						"select * from trackpoints"
								+ " where"
								+ " id = (select max(id) from trackpoints where trackid = @1)"
								+ " or id = (select min(id) from trackpoints where trackid = @1)"
								+ " and trackid=@1 " + " order by id",
						selectionArgs);
		return cursor;
	}

	public Cursor queryPoint(final long pointId) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(pointId) };
			return database
					.rawQuery(
							"SELECT lat, lon, name, descr, pointid, alt, hidden, categoryid, pointsourceid, iconid FROM points WHERE pointid = @1",
							selectionArgs);
		}
		return null;
	}

	/**
	 * execSQL binds the Double, and SQLite treats 5.0 as equal to the integer key 5, so the row
	 * still matches.
	 */
	public void deletePoint(final long pointId) {
		if (ensureDatabaseOpen()) {
			final Double[] selectionArgs = { new Double(pointId) };
			database.execSQL("DELETE FROM points WHERE pointid = @1",
					selectionArgs);
		}
	}

	public void clearPoints() {
		if (ensureDatabaseOpen())
			database.execSQL("DELETE FROM points");
	}

	/**
	 * Category 0, seeded in onCreate, is never deleted. The open attempt runs before the id test,
	 * so id 0 still shows the toast when the database is missing.
	 */
	public void deleteCategory(final int categoryId) {
		if ((ensureDatabaseOpen()) && (categoryId != 0)) {
			final Double[] selectionArgs = { new Double(categoryId) };
			database.execSQL("DELETE FROM category WHERE categoryid = @1",
					selectionArgs);
		}
	}

	public void deleteFootprint(final long footprintId) {
		if (ensureDatabaseOpen()) {
			final Double[] selectionArgs = { new Double(footprintId) };
			database.execSQL("DELETE FROM footprints WHERE footprintid = @1",
					selectionArgs);
		}
	}

	public Cursor queryCategory(final long categoryId) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(categoryId) };
			return database
					.rawQuery(
							"SELECT name, categoryid, hidden, iconid, minzoom FROM category WHERE categoryid = @1",
							selectionArgs);
		}
		return null;
	}

	/**
	 * Returns at most one track with show = 1. showOnlyTrack leaves at most one such row.
	 */
	public Cursor queryShownTrack() {
		if (ensureDatabaseOpen()) {
			return database
					.rawQuery("SELECT * FROM tracks WHERE show = 1 LIMIT 1",
							null);
		}
		return null;
	}

	public Cursor queryTracksByServiceId(final long service_id) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(service_id) };
			return database.rawQuery("SELECT * FROM tracks WHERE service_id = @1", selectionArgs);
		}
		return null;
	}

	
	/**
	 * Reads selected columns for one trackid; an unknown id gives an empty cursor.
	 */
	public Cursor queryTrack(long id) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(id) };
			return database
					.rawQuery(
							"SELECT name, descr, show, cnt, distance, duration, categoryid, activity, date, isupload, track_source,"
							+ "service_id, view_times, info_last_update, track_last_update, difficulty,timezone, service_id, creator, simplyfile_download_path"
							+ " FROM tracks WHERE trackid = @1",
							selectionArgs);
		}
		return null;
	}

	/**
	* 查询最近浏览的记录
	* @return 
	* Cursor
	 */
	public Cursor queryRecentTracks() {
		// Returns at most the 20 most recently browsed tracks, newest first. "limit 0,20" means
		// offset 0, count 20.
		if (ensureDatabaseOpen()) {
			return database
					.rawQuery(
							"select * from tracks where "
							//条件没有写track_source <> 3,返回的数据可以有track_source=3的记录
							+ " lastbrowsetime is not  null order by lastbrowsetime desc limit 0,20",
							null);
		}
		return null;
	}

	/**
	 * Runs two statements outside a transaction: the chosen track is shown first, then every other
	 * track is hidden.
	 */
	public void showOnlyTrack(long id) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = { Long.toString(id) };
			database.execSQL("UPDATE tracks SET show = 1 WHERE trackid = @1",
					selectionArgs);
			database.execSQL("UPDATE tracks SET show = 0 WHERE trackid <> @1",
					selectionArgs);
		}
	}

	
	public void hideAllTracks() {
		if (ensureDatabaseOpen()) {
			database.execSQL("UPDATE tracks SET show = 0 WHERE show = 1");
		}
	}

	
	/**
	 * Deletes the points, then the track row, inside one transaction that commitTransaction
	 * closes.
	 */
	public void deleteTrack(long id) {
		if (ensureDatabaseOpen()) {
			beginTransaction();
			final String[] selectionArgs = { Long.toString(id) };
			database.execSQL("DELETE FROM trackpoints WHERE trackid = @1",
					selectionArgs);
			database.execSQL("DELETE FROM tracks WHERE trackid = @1",
					selectionArgs);
			commitTransaction();
		}
	}

	public void deleteUploadedTracks() {
		if (ensureDatabaseOpen()) {
			database.execSQL("delete from tracks where isupload =1");
		}
	}
	public void deleteTracksBySourceTwo(){
		if (ensureDatabaseOpen()) {
			database.execSQL("delete from tracks where track_source =2");
		}
	}
	/**
	 * Soft delete: the points are removed, but the row stays with is_delete = 1 and show = 0,
	 * which keeps it out of queryTracksBeforeBySource and queryShownTrack.
	 */
	public void markTrackDeleted(long id) {
		if (ensureDatabaseOpen()) {
			beginTransaction();
			final String[] deleteArgs = { Long.toString(id) };
			database.execSQL("DELETE FROM trackpoints WHERE trackid = @1",
					deleteArgs);
			String sql="update tracks set is_delete = 1,show=0 where trackid = @1;";
			database.execSQL(sql, deleteArgs);
			commitTransaction();
		}
	}

	/**
	 * trackId 0 is ignored, so this method never clears points stored under 0.
	 */
	public void deleteTrackPoints(final long trackId) {
		if (ensureDatabaseOpen())
			if (trackId != 0) {
				final Long[] selectionArgs = { new Long(trackId) };
				database.execSQL(
						"DELETE FROM trackpoints WHERE trackid = @1",
						selectionArgs);
			}
	}
	
	/**
	 * Empties trackpoints in the database passed in, which is this instance's file only if the
	 * caller passes its own handle.
	 */
	public void clearTrackPoints(SQLiteDatabase db){
		db.execSQL("DELETE FROM 'trackpoints';");
	}


	public Cursor queryFootprintsByTrack(final long trackid) {
		if (ensureDatabaseOpen()) {
			final String[] selectionArgs = {  Long.toString(trackid) };
			return database.rawQuery(
					"SELECT * FROM footprints where  trackid=@1 "
							+ " ORDER BY footprint_occurtime", selectionArgs);
		}
		return null;
	}

	/**
	 * The limit "1" returns at most one footprint's file name and gallery URL.
	 */
	public Cursor queryFootprintFilesOfTrack(long trackid) {
		if (ensureDatabaseOpen()) {
			return database.query("footprints", new String[] {
					"footprint_original_filename", "gallery_url" },
					"trackid=?", new String[] { String.valueOf(trackid) },
					null, null, null, "1");
		}
		return null;
	}

	/**
	 * Closes the handle if the instance is garbage-collected while it is still open.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
				database = null;
			}
		}
		super.finalize();
	}

	/**
	 * A second call finds the field null and does nothing; the next guarded method reopens the
	 * file.
	 */
	public void close() {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
				database = null;
			}
		}
	}

	// 将另一个数据库中的轨迹点导入到轨迹mTrackId中, mTrackId为0时新建轨迹
	public long importTrackFromDatabase(final SQLiteDatabase database2, long mTrackId) {
		// Copies every point of database2's trackpoints, in id order, into this file's track
		// mTrackId, creating the track first when mTrackId is 0, and then empties database2's
		// trackpoints. Returns the track id used. Returns 0 when the database is unavailable, the
		// query gives no cursor, or the source holds fewer than two points; in that last case
		// database2's points are still deleted.
		long id = 0;
		if (ensureDatabaseOpen()) {
			final Cursor cursor = database2.rawQuery("SELECT lat, lon, alt, speed, date FROM trackpoints ORDER BY id;", null);
			if (cursor != null) {
				// A single point does not count as a track; the import starts only with two or
				// more.
				if(cursor.getCount() > 1){
					beginTransaction();
					long count = cursor.getCount();
					final ContentValues values = new ContentValues();
					
					long tm = StringUtils.currentTimeSeconds();
					if(mTrackId == 0){
						
						values.put("show", 0);
						values.put("activity", 0);
						values.put("categoryid", 0);
						values.put("info_last_update",tm);
						values.put("track_last_update", tm);
						values.put("edit_timestamp", tm);
						values.put("track_source",1);
						values.put("difficulty", "easy");
						values.put("timezone", TimeZone.getDefault().getID());
						// A row holding only defaults is inserted first to get the trackid. Name,
						// description, activity, difficulty and date are then added with an update
						// on that id.
						mTrackId = database.insert("tracks", null, values);
						id = (int)mTrackId;
						
						String name = MySharedPreferences.getTrackName(context);
						// An empty stored name is written as an empty string.
						values.put("name",("".equals(name)) ? ""  : name);
						values.put("descr", MySharedPreferences.getTrackDesc(context));
						values.put("activity", MySharedPreferences.getTrackActivityId(context));
						values.put("difficulty", MySharedPreferences.getTrackDifficult(context));
						
						if(cursor.moveToFirst()){
							// The start date is the first point's date column, index 4 in the
							// select, already in seconds.
							values.put("date",cursor.getInt(4));
						}
						final String[] whereArgs = { Long.toString(mTrackId) };
						database.update("tracks", values, "trackid = @1",whereArgs);
					}else{
						// For an existing track only track_last_update is bumped before its points
						// are appended.
						final ContentValues trackValues = new ContentValues();
						trackValues.put("track_last_update", tm);
						final String[] trackArgs = {Long.toString(mTrackId)};
						database.update("tracks", trackValues, "trackid = @1",trackArgs);
						id = mTrackId;
					}
					if (cursor.moveToFirst()) {
						do {
							// On the new-track path values still holds the track fields, so it is
							// cleared before each point.
							values.clear();
							values.put("trackid",mTrackId);
							values.put("lat", cursor.getDouble(0));
							values.put("lon", cursor.getDouble(1));
							values.put("alt", cursor.getDouble(2));
							values.put("speed", cursor.getDouble(3));
							values.put("date",cursor.getInt(4));
							database.insert("trackpoints", null, values);
						} while (cursor.moveToNext());
					}
					// One commit covers the new track row and all copied points.
					commitTransaction();
				}
				cursor.close();
				// Runs outside the transaction and against the other database.
				database2.execSQL("DELETE FROM 'trackpoints';");
			}
		}
		return id;
	}
}
