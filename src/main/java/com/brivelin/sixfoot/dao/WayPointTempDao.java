/*
 * Stores WayPointTemp objects in the WAY_POINT_TEMP table, with a column layout identical to
 * WAY_POINT in WayPointDao, by supplying the row-conversion overrides that greenDAO's AbstractDao
 * calls. The same ordering ties everything together: Properties ordinals, the column list in
 * createTable, the 1-based parameters in bindValues and the cursor offsets in both readEntity
 * methods must all follow id, trackId, time, latitude, longitude, elevation, speed, bearing,
 * accuracy. A NULL column reads back as a null field, and a null field is written as NULL.
 */
package com.brivelin.sixfoot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WAY_POINT_TEMP".
 * 
*/
public class WayPointTempDao extends AbstractDao<WayPointTemp, Long> {

    public static final String TABLENAME = "WAY_POINT_TEMP";

    /**
     * Properties of entity WayPointTemp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; its column name _id, not id, is
         * what SQL and query builders see.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Elevation = new Property(5, Double.class, "elevation", false, "ELEVATION");
        /**
         * Declared Float although the column is REAL; values are widened on write and narrowed by
         * getFloat on read, so precision beyond float is lost on the way back.
         */
        public final static Property Speed = new Property(6, Float.class, "speed", false, "SPEED");
        public final static Property Bearing = new Property(7, Float.class, "bearing", false, "BEARING");
        public final static Property Accuracy = new Property(8, Float.class, "accuracy", false, "ACCURACY");
    };


    public WayPointTempDao(DaoConfig config) {
        super(config);
    }
    
    public WayPointTempDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists chooses between CREATE TABLE IF NOT EXISTS and a plain CREATE TABLE, the
        // latter failing when WAY_POINT_TEMP is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that leaves parameter 1
        // unbound receives a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "'WAY_POINT_TEMP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRACK_ID' INTEGER," + // 1: trackId
                "'TIME' INTEGER," + // 2: time
                "'LATITUDE' REAL," + // 3: latitude
                "'LONGITUDE' REAL," + // 4: longitude
                "'ELEVATION' REAL," + // 5: elevation
                "'SPEED' REAL," + // 6: speed
                "'BEARING' REAL," + // 7: bearing
                "'ACCURACY' REAL);"); // 8: accuracy
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WAY_POINT_TEMP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WayPointTemp entity) {
        // Needed because a null field skips its bind call; clearing first makes that parameter
        // NULL instead of the value from the previous row bound on this statement.
        stmt.clearBindings();
 
        // Parameter index is column position plus one: id binds at 1, trackId at 2, up to accuracy
        // at 9.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(4, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
 
        Double elevation = entity.getElevation();
        if (elevation != null) {
            stmt.bindDouble(6, elevation);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            // bindDouble gets the Float widened, so 2.3f is stored as 2.299999952316284.
            stmt.bindDouble(7, speed);
        }
 
        Float bearing = entity.getBearing();
        if (bearing != null) {
            stmt.bindDouble(8, bearing);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(9, accuracy);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key alone, null when _id is NULL, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WayPointTemp readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds the nth constructor argument; with offset 5, latitude would be
        // read from column 8.
        WayPointTemp entity = new WayPointTemp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id,
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId,
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time,
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // latitude,
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // longitude,
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // elevation,
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // speed,
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // bearing,
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8) // accuracy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WayPointTemp entity, int offset) {
        // Overwrites all nine fields in place; a NULL column clears the matching field to null
        // rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setElevation(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setSpeed(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setBearing(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setAccuracy(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WayPointTemp entity, long rowId) {
        // Stores SQLite's assigned row id in the entity, so an object inserted with a null id
        // afterwards reports that id, e.g. 7 if row 7 was created.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WayPointTemp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True, consistent with this DAO mutating loaded or inserted objects through readEntity
        // and updateKeyAfterInsert.
        return true;
    }
    
}
