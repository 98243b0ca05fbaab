/*
 * Single-method time source whose now() returns a long, so callers can substitute it.
 */
package com.brivelin.core.network;

public interface EpochSecondsProvider {
    long now();
}
