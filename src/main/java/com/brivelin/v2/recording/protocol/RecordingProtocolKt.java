/*
 * Holds the protocol version as a compile-time int constant.
 */
package com.brivelin.v2.recording.protocol;

public final class RecordingProtocolKt {
    public static final int RECORDING_PROTOCOL_VERSION = 1;
}
