/*
 * Stand-in for the interface Realm Java 5's annotation processor generates for the model
 * com.brivelin.sixfootPro.models.RMRecordingShadowCheckpointTable: its realmGet$/realmSet$ accessors (the model implements it).
 */
package io.realm;

public interface com_brivelin_sixfootPro_models_RMRecordingShadowCheckpointTableRealmProxyInterface {
    long realmGet$acceptedPointCount();
    long realmGet$altitudeAcceptedPointCount();
    long realmGet$altitudeMissingPointCount();
    long realmGet$altitudeRejectedPointCount();
    String realmGet$candidateVersion();
    long realmGet$connectionCount();
    double realmGet$distanceMeters();
    double realmGet$elevationExtremeMeters();
    double realmGet$elevationGainMeters();
    double realmGet$elevationLossMeters();
    double realmGet$elevationMaxMeters();
    double realmGet$elevationMinMeters();
    int realmGet$elevationStateVersion();
    String realmGet$elevationTrend();
    double realmGet$excludedNoSignalGapMeters();
    double realmGet$excludedPauseGapMeters();
    double realmGet$excludedRecoveryGapMeters();
    double realmGet$filteredAltitudeMeters();
    long realmGet$gapCount();
    boolean realmGet$hasElevationBaseline();
    boolean realmGet$hasElevationExtremes();
    long realmGet$lastAltitudeElapsedRealtimeMs();
    double realmGet$lastRawAltitudeMeters();
    String realmGet$locationQualityCheckpointPayload();
    int realmGet$locationQualityStateVersion();
    String realmGet$mode();
    double realmGet$normalDistanceMeters();
    String realmGet$policyVersion();
    long realmGet$recoveryCount();
    String realmGet$sessionId();
    long realmGet$trackId();
    long realmGet$updatedAtWallTimeMs();
    void realmSet$acceptedPointCount(long value);
    void realmSet$altitudeAcceptedPointCount(long value);
    void realmSet$altitudeMissingPointCount(long value);
    void realmSet$altitudeRejectedPointCount(long value);
    void realmSet$candidateVersion(String value);
    void realmSet$connectionCount(long value);
    void realmSet$distanceMeters(double value);
    void realmSet$elevationExtremeMeters(double value);
    void realmSet$elevationGainMeters(double value);
    void realmSet$elevationLossMeters(double value);
    void realmSet$elevationMaxMeters(double value);
    void realmSet$elevationMinMeters(double value);
    void realmSet$elevationStateVersion(int value);
    void realmSet$elevationTrend(String value);
    void realmSet$excludedNoSignalGapMeters(double value);
    void realmSet$excludedPauseGapMeters(double value);
    void realmSet$excludedRecoveryGapMeters(double value);
    void realmSet$filteredAltitudeMeters(double value);
    void realmSet$gapCount(long value);
    void realmSet$hasElevationBaseline(boolean value);
    void realmSet$hasElevationExtremes(boolean value);
    void realmSet$lastAltitudeElapsedRealtimeMs(long value);
    void realmSet$lastRawAltitudeMeters(double value);
    void realmSet$locationQualityCheckpointPayload(String value);
    void realmSet$locationQualityStateVersion(int value);
    void realmSet$mode(String value);
    void realmSet$normalDistanceMeters(double value);
    void realmSet$policyVersion(String value);
    void realmSet$recoveryCount(long value);
    void realmSet$sessionId(String value);
    void realmSet$trackId(long value);
    void realmSet$updatedAtWallTimeMs(long value);
}
