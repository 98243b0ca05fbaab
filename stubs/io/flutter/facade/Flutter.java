// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The old facade of engine start-up, as FlutterMain.
package io.flutter.facade;

import android.content.Context;

import io.flutter.view.FlutterMain;

public final class Flutter {
    private Flutter() {
    }

    public static void startInitialization(Context applicationContext) {
        FlutterMain.startInitialization(applicationContext);
    }
}
