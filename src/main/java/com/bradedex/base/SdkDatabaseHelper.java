/*
 * Opens the SDK's SQLite database, named after SdkInfo's SDK name or after a name the caller
 * passes. onCreate and onUpgrade define no schema; SdkEventDao creates its own table through
 * DatabaseManager instead.
 */
package com.bradedex.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class SdkDatabaseHelper extends SQLiteOpenHelper {
    // 数据库名称, 取SDK名字
    public static final String DATABASE_NAME = SdkInfo.INSTANCE.getSdkName() + ".db";
    // 版本号
    public static final int DATABASE_VERSION  = 1;

    public SdkDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SdkDatabaseHelper(String databaseName, final Context context) {
        super(
                context,
                TextUtils.isEmpty(databaseName) ? DATABASE_NAME : databaseName,
                null,
                DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
