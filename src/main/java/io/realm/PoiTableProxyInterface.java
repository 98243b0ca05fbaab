/*
 * Declares getter and setter pairs for a point-of-interest record: an int id, coordinates and
 * altitude as doubles, text fields such as name, description, coverUrl, poPlaceName and kind as
 * strings, and several long ids and timestamps. It follows the same pattern as
 * RMRecordStatusTableRealmProxyInterface, whose proxy and static helpers set and read fields only
 * through methods like these rather than through fields.
 */
package io.realm;

public interface PoiTableProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$altitude();
    public void realmSet$altitude(double value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$coverUrl();
    public void realmSet$coverUrl(String value);
    public long realmGet$poiPlaceId();
    public void realmSet$poiPlaceId(long value);
    public String realmGet$poPlaceName();
    public void realmSet$poPlaceName(String value);
    public long realmGet$creatorId();
    public void realmSet$creatorId(long value);
    public String realmGet$kind();
    public void realmSet$kind(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public long realmGet$lastUpdateTime();
    public void realmSet$lastUpdateTime(long value);
    public long realmGet$webId();
    public void realmSet$webId(long value);
}
