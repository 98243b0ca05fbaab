// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// Turns messages into bytes and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
