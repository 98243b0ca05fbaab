/*
 * Supplies the database name, version and SQL, and handles the lifecycle callbacks that
 * CoreDataBaseHelper passes on.
 */
package com.brivelin.sixfoot.utils.dbutil;

import android.database.sqlite.SQLiteDatabase;

public interface IDatabaseHelperAgent {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(SQLiteDatabase db);

    String getTableSql();

    String getDatabaseName();

    SQLiteDatabase.CursorFactory getCursorFactory();

    int getVersion();
}
