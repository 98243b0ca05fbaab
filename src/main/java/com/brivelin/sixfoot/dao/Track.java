/*
 * Carries one track's attributes as 55 nullable fields, ranging from identifiers and creator
 * details to time, speed and elevation figures, counters and Boolean flags. It holds no logic
 * beyond storing and returning values: no validation, defaults or derived fields, so for example
 * distance, duration and avgSpeed are not kept consistent with each other. Objects are built
 * empty, with only an id, or with the 53-argument constructor that sets every field except
 * thumbnail and sketchUrl. They are then changed through setters. Every field is a reference type,
 * so null stands for an unset value and is never replaced by zero or false.
 */
package com.brivelin.sixfoot.dao;

/**
 * Entity mapped to table "TRACK": a track row of the older greenDAO store (TrackDao names its columns).
 * thumbnail and sketchUrl are kept in memory only (the track list hands a picked track to the travel post
 * screen through EventTrackEdit).
 */
public class Track {

    /**
     * Every field is boxed or an array, so each one starts as null. Code that reads numbers such
     * as distance or duration must handle null before unboxing.
     */
    private Long id;
    private String creator;
    private Long creatorId;
    private String creatorAvatar;
    private String coverUrl;
    private String name;
    private String description;
    /**
     * sportType and sportDifficult are free Strings while difficultyLevel is an Integer, and this
     * class does not tie one to the other.
     */
    private String sportType;
    private String sportDifficult;
    private Float distance;
    /**
     * startTime, endTime, moveTime and duration are independent Longs. Nothing here derives one
     * from another, so setting one leaves the others unchanged.
     */
    private Long startTime;
    private Long endTime;
    private Long moveTime;
    private Long duration;
    private Long calorie;
    private Float avgSpeed;
    private Float maxSpeed;
    private Long avgSpeedPace;
    /**
     * Elevation and climb figures are Double while distance and speeds are Float, so arithmetic
     * that mixes them promotes to double.
     */
    private Double maxElevation;
    private Double minElevation;
    private Double avgAltitude;
    private Double totalUp;
    private Double totalDown;
    private Integer footPrintCount;
    /**
     * syncState has no defined range here; setSyncState accepts any Integer, including null.
     */
    private Integer syncState;
    private Long webTrackId;
    private String runningMode;
    private String previewName;
    private String previewUrl;
    /**
     * The is* flags are Boolean, not boolean, so they have three states: true, false and null.
     * Their is*() accessors return the boxed value, so if (track.isFinished()) throws a
     * NullPointerException when the flag was never set.
     */
    private Boolean isFinished;
    private Boolean isCollected;
    private Boolean isDeleted;
    private Long lastUpdateTime;
    /**
     * commentCount and likeCount are set directly. Nothing here increments them or bounds their
     * values.
     */
    private Integer commentCount;
    private Integer likeCount;
    /**
     * Held by reference: setWatermark keeps the caller's array and getWatermark returns that same
     * array. A change to its bytes through either side therefore shows through the other.
     */
    private byte[] watermark;
    private Integer source;
    private Long lastVisitTime;
    private Boolean isReferencing;
    private Boolean isReferenceInList;
    private Long addReferenceListTime;
    private Long collectionOwnerId;
    private Integer trackColor;
    private Boolean isOutdated;
    private Long localSaveTime;
    private Boolean isPending;
    private Long sid;
    private Boolean isDirty;
    private String location;
    private String fileUrl;
    private Integer difficultyLevel;
    private Integer collectTimes;
    private Long editTime;
    /**
     * Not assigned by the full constructor, so objects built with it keep thumbnail and sketchUrl
     * null until their setters run.
     */
    private byte[] thumbnail;
    private String sketchUrl;

    /**
     * Leaves all 55 fields null; values are then filled through setters.
     */
    public Track() {
    }

