// Stand-in for FlutterBoost (com.idlefish.flutterboost, not on Maven Central; it needs the Flutter engine).
// The container activity of boost pages; it runs on the shared boost engine.
package com.idlefish.flutterboost.containers;

import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostActivity extends FlutterActivity {
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return FlutterBoost.instance().getEngine();
    }
}
