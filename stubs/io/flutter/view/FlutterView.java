// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The v1 Flutter view. Nothing renders Dart UI here, so it is a plain view that keeps its initial
// route and passes messages to its native view.
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

public class FlutterView extends FrameLayout implements BinaryMessenger {
    private final FlutterNativeView nativeView;
    private String initialRoute;

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
        this.nativeView = nativeView != null ? nativeView : new FlutterNativeView(context);
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public void setInitialRoute(String route) {
        initialRoute = route;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        nativeView.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        nativeView.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        nativeView.setMessageHandler(channel, handler);
    }
}