    /**
     * Sets only id; the other 54 fields stay null.
     */
    public Track(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field declaration order from id to editTime, 53 in all, and are
     * assigned one to one without checks. Many neighbours share a type; for example startTime,
     * endTime, moveTime, duration and calorie are five Longs in a row. Swapped arguments therefore
     * compile and silently store values in the wrong fields. Adding a field means inserting its
     * argument at the same position in every call.
     */
    public Track(Long id, String creator, Long creatorId, String creatorAvatar, String coverUrl, String name, String description, String sportType, String sportDifficult, Float distance, Long startTime, Long endTime, Long moveTime, Long duration, Long calorie, Float avgSpeed, Float maxSpeed, Long avgSpeedPace, Double maxElevation, Double minElevation, Double avgAltitude, Double totalUp, Double totalDown, Integer footPrintCount, Integer syncState, Long webTrackId, String runningMode, String previewName, String previewUrl, Boolean isFinished, Boolean isCollected, Boolean isDeleted, Long lastUpdateTime, Integer commentCount, Integer likeCount, byte[] watermark, Integer source, Long lastVisitTime, Boolean isReferencing, Boolean isReferenceInList, Long addReferenceListTime, Long collectionOwnerId, Integer trackColor, Boolean isOutdated, Long localSaveTime, Boolean isPending, Long sid, Boolean isDirty, String location, String fileUrl, Integer difficultyLevel, Integer collectTimes, Long editTime) {
        this.id = id;
        this.creator = creator;
        this.creatorId = creatorId;
        this.creatorAvatar = creatorAvatar;
        this.coverUrl = coverUrl;
        this.name = name;
        this.description = description;
        this.sportType = sportType;
        this.sportDifficult = sportDifficult;
        this.distance = distance;
        this.startTime = startTime;
        this.endTime = endTime;
        this.moveTime = moveTime;
        this.duration = duration;
        this.calorie = calorie;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        this.avgSpeedPace = avgSpeedPace;
        this.maxElevation = maxElevation;
        this.minElevation = minElevation;
        this.avgAltitude = avgAltitude;
        this.totalUp = totalUp;
        this.totalDown = totalDown;
        this.footPrintCount = footPrintCount;
        this.syncState = syncState;
        this.webTrackId = webTrackId;
        this.runningMode = runningMode;
        this.previewName = previewName;
        this.previewUrl = previewUrl;
        this.isFinished = isFinished;
        this.isCollected = isCollected;
        this.isDeleted = isDeleted;
        this.lastUpdateTime = lastUpdateTime;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.watermark = watermark;
        this.source = source;
        this.lastVisitTime = lastVisitTime;
        this.isReferencing = isReferencing;
        this.isReferenceInList = isReferenceInList;
        this.addReferenceListTime = addReferenceListTime;
        this.collectionOwnerId = collectionOwnerId;
        this.trackColor = trackColor;
        this.isOutdated = isOutdated;
        this.localSaveTime = localSaveTime;
        this.isPending = isPending;
        this.sid = sid;
        this.isDirty = isDirty;
        this.location = location;
        this.fileUrl = fileUrl;
        this.difficultyLevel = difficultyLevel;
        this.collectTimes = collectTimes;
        this.editTime = editTime;
    }

    /**
     * Track does not override equals or hashCode, so two Track objects holding the same id are
     * distinct in a HashSet or a contains() check; compare getId() values instead. Every accessor
     * below returns or overwrites its field as stored, with no copy, check or side effect.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getMoveTime() {
        return moveTime;
    }

    public void setMoveTime(Long moveTime) {
        this.moveTime = moveTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getCalorie() {
        return calorie;
    }

    public void setCalorie(Long calorie) {
        this.calorie = calorie;
    }

    public Float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(Float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public Float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Long getAvgSpeedPace() {
        return avgSpeedPace;
    }

    public void setAvgSpeedPace(Long avgSpeedPace) {
        this.avgSpeedPace = avgSpeedPace;
    }

    public Double getMaxElevation() {
        return maxElevation;
    }

    public void setMaxElevation(Double maxElevation) {
        this.maxElevation = maxElevation;
    }

    public Double getMinElevation() {
        return minElevation;
    }

    public void setMinElevation(Double minElevation) {
        this.minElevation = minElevation;
    }

    public Double getAvgAltitude() {
        return avgAltitude;
    }

    public void setAvgAltitude(Double avgAltitude) {
        this.avgAltitude = avgAltitude;
    }

    public Double getTotalUp() {
        return totalUp;
    }

    public void setTotalUp(Double totalUp) {
        this.totalUp = totalUp;
    }

    public Double getTotalDown() {
        return totalDown;
    }

    public void setTotalDown(Double totalDown) {
        this.totalDown = totalDown;
    }

    public Integer getFootPrintCount() {
        return footPrintCount;
    }

    public void setFootPrintCount(Integer footPrintCount) {
        this.footPrintCount = footPrintCount;
    }

    public Integer getSyncState() {
        return syncState;
    }

    public void setSyncState(Integer syncState) {
        this.syncState = syncState;
    }

    /**
     * Compare these Long ids with equals, not ==. Boxed Longs outside -128..127 are generally
     * distinct objects, so == can be false for equal ids.
     */
    public Long getWebTrackId() {
        return webTrackId;
    }

    public void setWebTrackId(Long webTrackId) {
        this.webTrackId = webTrackId;
    }

    public String getRunningMode() {
        return runningMode;
    }

    public void setRunningMode(String runningMode) {
        this.runningMode = runningMode;
    }

    public String getPreviewName() {
        return previewName;
    }

    public void setPreviewName(String previewName) {
        this.previewName = previewName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Named isFinished() but returns Boolean. setFinished takes a Boolean, so passing null returns
     * the flag to unset.
     */
    public Boolean isFinished() {
        return isFinished;
    }

    public void setFinished(Boolean isFinished) {
        this.isFinished = isFinished;
    }

    public Boolean isCollected() {
        return isCollected;
    }

    public void setCollected(Boolean isCollected) {
        this.isCollected = isCollected;
    }

    public Boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * lastUpdateTime, lastVisitTime, addReferenceListTime, localSaveTime and editTime are
     * independent fields. No setter here refreshes any of them when another field changes.
     */
    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public byte[] getWatermark() {
        return watermark;
    }

    public void setWatermark(byte[] watermark) {
        this.watermark = watermark;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(Long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public Boolean isReferencing() {
        return isReferencing;
    }

    public void setReferencing(Boolean isReferencing) {
        this.isReferencing = isReferencing;
    }

    public Boolean isReferenceInList() {
        return isReferenceInList;
    }

    public void setReferenceInList(Boolean isReferenceInList) {
        this.isReferenceInList = isReferenceInList;
    }

    public Long getAddReferenceListTime() {
        return addReferenceListTime;
    }

    public void setAddReferenceListTime(Long addReferenceListTime) {
        this.addReferenceListTime = addReferenceListTime;
    }

    public Long getCollectionOwnerId() {
        return collectionOwnerId;
    }

    public void setCollectionOwnerId(Long collectionOwnerId) {
        this.collectionOwnerId = collectionOwnerId;
    }

    public Integer getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(Integer trackColor) {
        this.trackColor = trackColor;
    }

    public Boolean isOutdated() {
        return isOutdated;
    }

    public void setOutdated(Boolean isOutdated) {
        this.isOutdated = isOutdated;
    }

    public Long getLocalSaveTime() {
        return localSaveTime;
    }

    public void setLocalSaveTime(Long localSaveTime) {
        this.localSaveTime = localSaveTime;
    }

    /**
     * isPending and isDirty work like the other flags and stay null until set.
     * Boolean.TRUE.equals(track.isPending()) treats null as false without unboxing.
     */
    public Boolean isPending() {
        return isPending;
    }

    public void setPending(Boolean isPending) {
        this.isPending = isPending;
    }

    /**
     * sid is a separate Long from id and webTrackId, and this class keeps no rule linking the
     * three values.
     */
    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Boolean isDirty() {
        return isDirty;
    }

    public void setDirty(Boolean isDirty) {
        this.isDirty = isDirty;
    }

    /**
     * location and fileUrl are kept exactly as given; no parsing or format check happens here.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Integer getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(Integer difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public Integer getCollectTimes() {
        return collectTimes;
    }

    public void setCollectTimes(Integer collectTimes) {
        this.collectTimes = collectTimes;
    }

    public Long getEditTime() {
        return editTime;
    }

    public void setEditTime(Long editTime) {
        this.editTime = editTime;
    }

    /**
     * Setter only: this class has no getter for thumbnail, so a value set here cannot be read back
     * through Track.
     */
    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns null unless setSketchUrl was called, since no constructor assigns sketchUrl.
     */
    public String getSketchUrl() {
        return sketchUrl;
    }

    public void setSketchUrl(String sketchUrl) {
        this.sketchUrl = sketchUrl;
    }
}
