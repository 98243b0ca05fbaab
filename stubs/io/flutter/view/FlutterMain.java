// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// v1 engine start-up; there is no engine to load, so both steps have nothing to do.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
    }
}
