/*
 * Keeps one process-wide handle on the record database, a file under FilePathUtils.getDbDir().
 * getInstance opens it lazily through SelfOpenHelper and wraps the writable SQLiteDatabase in a
 * DaoMaster, all held in static fields. getDaoSession opens a new session on that master on each
 * call, and close shuts the database and drops the instance so the next getInstance opens it
 * again.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.dao.DaoMaster;
import com.brivelin.sixfoot.dao.DaoSession;
import com.brivelin.sixfoot.dao.FootPrintDao;
import com.brivelin.sixfoot.dao.TrackDao;

import java.io.File;

public class DBManager {

    private static DBManager instance = null;//单例

    private static DaoMaster daoMaster;
    private static SQLiteDatabase database;
    private static DaoMaster.OpenHelper openHelper;

    public static final String DB_FILE_NAME = "sixfootRecord.db";

    private DBManager() {
    }

    public static DBManager getInstance(Context context) {
        // Everything is rebuilt when the instance or any of the three static handles is null, so a
        // call after close reopens the file. If opening throws, the trace is printed and the new
        // instance is still returned, with any static not yet assigned left as it was.
        if (instance == null || openHelper == null || database==null || daoMaster ==null){
            instance = new DBManager();

            try {
                openHelper = new SelfOpenHelper(context, FilePathUtils.getDbDir()+ File.separator + DB_FILE_NAME, null);
                database = openHelper.getWritableDatabase();
                daoMaster = new DaoMaster(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;

    }

    public DaoSession getDaoSession() {
        return getDaoMaster().newSession();
    }

    public DaoMaster getDaoMaster(){
        return daoMaster;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * 提供真正关闭
     */
    public void close(){
        // Nothing happens when there is no instance or the database is already closed.
        if (instance!=null && instance.getDatabase().isOpen()){
            instance.getDatabase().close();
            instance = null;
        }
    }

    /**
     * 自定义onUpgrade
     */
    private static class SelfOpenHelper extends DaoMaster.OpenHelper {

        public SelfOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * The true argument makes greenDAO create only tables that do not exist yet, which lets
         * onUpgrade call this after altering existing tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            DaoMaster.createAllTables(db, true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
            LogUtils.log("--- oldVersion : "+oldVersion +"  newVersion :  "+newVersion );
            // Columns are added according to the stored version: 24 adds two TRACK columns, 27 to
            // 29 add one FOOT_PRINT column, and any other version, such as 25, gets no ALTER;
            // every path then ends in onCreate.
            switch (oldVersion){
                case 24:
                    db.execSQL("ALTER TABLE `TRACK` ADD COLUMN '" + TrackDao.Properties.CollectionOwnerId.columnName + "' INTEGER");
                    db.execSQL("ALTER TABLE `TRACK` ADD COLUMN '" + TrackDao.Properties.TrackColor.columnName + "' INTEGER");
                    break;
                default:{
                    if (oldVersion > 26 && oldVersion <= 29){
                        //版本兼容性
                        db.execSQL("ALTER TABLE `FOOT_PRINT` ADD COLUMN '" + FootPrintDao.Properties.IsContinue.columnName + "' INTEGER");
                    }
                    break;
                }
            }
            onCreate(db);
        }
    }

}
