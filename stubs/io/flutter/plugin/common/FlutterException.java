// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// An error reply to a method call: its code, message and details.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
