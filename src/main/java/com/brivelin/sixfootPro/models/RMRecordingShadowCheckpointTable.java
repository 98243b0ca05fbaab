/*
 * Realm model holding one row per trackId with distance totals split into normal and excluded
 * parts, counts of accepted points, gaps, recoveries and connections, elevation and altitude
 * state, a location-quality payload string and several version labels. It only stores values;
 * nothing here computes, validates or relates them. Every public accessor goes through its
 * realmGet$ or realmSet$ pair, which reads the field on an unmanaged instance and the database on
 * a Realm proxy, and the constructor lets a proxy attach its object context.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brivelin_sixfootPro_models_RMRecordingShadowCheckpointTableRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Adding, removing, renaming or retyping any field changes the Realm schema, which needs a schema
 * version bump and migration for existing stores.
 */
public class RMRecordingShadowCheckpointTable extends RealmObject
        implements com_brivelin_sixfootPro_models_RMRecordingShadowCheckpointTableRealmProxyInterface {
    /**
     * Primary key, so at most one stored row per trackId; copyToRealm fails on a duplicate key,
     * while insertOrUpdate and copyToRealmOrUpdate replace the existing row.
     */
    @PrimaryKey
    private long trackId;
    private String mode;
    private String sessionId;
    /**
     * Changes only through setUpdatedAtWallTimeMs; the other setters leave it as it was, so a
     * writer must refresh it itself.
     */
    private long updatedAtWallTimeMs;
    private String policyVersion;
    /**
     * distanceMeters and the four meter totals after it are independent doubles; no rule such as
     * total equals normal plus excluded parts is enforced here.
     */
    private double distanceMeters;
    private double normalDistanceMeters;
    /**
     * Each kind of excluded gap has its own double, so tracking another kind means a new field and
     * a schema change.
     */
    private double excludedPauseGapMeters;
    private double excludedNoSignalGapMeters;
    private double excludedRecoveryGapMeters;
    /**
     * Counters stored as long; no setter rejects negative values or keeps them in step with each
     * other.
     */
    private long acceptedPointCount;
    private long gapCount;
    private long recoveryCount;
    private long connectionCount;
    /**
     * Plain int written and read like the other fields; this class never compares it with
     * anything, so any version test is up to the reader.
     */
    private int elevationStateVersion;
    /**
     * Free-form string; no set of allowed values is checked here, and null is accepted.
     */
    private String elevationTrend;
    private double elevationGainMeters;
    private double elevationLossMeters;
    /**
     * Min and max default to 0.0 like every unset double, which is also a real altitude; the
     * doubles alone can't show whether they were ever set, which is what hasElevationExtremes is
     * stored beside them for.
     */
    private double elevationMinMeters;
    private double elevationMaxMeters;
    private boolean hasElevationExtremes;
    /**
     * Likewise stored next to the altitude doubles, since 0.0 alone can't mark them as unset.
     */
    private boolean hasElevationBaseline;
    /**
     * Stored separately from lastRawAltitudeMeters; neither value is derived from the other here.
     */
    private double filteredAltitudeMeters;
    private double lastRawAltitudeMeters;
    private double elevationExtremeMeters;
    /**
     * Three altitude point counters kept apart from acceptedPointCount; nothing here requires
     * their sum to match it.
     */
    private long altitudeAcceptedPointCount;
    private long altitudeMissingPointCount;
    private long altitudeRejectedPointCount;
    /**
     * Separate from updatedAtWallTimeMs; the two millisecond values are never compared or
     * converted into each other here.
     */
    private long lastAltitudeElapsedRealtimeMs;
    /**
     * Stored next to the payload string but never checked against it in this class.
     */
    private int locationQualityStateVersion;
    private String locationQualityCheckpointPayload;
    private String candidateVersion;

    public RMRecordingShadowCheckpointTable() {
        // True only for Realm's generated proxy subclass, which must get its object context while
        // being constructed.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter delegates to its realmGet$ method so a managed proxy returns the stored value
     * instead of the Java field.
     */
    public long getAcceptedPointCount() { return realmGet$acceptedPointCount(); }
    public long getAltitudeAcceptedPointCount() { return realmGet$altitudeAcceptedPointCount(); }
    public long getAltitudeMissingPointCount() { return realmGet$altitudeMissingPointCount(); }
    public long getAltitudeRejectedPointCount() { return realmGet$altitudeRejectedPointCount(); }
    public String getCandidateVersion() { return realmGet$candidateVersion(); }
    public long getConnectionCount() { return realmGet$connectionCount(); }
    public double getDistanceMeters() { return realmGet$distanceMeters(); }
    public double getElevationExtremeMeters() { return realmGet$elevationExtremeMeters(); }
    public double getElevationGainMeters() { return realmGet$elevationGainMeters(); }
    public double getElevationLossMeters() { return realmGet$elevationLossMeters(); }
    public double getElevationMaxMeters() { return realmGet$elevationMaxMeters(); }
    public double getElevationMinMeters() { return realmGet$elevationMinMeters(); }
    public int getElevationStateVersion() { return realmGet$elevationStateVersion(); }
    public String getElevationTrend() { return realmGet$elevationTrend(); }
    public double getExcludedNoSignalGapMeters() { return realmGet$excludedNoSignalGapMeters(); }
    public double getExcludedPauseGapMeters() { return realmGet$excludedPauseGapMeters(); }
    public double getExcludedRecoveryGapMeters() { return realmGet$excludedRecoveryGapMeters(); }
    public double getFilteredAltitudeMeters() { return realmGet$filteredAltitudeMeters(); }
    public long getGapCount() { return realmGet$gapCount(); }
    public long getLastAltitudeElapsedRealtimeMs() { return realmGet$lastAltitudeElapsedRealtimeMs(); }
    public double getLastRawAltitudeMeters() { return realmGet$lastRawAltitudeMeters(); }
    public String getLocationQualityCheckpointPayload() { return realmGet$locationQualityCheckpointPayload(); }
    public int getLocationQualityStateVersion() { return realmGet$locationQualityStateVersion(); }
    public String getMode() { return realmGet$mode(); }
    public double getNormalDistanceMeters() { return realmGet$normalDistanceMeters(); }
    public String getPolicyVersion() { return realmGet$policyVersion(); }
    public long getRecoveryCount() { return realmGet$recoveryCount(); }
    public String getSessionId() { return realmGet$sessionId(); }
    public long getTrackId() { return realmGet$trackId(); }
    public long getUpdatedAtWallTimeMs() { return realmGet$updatedAtWallTimeMs(); }
    /**
     * Boolean getters keep the get prefix, matching the field names, rather than is.
     */
    public boolean getHasElevationBaseline() { return realmGet$hasElevationBaseline(); }
    public boolean getHasElevationExtremes() { return realmGet$hasElevationExtremes(); }

    /**
     * On an unmanaged instance these just read the fields; Realm's proxy subclass overrides each
     * one to read the database.
     */
    @Override public long realmGet$acceptedPointCount() { return acceptedPointCount; }
    @Override public long realmGet$altitudeAcceptedPointCount() { return altitudeAcceptedPointCount; }
    @Override public long realmGet$altitudeMissingPointCount() { return altitudeMissingPointCount; }
    @Override public long realmGet$altitudeRejectedPointCount() { return altitudeRejectedPointCount; }
    @Override public String realmGet$candidateVersion() { return candidateVersion; }
    @Override public long realmGet$connectionCount() { return connectionCount; }
    @Override public double realmGet$distanceMeters() { return distanceMeters; }
    @Override public double realmGet$elevationExtremeMeters() { return elevationExtremeMeters; }
    @Override public double realmGet$elevationGainMeters() { return elevationGainMeters; }
    @Override public double realmGet$elevationLossMeters() { return elevationLossMeters; }
    @Override public double realmGet$elevationMaxMeters() { return elevationMaxMeters; }
    @Override public double realmGet$elevationMinMeters() { return elevationMinMeters; }
    @Override public int realmGet$elevationStateVersion() { return elevationStateVersion; }
    @Override public String realmGet$elevationTrend() { return elevationTrend; }
    @Override public double realmGet$excludedNoSignalGapMeters() { return excludedNoSignalGapMeters; }
    @Override public double realmGet$excludedPauseGapMeters() { return excludedPauseGapMeters; }
    @Override public double realmGet$excludedRecoveryGapMeters() { return excludedRecoveryGapMeters; }
    @Override public double realmGet$filteredAltitudeMeters() { return filteredAltitudeMeters; }
    @Override public long realmGet$gapCount() { return gapCount; }
    @Override public boolean realmGet$hasElevationBaseline() { return hasElevationBaseline; }
    @Override public boolean realmGet$hasElevationExtremes() { return hasElevationExtremes; }
    @Override public long realmGet$lastAltitudeElapsedRealtimeMs() { return lastAltitudeElapsedRealtimeMs; }
    @Override public double realmGet$lastRawAltitudeMeters() { return lastRawAltitudeMeters; }
    @Override public String realmGet$locationQualityCheckpointPayload() { return locationQualityCheckpointPayload; }
    @Override public int realmGet$locationQualityStateVersion() { return locationQualityStateVersion; }
    @Override public String realmGet$mode() { return mode; }
    @Override public double realmGet$normalDistanceMeters() { return normalDistanceMeters; }
    @Override public String realmGet$policyVersion() { return policyVersion; }
    @Override public long realmGet$recoveryCount() { return recoveryCount; }
    @Override public String realmGet$sessionId() { return sessionId; }
    @Override public long realmGet$trackId() { return trackId; }
    @Override public long realmGet$updatedAtWallTimeMs() { return updatedAtWallTimeMs; }

    /**
     * Plain field writes for unmanaged instances; the proxy overrides send writes to the database
     * instead.
     */
    @Override public void realmSet$acceptedPointCount(long value) { this.acceptedPointCount = value; }
    @Override public void realmSet$altitudeAcceptedPointCount(long value) { this.altitudeAcceptedPointCount = value; }
    @Override public void realmSet$altitudeMissingPointCount(long value) { this.altitudeMissingPointCount = value; }
    @Override public void realmSet$altitudeRejectedPointCount(long value) { this.altitudeRejectedPointCount = value; }
    @Override public void realmSet$candidateVersion(String value) { this.candidateVersion = value; }
    @Override public void realmSet$connectionCount(long value) { this.connectionCount = value; }
    @Override public void realmSet$distanceMeters(double value) { this.distanceMeters = value; }
    @Override public void realmSet$elevationExtremeMeters(double value) { this.elevationExtremeMeters = value; }
    @Override public void realmSet$elevationGainMeters(double value) { this.elevationGainMeters = value; }
    @Override public void realmSet$elevationLossMeters(double value) { this.elevationLossMeters = value; }
    @Override public void realmSet$elevationMaxMeters(double value) { this.elevationMaxMeters = value; }
    @Override public void realmSet$elevationMinMeters(double value) { this.elevationMinMeters = value; }
    @Override public void realmSet$elevationStateVersion(int value) { this.elevationStateVersion = value; }
    @Override public void realmSet$elevationTrend(String value) { this.elevationTrend = value; }
    @Override public void realmSet$excludedNoSignalGapMeters(double value) { this.excludedNoSignalGapMeters = value; }
    @Override public void realmSet$excludedPauseGapMeters(double value) { this.excludedPauseGapMeters = value; }
    @Override public void realmSet$excludedRecoveryGapMeters(double value) { this.excludedRecoveryGapMeters = value; }
    @Override public void realmSet$filteredAltitudeMeters(double value) { this.filteredAltitudeMeters = value; }
    @Override public void realmSet$gapCount(long value) { this.gapCount = value; }
    @Override public void realmSet$hasElevationBaseline(boolean value) { this.hasElevationBaseline = value; }
    @Override public void realmSet$hasElevationExtremes(boolean value) { this.hasElevationExtremes = value; }
    @Override public void realmSet$lastAltitudeElapsedRealtimeMs(long value) { this.lastAltitudeElapsedRealtimeMs = value; }
    @Override public void realmSet$lastRawAltitudeMeters(double value) { this.lastRawAltitudeMeters = value; }
    @Override public void realmSet$locationQualityCheckpointPayload(String value) { this.locationQualityCheckpointPayload = value; }
    @Override public void realmSet$locationQualityStateVersion(int value) { this.locationQualityStateVersion = value; }
    @Override public void realmSet$mode(String value) { this.mode = value; }
    @Override public void realmSet$normalDistanceMeters(double value) { this.normalDistanceMeters = value; }
    @Override public void realmSet$policyVersion(String value) { this.policyVersion = value; }
    @Override public void realmSet$recoveryCount(long value) { this.recoveryCount = value; }
    @Override public void realmSet$sessionId(String value) { this.sessionId = value; }
    /**
     * Realm refuses to change a primary key once the object is stored, so on a managed proxy this
     * write throws rather than moving the row.
     */
    @Override public void realmSet$trackId(long value) { this.trackId = value; }
    @Override public void realmSet$updatedAtWallTimeMs(long value) { this.updatedAtWallTimeMs = value; }

    /**
     * On a managed object every setter here must run inside a Realm write transaction, otherwise
     * Realm throws an IllegalStateException.
     */
    public void setAcceptedPointCount(long value) { realmSet$acceptedPointCount(value); }
    public void setAltitudeAcceptedPointCount(long value) { realmSet$altitudeAcceptedPointCount(value); }
    public void setAltitudeMissingPointCount(long value) { realmSet$altitudeMissingPointCount(value); }
    public void setAltitudeRejectedPointCount(long value) { realmSet$altitudeRejectedPointCount(value); }
    public void setCandidateVersion(String value) { realmSet$candidateVersion(value); }
    public void setConnectionCount(long value) { realmSet$connectionCount(value); }
    public void setDistanceMeters(double value) { realmSet$distanceMeters(value); }
    public void setElevationExtremeMeters(double value) { realmSet$elevationExtremeMeters(value); }
    public void setElevationGainMeters(double value) { realmSet$elevationGainMeters(value); }
    public void setElevationLossMeters(double value) { realmSet$elevationLossMeters(value); }
    public void setElevationMaxMeters(double value) { realmSet$elevationMaxMeters(value); }
    public void setElevationMinMeters(double value) { realmSet$elevationMinMeters(value); }
    public void setElevationStateVersion(int value) { realmSet$elevationStateVersion(value); }
    public void setElevationTrend(String value) { realmSet$elevationTrend(value); }
    public void setExcludedNoSignalGapMeters(double value) { realmSet$excludedNoSignalGapMeters(value); }
    public void setExcludedPauseGapMeters(double value) { realmSet$excludedPauseGapMeters(value); }
    public void setExcludedRecoveryGapMeters(double value) { realmSet$excludedRecoveryGapMeters(value); }
    public void setFilteredAltitudeMeters(double value) { realmSet$filteredAltitudeMeters(value); }
    public void setGapCount(long value) { realmSet$gapCount(value); }
    /**
     * Callers that set min, max or baseline values need to set these flags too, since the setters
     * don't touch each other.
     */
    public void setHasElevationBaseline(boolean value) { realmSet$hasElevationBaseline(value); }
    public void setHasElevationExtremes(boolean value) { realmSet$hasElevationExtremes(value); }
    public void setLastAltitudeElapsedRealtimeMs(long value) { realmSet$lastAltitudeElapsedRealtimeMs(value); }
    public void setLastRawAltitudeMeters(double value) { realmSet$lastRawAltitudeMeters(value); }
    /**
     * Any string is accepted, including null and text of any length, without checks.
     */
    public void setLocationQualityCheckpointPayload(String value) { realmSet$locationQualityCheckpointPayload(value); }
    public void setLocationQualityStateVersion(int value) { realmSet$locationQualityStateVersion(value); }
    public void setMode(String value) { realmSet$mode(value); }
    public void setNormalDistanceMeters(double value) { realmSet$normalDistanceMeters(value); }
    public void setPolicyVersion(String value) { realmSet$policyVersion(value); }
    public void setRecoveryCount(long value) { realmSet$recoveryCount(value); }
    public void setSessionId(String value) { realmSet$sessionId(value); }
    /**
     * Set the key before copying the object into Realm; after it is managed, a change is rejected.
     */
    public void setTrackId(long value) { realmSet$trackId(value); }
    /**
     * Takes any long, including zero and negative values, without checking.
     */
    public void setUpdatedAtWallTimeMs(long value) { realmSet$updatedAtWallTimeMs(value); }
}
