/*
 * Read and write access to the two long properties, implemented by bv.
 */
package io.realm;

public interface bw {

    public long realmGet$trackId();
    public void realmSet$trackId(long value);
    public long realmGet$webTrackId();
    public void realmSet$webTrackId(long value);
}
