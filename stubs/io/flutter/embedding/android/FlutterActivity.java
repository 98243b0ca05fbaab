// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The v2 Flutter host activity: it creates a FlutterEngine on create and shows a FlutterView
// (from createFlutterView, which the app's subclasses override as with the v1 host, or a default
// one) for it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (flutterEngine == null) flutterEngine = provideFlutterEngine(this);
        if (createFlutterView(this) == null) setContentView(new FlutterView(this, null, createFlutterNativeView()));
    }

    /** The engine this activity uses; a new one unless a subclass provides a shared one. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return new FlutterEngine(context);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterView createFlutterView(Context context) {
        return null;
    }

    public FlutterNativeView createFlutterNativeView() {
        return new FlutterNativeView(this);
    }
}
