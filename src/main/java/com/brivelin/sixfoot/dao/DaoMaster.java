/*
 * Registers seven DAO classes against one database at schema version 29, creates or drops all
 * their tables in one pass, and hands out DaoSession objects built from the registered
 * configurations. OpenHelper creates every table when the database is first made. DevOpenHelper
 * handles any version change by dropping and recreating every table, which discards all stored
 * rows.
 */
package com.brivelin.sixfoot.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivelin.sixfoot.utils.LogUtils;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 29): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper receives this value; raising it makes Android call onUpgrade on existing
     * databases, and in DevOpenHelper that erases their data.
     */
    public static final int SCHEMA_VERSION = 29;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, as onCreate passes it, a CREATE on an existing table throws;
        // with true, existing tables are skipped.
        WayPointTempDao.createTable(db, ifNotExists);
        WayPointDao.createTable(db, ifNotExists);
        TrackDao.createTable(db, ifNotExists);
        FootPrintDao.createTable(db, ifNotExists);
        DBCacheDao.createTable(db, ifNotExists);
        PoiDao.createTable(db, ifNotExists);
        LogDao.createTable(db, ifNotExists);
        LogUtils.logVerbose("------DaoMaster------create Table");
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        WayPointTempDao.dropTable(db, ifExists);
        WayPointDao.dropTable(db, ifExists);
        TrackDao.dropTable(db, ifExists);
        FootPrintDao.dropTable(db, ifExists);
        DBCacheDao.dropTable(db, ifExists);
        PoiDao.dropTable(db, ifExists);
        LogDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses; SQLiteOpenHelper calls onCreate only for a
     * database that has no version yet.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps a drop from failing on a table that the older schema lacked,
            // before onCreate rebuilds every table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up and clones each DAO's config from this map by class, so every DAO it
        // builds must be registered here.
        registerDaoClass(WayPointTempDao.class);
        registerDaoClass(WayPointDao.class);
        registerDaoClass(TrackDao.class);
        registerDaoClass(FootPrintDao.class);
        registerDaoClass(DBCacheDao.class);
        registerDaoClass(PoiDao.class);
        registerDaoClass(LogDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so one row loads as one object within
        // a session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
