/*
 * Gives one shared SQLite helper for a database file named offset.db in the MyConstants.dataDir
 * folder, at schema version 1.
 */
package com.brivelin.sixfoot.offset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivelin.common.MyConstants;

public class OffsetDatabaseHelper extends SQLiteOpenHelper{
	public static OffsetDatabaseHelper instance;
	
	/**
	 * 私有化构造器
	 */
	private OffsetDatabaseHelper(Context context) {
		super(context, MyConstants.dataDir + "offset.db", null, 1);
	}

	/**
	 * 获取 OffsetDatabaseHelper 的实例
	 * @param context 必须传的应用实例
	 */
	public static OffsetDatabaseHelper getInstance(Context context) {
		// Built once from the first caller's context. Later calls return that same object and
		// ignore the context they pass.
		if (instance == null)
			instance = new OffsetDatabaseHelper(context);
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
				
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
