package com.brivelin.sixfoot.maps.trackwriter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivelin.sixfoot.maps.utils.RSQLiteOpenHelper;

/**
 * writedtrack.db (path given by the caller): the points of the track being recorded, written by
 * TrackWriterService (trackid 0, date in seconds) and read back by PoiManager and PoiOverlay.
 */
public class DatabaseHelper extends RSQLiteOpenHelper {

	public DatabaseHelper(final Context context, final String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS 'trackpoints' (trackid INTEGER NOT NULL, id INTEGER NOT NULL PRIMARY KEY UNIQUE, lat FLOAT, lon FLOAT, alt FLOAT, speed FLOAT, date DATETIME);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}
}
