/*
 * Maps Poi objects to the 13-column SQLite table POI for greenDAO; AbstractDao drives insert,
 * query and update and calls these overrides to move values between a Poi and SQL. Each column has
 * one ordinal, and three places must stay in step with it. These are the Properties list, the
 * CREATE TABLE column list, and the positions used in bindValues (ordinal + 1) and readEntity
 * (offset + ordinal). After an insert, updateKeyAfterInsert copies the new row id into the Poi,
 * which lets getKey find that row on a later update or delete.
 */
package com.brivelin.sixfoot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POI".
 * 
*/
public class PoiDao extends AbstractDao<Poi, Long> {

    public static final String TABLENAME = "POI";

    /**
     * Properties of entity Poi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SID is a plain nullable column with no UNIQUE constraint, so two rows may share a sid.
         */
        public final static Property Sid = new Property(1, Long.class, "sid", false, "SID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property CoverUrl = new Property(4, String.class, "coverUrl", false, "COVER_URL");
        public final static Property PlaceName = new Property(5, String.class, "placeName", false, "PLACE_NAME");
        public final static Property PlaceId = new Property(6, Long.class, "placeId", false, "PLACE_ID");
        /**
         * Latitude and longitude are Float on the entity but REAL in SQLite. See bindValues and
         * readEntity for the widening and narrowing.
         */
        public final static Property Latitude = new Property(7, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Float.class, "longitude", false, "LONGITUDE");
        public final static Property Altitude = new Property(9, Double.class, "altitude", false, "ALTITUDE");
        public final static Property WebId = new Property(10, Long.class, "webId", false, "WEB_ID");
        public final static Property CreatorId = new Property(11, Long.class, "creatorId", false, "CREATOR_ID");
        public final static Property Kind = new Property(12, String.class, "kind", false, "KIND");
    };


    public PoiDao(DaoConfig config) {
        super(config);
    }
    
    public PoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals 0 to 12. With ifNotExists false,
        // running this on a database that already has POI makes execSQL throw.
        db.execSQL("CREATE TABLE " + constraint + "'POI' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SID' INTEGER," + // 1: sid
                "'NAME' TEXT," + // 2: name
                "'DESCRIPTION' TEXT," + // 3: description
                "'COVER_URL' TEXT," + // 4: coverUrl
                "'PLACE_NAME' TEXT," + // 5: placeName
                "'PLACE_ID' INTEGER," + // 6: placeId
                "'LATITUDE' REAL," + // 7: latitude
                "'LONGITUDE' REAL," + // 8: longitude
                "'ALTITUDE' REAL," + // 9: altitude
                "'WEB_ID' INTEGER," + // 10: webId
                "'CREATOR_ID' INTEGER," + // 11: creatorId
                "'KIND' TEXT);"); // 12: kind
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Poi entity) {
        // clearBindings resets every parameter to NULL, and the null checks below rely on that. A
        // null field is simply not bound and goes in as NULL, rather than keeping a value from the
        // entity previously bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(2, sid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(5, coverUrl);
        }

        String placeName = entity.getPlaceName();
        if (placeName != null) {
            stmt.bindString(6, placeName);
        }

        Long placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindLong(7, placeId);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // bindDouble widens the Float exactly, so the stored REAL holds the float's value; for
            // example 1.5f is stored as 1.5.
            stmt.bindDouble(8, latitude);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }

        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(10, altitude);
        }

        Long webId = entity.getWebId();
        if (webId != null) {
            stmt.bindLong(11, webId);
        }

        Long creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindLong(12, creatorId);
        }

        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(13, kind);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Poi readEntity(Cursor cursor, int offset) {
        // Only id and sid go through the constructor. The call below then assigns all 13 columns,
        // id and sid included, so both readEntity paths fill the object the same way.
        Poi entity = new Poi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id,
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // sid
        );
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Poi entity, int offset) {
        // Each column is checked with isNull before its getter, so SQL NULL becomes Java null
        // instead of a primitive default. With offset 3, for example, id comes from cursor column
        // 3 and kind from column 15.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlaceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlaceId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // getFloat narrows the stored REAL to float, so a double written into LATITUDE by other
        // code reads back rounded to float precision.
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setAltitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setWebId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreatorId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setKind(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Poi entity, long rowId) {
        // The row id SQLite assigned is written into the object, so a Poi inserted with a null id
        // holds its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Poi entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
