// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The messenger between the app and Dart. No Dart code runs here: messages the app sends to Dart
// get an empty reply (for a method call: notImplemented), and handleMessageFromDart delivers a
// message as if Dart had sent it, to the handler the app set on that channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private boolean isExecutingDart;

    /** Starts the entrypoint; as there is no Dart VM this only marks the executor as running. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        isExecutingDart = true;
    }

    public boolean isExecutingDart() {
        return isExecutingDart;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (callback != null) callback.reply(null);
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** Delivers a message from Dart to the channel's handler; with none set the reply is empty. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.reply(null);
            return;
        }
        if (message != null) message.rewind();
        handler.onMessage(message, reply);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
