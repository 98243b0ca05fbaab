/*
 * Realm model for one track kept on the device, keyed by a local trackId and tied to its server
 * copy by webTrackId. It holds the track's names, times, sport settings, summary statistics,
 * display colours, a thumbnail, sync state and an optional linked weather object, each behind a
 * getter and setter. A few methods derive state: getSyncStatus maps the unset value to local-only,
 * didSyncedToServer combines the web id with the continue-record flag, and isMine compares the
 * creator with the current user. The two footprint id fields are not persisted and live only on
 * the Java object.
 */
package com.brivelin.sixfootPro.models;

import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class RMTrackTable extends RealmObject {

    /**
     * Names used in Realm queries; they must equal the private field names below, so renaming a
     * field means changing its constant too.
     */
    public static final String FIELD_TRACK_ID = "trackId";
    public static final String FIELD_WEB_TRACK_ID = "webTrackId";
    public static final String FIELD_START_TIME = "startTime";

    /**
     * syncStatus values: 1 local only, 2 track uploaded with footprints pending, 3 track and
     * footprints uploaded, 4 changed since the upload; a private track keeps its own status.
     */
    public static final byte SYNC_STATUS_TRACK_UPLOADED = 2;
    public static final byte SYNC_STATUS_FOOTPRINT_UPLOADED = 3;
    public static final byte SYNC_STATUS_PRIVATE = 6;

    /**
     * Local primary key, unique per row; webTrackId is a separate column that stays 0 until a
     * server id is set.
     */
    @PrimaryKey
    private long trackId;

    private long creatorId;

    // 起点名字
    private String startPlaceName;

    // 终点名字
    private String endPlaceName;

    private long webTrackId;

    private String name;

    private String description;

    private boolean isCollected;

    private long speedPace;

    private long startTime;

    private long endTime;

    private float accumulateUphill;

    private float accumulateDownhill;

    private String sportType;

    private String sportDifficult;

    private String coverImage;
    private boolean isContinueRecord;

    private float speedAvg;
    private float speedMax;
    private long moveDuration;
    private float elevationMax;
    private float elevationMin;
    private int is_public;
    // 行程里程
    private float distance;
    // 行程时间
    private long duration;
    private long lastVisitTime;
    private long lastUpdateTime;
    private int trackLineColor;
    // 缩略图
    private byte[] thumbnailMap;
    /**
     * Stored as a byte; Realm's default of 0 means the status was never written, which
     * getSyncStatus reports as 1.
     */
    private byte syncStatus;
    // TrackSource code: 1 recorded, 2 route planning, 3 or 5 imported
    private int source;
    private int randomColor;
    /**
     * Kept as a raw string; this class neither parses nor checks it.
     */
    private String segmentedTrackGeoJson;
    private int localTripListVisibilityType;
    /**
     * Link to a separate RMWeatherTable object, null when none was set.
     */
    private RMWeatherTable weatherTable;
    /**
     * Ids of the first and last footprint an upload sent, negative when it sent none; not stored.
     */
    @Ignore
    private long footprintStartId;
    @Ignore
    private long footprintEndId;

    /**
     * New objects start public, so is_public reads 1 until setIs_public changes it.
     */
    public RMTrackTable() {
        // 默认公开
        setIs_public(1);
    }

    /**
     * An int rather than a boolean; the constructor sets 1 and any other value is stored as given.
     */
    public int getIs_public() {
        return is_public;
    }

    public void setIs_public(int is_public) {
        this.is_public = is_public;
    }

    /**
     * A row whose syncStatus was never written reads 0, so 0 is turned into 1, local only; e.g. a
     * new track returns 1, and after setSyncStatus(SYNC_STATUS_FOOTPRINT_UPLOADED) it returns 3.
     */
    public byte getSyncStatus() {
        if (syncStatus == 0) {
            // 默认值
            return (byte) 1;
        }
        return syncStatus;
    }

    public void setSyncStatus(byte syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * True only for a positive server id on a track not marked as a continued recording:
     * webTrackId 1234 with isContinueRecord false gives true, the same id with the flag set gives
     * false, and webTrackId 0 gives false either way.
     */
    public boolean didSyncedToServer() {
        return getWebTrackId() > 0 && !isContinueRecord();
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public int getTrackLineColor() {
        return trackLineColor;
    }

    public void setTrackLineColor(int trackLineColor) {
        this.trackLineColor = trackLineColor;
    }

    public byte[] getThumbnailMap() {
        return thumbnailMap;
    }

    public void setThumbnailMap(byte[] thumbnailMap) {
        this.thumbnailMap = thumbnailMap;
    }

    public long getWebTrackId() {
        return webTrackId;
    }

    public void setWebTrackId(long webTrackId) {
        this.webTrackId = webTrackId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    /**
     * Compares with the user id held by UserInfoInstance at call time, so the answer follows any
     * change of the stored user info; it needs getUserInfo to return an object.
     */
    public boolean isMine() {
        return getCreatorId() == UserInfoInstance.instance.getUserInfo().user_id;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSportType() {
        return sportType;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public String getSportDifficult() {
        return sportDifficult;
    }

    public void setSportDifficult(String sportDifficult) {
        this.sportDifficult = sportDifficult;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartPlaceName() {
        return startPlaceName;
    }

    public void setStartPlaceName(String startPlaceName) {
        this.startPlaceName = startPlaceName;
    }

    public String getEndPlaceName() {
        return endPlaceName;
    }

    public void setEndPlaceName(String endPlaceName) {
        this.endPlaceName = endPlaceName;
    }

    public float getSpeedMax() {
        return speedMax;
    }

    public void setSpeedMax(float speedMax) {
        this.speedMax = speedMax;
    }

    public float getSpeedAvg() {
        return speedAvg;
    }

    public void setSpeedAvg(float speedAvg) {
        this.speedAvg = speedAvg;
    }

    public float getElevationMax() {
        return elevationMax;
    }

    public void setElevationMax(float elevationMax) {
        this.elevationMax = elevationMax;
    }

    public float getElevationMin() {
        return elevationMin;
    }

    public void setElevationMin(float elevationMin) {
        this.elevationMin = elevationMin;
    }

    public float getAccumulateUphill() {
        return accumulateUphill;
    }

    public void setAccumulateUphill(float accumulateUphill) {
        this.accumulateUphill = accumulateUphill;
    }

    public float getAccumulateDownhill() {
        return accumulateDownhill;
    }

    public void setAccumulateDownhill(float accumulateDownhill) {
        this.accumulateDownhill = accumulateDownhill;
    }

    public long getSpeedPace() {
        return speedPace;
    }

    public void setSpeedPace(long speedPace) {
        this.speedPace = speedPace;
    }

    public long getMoveDuration() {
        return moveDuration;
    }

    public void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    /**
     * Read by didSyncedToServer, so setting this on an uploaded track makes that method return
     * false.
     */
    public boolean isContinueRecord() {
        return isContinueRecord;
    }

    public void setContinueRecord(boolean continueRecord) {
        isContinueRecord = continueRecord;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getRandomColor() {
        return randomColor;
    }

    public void setRandomColor(int randomColor) {
        this.randomColor = randomColor;
    }

    public String getSegmentedTrackGeoJson() {
        return segmentedTrackGeoJson;
    }

    public void setSegmentedTrackGeoJson(String segmentedTrackGeoJson) {
        this.segmentedTrackGeoJson = segmentedTrackGeoJson;
    }

    public int getLocalTripListVisibilityType() {
        return localTripListVisibilityType;
    }

    public void setLocalTripListVisibilityType(int localTripListVisibilityType) {
        this.localTripListVisibilityType = localTripListVisibilityType;
    }

    /**
     * Returns the linked Realm object, or null when no weather object has been attached.
     */
    public RMWeatherTable getWeatherTable() {
        return weatherTable;
    }

    public void setWeatherTable(RMWeatherTable weatherTable) {
        this.weatherTable = weatherTable;
    }

    /**
     * Not persisted, so an object read again from Realm returns 0 here rather than a negative
     * value.
     */
    public long getFootprintStartId() {
        return footprintStartId;
    }

    public void setFootprintStartId(long footprintStartId) {
        this.footprintStartId = footprintStartId;
    }

    public long getFootprintEndId() {
        return footprintEndId;
    }

    public void setFootprintEndId(long footprintEndId) {
        this.footprintEndId = footprintEndId;
    }
}
