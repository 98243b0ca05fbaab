// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The v1 native side of a Flutter view: its messenger.
package io.flutter.view;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

public class FlutterNativeView implements BinaryMessenger {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterNativeView(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        dartExecutor.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartExecutor.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dartExecutor.setMessageHandler(channel, handler);
    }
}
