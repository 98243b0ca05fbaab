/*
 * Declares getter and setter pairs for a track point that carries both a GPS fix and attached
 * data. The fix is made of doubles for position and altitude, floats for motion and accuracy, and
 * longs for time and ids. The attached data is strings for description, local file path, service
 * URL and address, an int audioDuration, and byte kind and syncStatus values.
 */
package io.realm;

public interface PointTableProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$trackId();
    public void realmSet$trackId(long value);
    /**
     * kind and syncStatus are bytes, so each holds only values from -128 to 127, and anything
     * wider must be narrowed before it is passed in.
     */
    public byte realmGet$kind();
    public void realmSet$kind(byte value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$altitude();
    public void realmSet$altitude(double value);
    public float realmGet$speed();
    public void realmSet$speed(float value);
    public float realmGet$bearing();
    public void realmSet$bearing(float value);
    public float realmGet$distance();
    public void realmSet$distance(float value);
    public float realmGet$accuracy();
    public void realmSet$accuracy(float value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$localFilePath();
    public void realmSet$localFilePath(String value);
    public String realmGet$serviceUrl();
    public void realmSet$serviceUrl(String value);
    public int realmGet$audioDuration();
    public void realmSet$audioDuration(int value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public byte realmGet$syncStatus();
    public void realmSet$syncStatus(byte value);
    public long realmGet$webId();
    public void realmSet$webId(long value);
}
