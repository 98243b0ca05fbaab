/*
 * Declares the five accessor pairs that RMRecordStatusTableRealmProxy implements and that its
 * JSON, copy, insert and detach helpers call on both proxies and plain instances.
 */
package io.realm;

public interface RMRecordStatusTableRealmProxyInterface {
    public byte realmGet$recordStatus();
    public void realmSet$recordStatus(byte value);
    public long realmGet$trackId();
    public void realmSet$trackId(long value);
    public boolean realmGet$isContinueRecord();
    public void realmSet$isContinueRecord(boolean value);
    public long realmGet$pausedTime();
    public void realmSet$pausedTime(long value);
    public long realmGet$pauseDuration();
    public void realmSet$pauseDuration(long value);
}
