/*
 * Maps DBCache objects to the DBCACHE table for greenDAO: it creates and drops the table and its
 * cacheId index, binds an entity's four fields as statement parameters 1 to 4, and reads them back
 * from cursor offsets 0 to 3. The Properties ordinals, the column order in createTable, the bind
 * indexes and the cursor offsets must stay in step, because the library combines them when it
 * inserts, updates and loads. For a non-null database, SQL runs through
 * NBSSQLiteInstrumentation.execSQL.
 */
package com.brivelin.sixfoot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBCACHE".
*/
@NBSInstrumented
public class DBCacheDao extends AbstractDao<DBCache, Long> {

    public static final String TABLENAME = "DBCACHE";

    /**
     * Properties of entity DBCache.
    */
    public static class Properties {
        /**
         * The property name is id while the column is cacheId; ordinal 0 must match the first
         * column and bind index 1.
         */
        public final static Property cacheId = new Property(0, Long.class, "id", true, "cacheId");
        public final static Property cacheKey = new Property(1, String.class, "cacheKey", false, "CACHE_KEY");
        public final static Property cacheValue = new Property(2, String.class, "cacheValue", false, "CACHE_VALUE");
        /**
         * The property name differs from the DBCache field createTime; CACHE_CREATE_TIME is the
         * fourth column, read at cursor offset 3.
         */
        public final static Property createTime = new Property(3, Long.class, "cacheCreateTime", false, "CACHE_CREATE_TIME");
    }


    public DBCacheDao(DaoConfig config) {
        super(config);
    }
    
    public DBCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CACHE_KEY is UNIQUE, so a plain insert of a key that already exists fails on the
        // constraint instead of adding a second row, while SQLite still allows several NULL keys.
        String sql = "CREATE TABLE " + constraint + "'DBCACHE' (" +
                "'cacheId' INTEGER PRIMARY KEY ," + // 0: cacheId
                "'CACHE_KEY' TEXT UNIQUE ," + // 1: cacheKey
                "'CACHE_VALUE' TEXT," + // 2: cacheValue
                "'CACHE_CREATE_TIME' INTEGER);"; // 3: createTime
        if(db == null){
        db.execSQL(sql);
	    }else{
	    NBSSQLiteInstrumentation.execSQL(db, sql);
	    }
        sql = "CREATE INDEX " + constraint + "IDX_DBCACHE_cacheId ON DBCACHE" +
                " (cacheId);";
        if(db == null){
        db.execSQL(sql);
	    }else{
	    NBSSQLiteInstrumentation.execSQL(db, sql);
	    }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBCACHE'";
        if(db == null){
        db.execSQL(sql);
	    }else{
	    NBSSQLiteInstrumentation.execSQL(db, sql);
	    }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, DBCache entity) {
        // Clearing first is needed because the same statement is bound for many entities; a null
        // field then skips its bind and is stored as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long cacheId = entity.getCacheId();
        if (cacheId != null) {
            // A null cacheId leaves parameter 1 NULL, which lets SQLite assign the next row id on
            // insert.
            stmt.bindLong(1, cacheId);
        }
 
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(2, cacheKey);
        }
 
        String cacheValue = entity.getCacheValue();
        if (cacheValue != null) {
            stmt.bindString(3, cacheValue);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
    }

    @Override
    public Long getKey(DBCache entity) {
        if(entity != null) {
            return entity.getCacheId();
        } else {
            return null;
        }
    }

    @Override
    public DBCache readEntity(Cursor cursor, int offset) {
        // offset is where the DBCACHE columns start in the cursor. For example, with offset 0,
        // cursor column 3 becomes createTime, and a SQL NULL there gives null instead of the 0
        // that getLong would return.
        DBCache entity = new DBCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cacheId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheValue
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBCache entity, int offset) {
        entity.setCacheId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public Long updateKeyAfterInsert(DBCache entity, long rowId) {
        // cacheId is an INTEGER PRIMARY KEY and so aliases the SQLite row id; the returned rowId
        // is therefore the entity's key.
        entity.setCacheId(rowId);
        return rowId;
    }
    
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
    

}
