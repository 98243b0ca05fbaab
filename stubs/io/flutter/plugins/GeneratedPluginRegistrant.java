// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// The Flutter tool generates this class to register the Dart packages' Android plugins; this
// build bundles no Flutter plugins, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry) {
    }
}
