/*
 * Maps Track objects to and from a 53-column SQLite table named TRACK through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into a
 * prepared statement, and the two readEntity methods rebuild or refresh an entity from a cursor
 * row. readKey, getKey and updateKeyAfterInsert handle the Long primary key, which is stored in
 * the column trackId. Four lists must stay in the same order: the Properties ordinals, the CREATE
 * TABLE columns, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal). Adding
 * or moving a column means changing all four. A null field is stored as SQL NULL and read back as
 * null.
 */
package com.brivelin.sixfoot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TRACK".
*/
public class TrackDao extends AbstractDao<Track, Long> {

    /**
     * The table name as a constant for callers. createTable and dropTable write the 'TRACK'
     * literal themselves instead of using this field, so renaming one does not rename the other.
     */
    public static final String TABLENAME = "TRACK";

    /**
     * Properties of entity Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, the entity field name, a primary-key flag
         * and the column name. Id is the only one flagged as primary key, and its column is
         * "trackId" rather than an upper-case form like the rest. QueryBuilder conditions on
         * Properties.Id therefore target trackId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "trackId");
        /**
         * The ordinal is the cursor offset used by readEntity (offset + 1 here) and one less than
         * the bind index (2 here) in bindValues.
         */
        public final static Property Creator = new Property(1, String.class, "creator", false, "CREATOR");
        public final static Property CreatorId = new Property(2, Long.class, "creatorId", false, "CREATOR_ID");
        public final static Property CreatorAvatar = new Property(3, String.class, "creatorAvatar", false, "CREATOR_AVATAR");
        public final static Property CoverUrl = new Property(4, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property SportType = new Property(7, String.class, "sportType", false, "SPORT_TYPE");
        public final static Property SportDifficult = new Property(8, String.class, "sportDifficult", false, "SPORT_DIFFICULT");
        /**
         * Declared Float, but the column is REAL. bindValues widens it with bindDouble and
         * readEntity narrows it back with getFloat, so only float precision survives a round trip.
         */
        public final static Property Distance = new Property(9, Float.class, "distance", false, "DISTANCE");
        public final static Property StartTime = new Property(10, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, Long.class, "endTime", false, "END_TIME");
        public final static Property MoveTime = new Property(12, Long.class, "moveTime", false, "MOVE_TIME");
        public final static Property Duration = new Property(13, Long.class, "duration", false, "DURATION");
        public final static Property Calorie = new Property(14, Long.class, "calorie", false, "CALORIE");
        public final static Property AvgSpeed = new Property(15, Float.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property MaxSpeed = new Property(16, Float.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property AvgSpeedPace = new Property(17, Long.class, "avgSpeedPace", false, "AVG_SPEED_PACE");
        public final static Property MaxElevation = new Property(18, Double.class, "maxElevation", false, "MAX_ELEVATION");
        public final static Property MinElevation = new Property(19, Double.class, "minElevation", false, "MIN_ELEVATION");
        public final static Property AvgAltitude = new Property(20, Double.class, "avgAltitude", false, "AVG_ALTITUDE");
        public final static Property TotalUp = new Property(21, Double.class, "totalUp", false, "TOTAL_UP");
        public final static Property TotalDown = new Property(22, Double.class, "totalDown", false, "TOTAL_DOWN");
        /**
         * Integer properties are bound with bindLong and read with getInt. A stored value outside
         * the int range would not come back unchanged.
         */
        public final static Property FootPrintCount = new Property(23, Integer.class, "footPrintCount", false, "FOOT_PRINT_COUNT");
        public final static Property SyncState = new Property(24, Integer.class, "syncState", false, "SYNC_STATE");
        /**
         * The column is declared UNIQUE. Inserting a second row with the same non-null
         * WEB_TRACK_ID fails with a constraint error, while SQLite lets any number of rows hold
         * NULL here.
         */
        public final static Property WebTrackId = new Property(25, Long.class, "webTrackId", false, "WEB_TRACK_ID");
        public final static Property RunningMode = new Property(26, String.class, "runningMode", false, "RUNNING_MODE");
        public final static Property PreviewName = new Property(27, String.class, "previewName", false, "PREVIEW_NAME");
        public final static Property PreviewUrl = new Property(28, String.class, "previewUrl", false, "PREVIEW_URL");
        /**
         * Boolean properties live in INTEGER columns as 1 or 0, with NULL kept as a third state.
         * The same holds for IsCollected, IsDeleted, IsReferencing, IsReferenceInList, IsOutdated,
         * IsPending and IsDirty.
         */
        public final static Property IsFinished = new Property(29, Boolean.class, "isFinished", false, "IS_FINISHED");
        public final static Property IsCollected = new Property(30, Boolean.class, "isCollected", false, "IS_COLLECTED");
        public final static Property IsDeleted = new Property(31, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property LastUpdateTime = new Property(32, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property CommentCount = new Property(33, Integer.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property LikeCount = new Property(34, Integer.class, "likeCount", false, "LIKE_COUNT");
        /**
         * The only byte[] property. It maps to a BLOB column and is written with bindBlob and read
         * with getBlob.
         */
        public final static Property Watermark = new Property(35, byte[].class, "watermark", false, "WATERMARK");
        public final static Property Source = new Property(36, Integer.class, "source", false, "SOURCE");
        public final static Property LastVisitTime = new Property(37, Long.class, "lastVisitTime", false, "LAST_VISIT_TIME");
        public final static Property IsReferencing = new Property(38, Boolean.class, "isReferencing", false, "IS_REFERENCING");
        public final static Property IsReferenceInList = new Property(39, Boolean.class, "isReferenceInList", false, "IS_REFERENCE_IN_LIST");
        public final static Property AddReferenceListTime = new Property(40, Long.class, "addReferenceListTime", false, "ADD_REFERENCE_LIST_TIME");
        public final static Property CollectionOwnerId = new Property(41, Long.class, "collectionOwnerId", false, "COLLECTION_OWNER_ID");
        /**
         * Column 42 of 53; ordinals 43..52 follow (the columns TrackHelper queries and keeps).
         */
        public final static Property TrackColor = new Property(42, Integer.class, "trackColor", false, "TRACK_COLOR");
        /**
         * Ordinals here continue without gaps from TrackColor. readEntity relies on that, since it
         * reads column offset + ordinal.
         */
        public final static Property IsOutdated = new Property(43, Boolean.class, "isOutdated", false, "IS_OUTDATED");
        public final static Property LocalSaveTime = new Property(44, Long.class, "localSaveTime", false, "LOCAL_SAVE_TIME");
        public final static Property IsPending = new Property(45, Boolean.class, "isPending", false, "IS_PENDING");
        public final static Property Sid = new Property(46, Long.class, "sid", false, "SID");
        public final static Property IsDirty = new Property(47, Boolean.class, "isDirty", false, "IS_DIRTY");
        public final static Property Location = new Property(48, String.class, "location", false, "LOCATION");
        public final static Property FileUrl = new Property(49, String.class, "fileUrl", false, "FILE_URL");
        public final static Property DifficultyLevel = new Property(50, Integer.class, "difficultyLevel", false, "DIFFICULTY_LEVEL");
        public final static Property CollectTimes = new Property(51, Integer.class, "collectTimes", false, "COLLECT_TIMES");
        /**
         * The last ordinal is 52, so the table has 53 columns and the highest bind index is 53. A
         * new property would take ordinal 53 and bind index 54, and must be added in createTable,
         * bindValues and both readEntity methods as well.
         */
        public final static Property EditTime = new Property(52, Long.class, "editTime", false, "EDIT_TIME");
    };


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed to AbstractDao.
     */
    public TrackDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also hands the owning DaoSession to AbstractDao.
     */
    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index. With ifNotExists false,
        // calling this on a database that already has either one makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. trackId is declared INTEGER
        // PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with a NULL id gets the
        // next row id. WEB_TRACK_ID carries the table's only UNIQUE constraint.
        db.execSQL("CREATE TABLE " + constraint + "'TRACK' (" + //
                "'trackId' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATOR' TEXT," + // 1: creator
                "'CREATOR_ID' INTEGER," + // 2: creatorId
                "'CREATOR_AVATAR' TEXT," + // 3: creatorAvatar
                "'COVER_URL' TEXT," + // 4: coverUrl
                "'NAME' TEXT," + // 5: name
                "'DESCRIPTION' TEXT," + // 6: description
                "'SPORT_TYPE' TEXT," + // 7: sportType
                "'SPORT_DIFFICULT' TEXT," + // 8: sportDifficult
                "'DISTANCE' REAL," + // 9: distance
                "'START_TIME' INTEGER," + // 10: startTime
                "'END_TIME' INTEGER," + // 11: endTime
                "'MOVE_TIME' INTEGER," + // 12: moveTime
                "'DURATION' INTEGER," + // 13: duration
                "'CALORIE' INTEGER," + // 14: calorie
                "'AVG_SPEED' REAL," + // 15: avgSpeed
                "'MAX_SPEED' REAL," + // 16: maxSpeed
                "'AVG_SPEED_PACE' INTEGER," + // 17: avgSpeedPace
                "'MAX_ELEVATION' REAL," + // 18: maxElevation
                "'MIN_ELEVATION' REAL," + // 19: minElevation
                "'AVG_ALTITUDE' REAL," + // 20: avgAltitude
                "'TOTAL_UP' REAL," + // 21: totalUp
                "'TOTAL_DOWN' REAL," + // 22: totalDown
                "'FOOT_PRINT_COUNT' INTEGER," + // 23: footPrintCount
                "'SYNC_STATE' INTEGER," + // 24: syncState
                "'WEB_TRACK_ID' INTEGER UNIQUE ," + // 25: webTrackId
                "'RUNNING_MODE' TEXT," + // 26: runningMode
                "'PREVIEW_NAME' TEXT," + // 27: previewName
                "'PREVIEW_URL' TEXT," + // 28: previewUrl
                "'IS_FINISHED' INTEGER," + // 29: isFinished
                "'IS_COLLECTED' INTEGER," + // 30: isCollected
                "'IS_DELETED' INTEGER," + // 31: isDeleted
                "'LAST_UPDATE_TIME' INTEGER," + // 32: lastUpdateTime
                "'COMMENT_COUNT' INTEGER," + // 33: commentCount
                "'LIKE_COUNT' INTEGER," + // 34: likeCount
                "'WATERMARK' BLOB," + // 35: watermark
                "'SOURCE' INTEGER," + // 36: source
                "'LAST_VISIT_TIME' INTEGER," + // 37: lastVisitTime
                "'IS_REFERENCING' INTEGER," + // 38: isReferencing
                "'IS_REFERENCE_IN_LIST' INTEGER," + // 39: isReferenceInList
                "'ADD_REFERENCE_LIST_TIME' INTEGER," + // 40: addReferenceListTime
                "'COLLECTION_OWNER_ID' INTEGER," + // 41: collectionOwnerId
                "'TRACK_COLOR' INTEGER," + // 42: trackColor
                "'IS_OUTDATED' INTEGER," + // 43: isOutdated
                "'LOCAL_SAVE_TIME' INTEGER," + // 44: localSaveTime
                "'IS_PENDING' INTEGER," + // 45: isPending
                "'SID' INTEGER," + // 46: sid
                "'IS_DIRTY' INTEGER," + // 47: isDirty
                "'LOCATION' TEXT," + // 48: location
                "'FILE_URL' TEXT," + // 49: fileUrl
                "'DIFFICULTY_LEVEL' INTEGER," + // 50: difficultyLevel
                "'COLLECT_TIMES' INTEGER," + // 51: collectTimes
                "'EDIT_TIME' INTEGER);"); // 52: editTime
        // Runs after the CREATE TABLE succeeds, because the index refers to the TRACK table and
        // its trackId column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TRACK_trackId ON TRACK"
                + " (trackId);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. SQLite removes IDX_TRACK_trackId
        // together with the table, so the index needs no separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Track entity) {
        // The statement is reused across entities. Without clearing, a parameter skipped for a
        // null field below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, hence NULL, so on insert SQLite assigns the row
        // id, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(2, creator);
        }
 
        Long creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindLong(3, creatorId);
        }
 
        String creatorAvatar = entity.getCreatorAvatar();
        if (creatorAvatar != null) {
            stmt.bindString(4, creatorAvatar);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(5, coverUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String sportType = entity.getSportType();
        if (sportType != null) {
            stmt.bindString(8, sportType);
        }
 
        String sportDifficult = entity.getSportDifficult();
        if (sportDifficult != null) {
            stmt.bindString(9, sportDifficult);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            // Float is widened to double for the REAL column. The same applies to avgSpeed and
            // maxSpeed.
            stmt.bindDouble(10, distance);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(11, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(12, endTime);
        }
 
        Long moveTime = entity.getMoveTime();
        if (moveTime != null) {
            stmt.bindLong(13, moveTime);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(14, duration);
        }
 
        Long calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindLong(15, calorie);
        }
 
        Float avgSpeed = entity.getAvgSpeed();
        if (avgSpeed != null) {
            stmt.bindDouble(16, avgSpeed);
        }
 
        Float maxSpeed = entity.getMaxSpeed();
        if (maxSpeed != null) {
            stmt.bindDouble(17, maxSpeed);
        }
 
        Long avgSpeedPace = entity.getAvgSpeedPace();
        if (avgSpeedPace != null) {
            stmt.bindLong(18, avgSpeedPace);
        }
 
        Double maxElevation = entity.getMaxElevation();
        if (maxElevation != null) {
            stmt.bindDouble(19, maxElevation);
        }
 
        Double minElevation = entity.getMinElevation();
        if (minElevation != null) {
            stmt.bindDouble(20, minElevation);
        }
 
        Double avgAltitude = entity.getAvgAltitude();
        if (avgAltitude != null) {
            stmt.bindDouble(21, avgAltitude);
        }
 
        Double totalUp = entity.getTotalUp();
        if (totalUp != null) {
            stmt.bindDouble(22, totalUp);
        }
 
        Double totalDown = entity.getTotalDown();
        if (totalDown != null) {
            stmt.bindDouble(23, totalDown);
        }
 
        Integer footPrintCount = entity.getFootPrintCount();
        if (footPrintCount != null) {
            // Integer values are widened to long, because SQLiteStatement offers only bindLong for
            // integers.
            stmt.bindLong(24, footPrintCount);
        }
 
        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            stmt.bindLong(25, syncState);
        }
 
        Long webTrackId = entity.getWebTrackId();
        if (webTrackId != null) {
            // A non-null webTrackId that already exists in another row makes an insert through
            // this statement fail on the UNIQUE constraint.
            stmt.bindLong(26, webTrackId);
        }
 
        String runningMode = entity.getRunningMode();
        if (runningMode != null) {
            stmt.bindString(27, runningMode);
        }
 
        String previewName = entity.getPreviewName();
        if (previewName != null) {
            stmt.bindString(28, previewName);
        }
 
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(29, previewUrl);
        }
 
        Boolean isFinished = entity.isFinished();
        if (isFinished != null) {
            // true binds 1 and false binds 0. A null Boolean is skipped and stays NULL, so
            // readEntity can restore null rather than false.
            stmt.bindLong(30, isFinished ? 1l: 0l);
        }
 
        Boolean isCollected = entity.isCollected();
        if (isCollected != null) {
            stmt.bindLong(31, isCollected ? 1l: 0l);
        }
 
        Boolean isDeleted = entity.isDeleted();
        if (isDeleted != null) {
            stmt.bindLong(32, isDeleted ? 1l: 0l);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(33, lastUpdateTime);
        }
 
        Integer commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(34, commentCount);
        }
 
        Integer likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindLong(35, likeCount);
        }
 
        byte[] watermark = entity.getWatermark();
        if (watermark != null) {
            // The array is bound as a BLOB; a null array leaves the column NULL.
            stmt.bindBlob(36, watermark);
        }
 
        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(37, source);
        }
 
