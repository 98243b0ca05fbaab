package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** SQLiteOpenHelper of the legacy map databases, which live as files in the app's folders (name is a full path). */
public abstract class RSQLiteOpenHelper extends SQLiteOpenHelper {

	public RSQLiteOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
			final int version) {
		super(context, name, factory, version);
	}

	/** The database, opened for writing (created or upgraded first). */
	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}
}
