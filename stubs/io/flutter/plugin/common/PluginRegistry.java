// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The v1 plugin registry of a Flutter activity: a Registrar per plugin gives it the activity and
// the messenger of the activity's Flutter view.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }
}