        Long lastVisitTime = entity.getLastVisitTime();
        if (lastVisitTime != null) {
            stmt.bindLong(38, lastVisitTime);
        }
 
        Boolean isReferencing = entity.isReferencing();
        if (isReferencing != null) {
            stmt.bindLong(39, isReferencing ? 1l: 0l);
        }
 
        Boolean isReferenceInList = entity.isReferenceInList();
        if (isReferenceInList != null) {
            stmt.bindLong(40, isReferenceInList ? 1l: 0l);
        }
 
        Long addReferenceListTime = entity.getAddReferenceListTime();
        if (addReferenceListTime != null) {
            stmt.bindLong(41, addReferenceListTime);
        }
 
        Long collectionOwnerId = entity.getCollectionOwnerId();
        if (collectionOwnerId != null) {
            stmt.bindLong(42, collectionOwnerId);
        }
 
        Integer trackColor = entity.getTrackColor();
        if (trackColor != null) {
            stmt.bindLong(43, trackColor);
        }
 
        Boolean isOutdated = entity.isOutdated();
        if (isOutdated != null) {
            stmt.bindLong(44, isOutdated ? 1l: 0l);
        }
 
        Long localSaveTime = entity.getLocalSaveTime();
        if (localSaveTime != null) {
            stmt.bindLong(45, localSaveTime);
        }
 
