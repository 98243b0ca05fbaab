/*
 * Maps FootPrint entities to the FOOT_PRINT SQLite table for greenDAO. One column order, 0 to 21,
 * is shared by four places: the Properties ordinals, the createTable column list, the bind indexes
 * in bindValues (each one above its ordinal) and the cursor offsets in readEntity. The base
 * AbstractDao calls bindValues to fill insert and update statements, and readKey and readEntity to
 * turn query rows back into objects. It calls updateKeyAfterInsert to copy the new row id into the
 * entity. No column has a NOT NULL constraint, so a null field is written as SQL NULL and read
 * back as null, and adding or reordering a column means changing all four places together.
 */
package com.brivelin.sixfoot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FOOT_PRINT".
 * 
*/
public class FootPrintDao extends AbstractDao<FootPrint, Long> {

    /**
     * Table name as used in the SQL below; it has to match the 'FOOT_PRINT' literal in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "FOOT_PRINT";

    /**
     * Properties of entity FootPrint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
         * column name; the key column keeps the mixed-case name footPrintId while the others are
         * upper case, and queries built from these properties use exactly these column names.
         */
        public final static Property FootPrintId = new Property(0, Long.class, "footPrintId", true, "footPrintId");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property PoiId = new Property(2, Long.class, "poiId", false, "POI_ID");
        public final static Property CityId = new Property(3, Long.class, "cityId", false, "CITY_ID");
        public final static Property UserId = new Property(4, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property ImagePath = new Property(8, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Altitude = new Property(11, Double.class, "altitude", false, "ALTITUDE");
        public final static Property CreateTime = new Property(12, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(13, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property SortOrder = new Property(15, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property GalleryUrl = new Property(16, String.class, "galleryUrl", false, "GALLERY_URL");
        public final static Property ThumbnailUrl = new Property(17, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property WebId = new Property(18, Long.class, "webId", false, "WEB_ID");
        public final static Property WebTrackId = new Property(19, Long.class, "webTrackId", false, "WEB_TRACK_ID");
        public final static Property SyncState = new Property(20, Integer.class, "syncState", false, "SYNC_STATE");
        /**
         * A Boolean field kept in an INTEGER column as 1 or 0, see bindValues and readEntity.
         */
        public final static Property IsContinue = new Property(21, Boolean.class, "isContinue", false, "IS_CONTINUE");
    };


    public FootPrintDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant lets the base class reach the DaoSession this DAO was created for.
     */
    public FootPrintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'FOOT_PRINT'
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // footPrintId is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id:
        // inserting with a null key lets SQLite pick the next id, which updateKeyAfterInsert then
        // copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'FOOT_PRINT' (" + //
                "'footPrintId' INTEGER PRIMARY KEY ," + // 0: footPrintId
                "'TRACK_ID' INTEGER," + // 1: trackId
                "'POI_ID' INTEGER," + // 2: poiId
                "'CITY_ID' INTEGER," + // 3: cityId
                "'USER_ID' INTEGER," + // 4: userId
                "'NAME' TEXT," + // 5: name
                "'DESCRIPTION' TEXT," + // 6: description
                "'ADDRESS' TEXT," + // 7: address
                "'IMAGE_PATH' TEXT," + // 8: imagePath
                "'LATITUDE' REAL," + // 9: latitude
                "'LONGITUDE' REAL," + // 10: longitude
                "'ALTITUDE' REAL," + // 11: altitude
                "'CREATE_TIME' INTEGER," + // 12: createTime
                "'UPDATE_TIME' INTEGER," + // 13: updateTime
                "'TYPE' INTEGER," + // 14: type
                "'SORT_ORDER' INTEGER," + // 15: sortOrder
                "'GALLERY_URL' TEXT," + // 16: galleryUrl
                "'THUMBNAIL_URL' TEXT," + // 17: thumbnailUrl
                "'WEB_ID' INTEGER," + // 18: webId
                "'WEB_TRACK_ID' INTEGER," + // 19: webTrackId
                "'SYNC_STATE' INTEGER," + // 20: syncState
                "'IS_CONTINUE' INTEGER);"); // 21: isContinue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOT_PRINT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FootPrint entity) {
        // Clearing first makes every parameter that the null checks below skip bind as NULL,
        // instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        // Parameter indexes are one-based, so each is its Property ordinal plus one: footPrintId
        // (ordinal 0) goes to 1, isContinue (ordinal 21) goes to 22.
        Long footPrintId = entity.getFootPrintId();
        if (footPrintId != null) {
            stmt.bindLong(1, footPrintId);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(3, poiId);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(4, cityId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(9, imagePath);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Latitude, longitude and altitude are Doubles bound as REAL with no rounding or range
            // check.
            stmt.bindDouble(10, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(12, altitude);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(14, updateTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer fields type, sortOrder and syncState are widened to long for bindLong;
            // readEntity reads them back with getInt.
            stmt.bindLong(15, type);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(16, sortOrder);
        }
 
        String galleryUrl = entity.getGalleryUrl();
        if (galleryUrl != null) {
            stmt.bindString(17, galleryUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(18, thumbnailUrl);
        }
 
        Long webId = entity.getWebId();
        if (webId != null) {
            stmt.bindLong(19, webId);
        }
 
        Long webTrackId = entity.getWebTrackId();
        if (webTrackId != null) {
            stmt.bindLong(20, webTrackId);
        }
 
        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            stmt.bindLong(21, syncState);
        }
 
        Boolean isContinue = entity.isContinue();
        if (isContinue != null) {
            // true binds 1 and false binds 0; a null isContinue leaves the column NULL, so the
            // column carries three states.
            stmt.bindLong(22, isContinue ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column; it is 0 for a plain query and
        // shifted when other columns come first, e.g. offset 5 reads the key from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FootPrint readEntity(Cursor cursor, int offset) {
        // Builds an empty FootPrint and fills every field through the three-argument readEntity,
        // so both read paths share one column mapping.
        FootPrint entity = new FootPrint();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FootPrint entity, int offset) {
        // Column i (0 to 21) is read from cursor index offset + i, and isNull is checked first so
        // a SQL NULL becomes a null field rather than a number; with offset 5, IS_CONTINUE comes
        // from index 26.
        entity.setFootPrintId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPoiId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCityId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setAltitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSortOrder(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setGalleryUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setThumbnailUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWebId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setWebTrackId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setSyncState(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        // Any nonzero stored value reads as true and zero as false, e.g. 1 gives true and 0 gives
        // false.
        entity.setContinue(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FootPrint entity, long rowId) {
        // Receives SQLite's row id after an insert; storing it in footPrintId makes the entity
        // carry the key the row really got, e.g. an entity inserted with a null key and given row
        // id 17 then returns 17 from getKey.
        entity.setFootPrintId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FootPrint entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getFootPrintId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update an existing FOOT_PRINT row from an entity.
        return true;
    }
    
}