        Boolean isPending = entity.isPending();
        if (isPending != null) {
            stmt.bindLong(46, isPending ? 1l: 0l);
        }
 
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(47, sid);
        }
 
        Boolean isDirty = entity.isDirty();
        if (isDirty != null) {
            stmt.bindLong(48, isDirty ? 1l: 0l);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(49, location);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(50, fileUrl);
        }
 
        Integer difficultyLevel = entity.getDifficultyLevel();
        if (difficultyLevel != null) {
            stmt.bindLong(51, difficultyLevel);
        }
 
        Integer collectTimes = entity.getCollectTimes();
        if (collectTimes != null) {
            stmt.bindLong(52, collectTimes);
        }
 
        Long editTime = entity.getEditTime();
        if (editTime != null) {
            // The last parameter. Every index is ordinal + 1 because SQLite statement parameters
            // count from 1 while cursor columns count from 0: editTime has ordinal 52 and binds at
            // 53.
            stmt.bindLong(53, editTime);
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the first Track column. Returns null when trackId is NULL, otherwise the
        // stored long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the Track constructor's parameter
        // order. offset shifts every column: with offset 0, trackId is column 0 and editTime
        // column 52; if ten other columns come first in the row, editTime is read from column 62.
        Track entity = new Track( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // creator
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // creatorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creatorAvatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sportType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sportDifficult
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // distance
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // startTime
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // endTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // moveTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // duration
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // calorie
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // avgSpeed
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // maxSpeed
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // avgSpeedPace
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // maxElevation
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // minElevation
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // avgAltitude
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // totalUp
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // totalDown
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // footPrintCount
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // syncState
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // webTrackId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // runningMode
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // previewName
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // previewUrl
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // isFinished
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // isCollected
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // isDeleted
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // lastUpdateTime
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // commentCount
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // likeCount
            cursor.isNull(offset + 35) ? null : cursor.getBlob(offset + 35), // watermark
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // source
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // lastVisitTime
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // isReferencing
            cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0, // isReferenceInList
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40), // addReferenceListTime
            cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41), // collectionOwnerId
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42), // trackColor
            cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // isOutdated,
            cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44), // localSaveTime,
            cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0, // isPending,
            cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46), // sid,
            cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0, // isDirty,
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // location,
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // fileUrl,
            cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50), // difficultyLevel,
            cursor.isNull(offset + 51) ? null : cursor.getInt(offset + 51), // collectTimes,
            cursor.isNull(offset + 52) ? null : cursor.getLong(offset + 52) // editTime
        );
        // The entity is built fresh from the row; this method keeps no reference to it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        // Refreshes an existing entity in place through all 53 setters. A NULL column overwrites
        // the field with null rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreator(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreatorAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSportType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSportDifficult(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getFloat narrows the stored REAL, matching the Float field written with bindDouble.
        entity.setDistance(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setStartTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMoveTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setDuration(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCalorie(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setAvgSpeed(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setMaxSpeed(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setAvgSpeedPace(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setMaxElevation(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setMinElevation(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setAvgAltitude(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setTotalUp(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setTotalDown(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setFootPrintCount(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setSyncState(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setWebTrackId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setRunningMode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPreviewName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPreviewUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Any nonzero stored value reads as true, 0 reads as false and NULL reads as null. The
        // other Boolean columns follow the same rule.
        entity.setFinished(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setCollected(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setDeleted(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setLastUpdateTime(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setCommentCount(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setLikeCount(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        // A NULL WATERMARK gives a null array; otherwise getBlob returns the stored bytes.
        entity.setWatermark(cursor.isNull(offset + 35) ? null : cursor.getBlob(offset + 35));
        entity.setSource(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setLastVisitTime(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setReferencing(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setReferenceInList(cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0);
        entity.setAddReferenceListTime(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setCollectionOwnerId(cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41));
        entity.setTrackColor(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
        entity.setOutdated(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setLocalSaveTime(cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44));
        entity.setPending(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
        entity.setSid(cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46));
        entity.setDirty(cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0);
        entity.setLocation(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setFileUrl(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setDifficultyLevel(cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50));
        entity.setCollectTimes(cursor.isNull(offset + 51) ? null : cursor.getInt(offset + 51));
        // The final column, ordinal 52. It must match the last argument of the constructor call in
        // the other readEntity.
        entity.setEditTime(cursor.isNull(offset + 52) ? null : cursor.getLong(offset + 52));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Track entity, long rowId) {
        // rowId is the id SQLite reports for the inserted row; because trackId aliases the rowid,
        // it equals the stored key. Example: inserting a Track with a null id into an empty table
        // yields rowId 1, so setId(1) gives the entity its key.
        entity.setId(rowId);
        // Returned as the key that AbstractDao files the entity under.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Track entity) {
        // Returns null both for a null entity and for an entity whose id is still null, such as
        // one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, telling AbstractDao that Track instances are mutable and may be refreshed
        // in place through the readEntity overload that takes an existing entity.
        return true;
    }
    
}
