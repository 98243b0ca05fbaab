// Stand-in for FlutterBoost (com.idlefish.flutterboost, not on Maven Central; it needs the Flutter engine).
// The process-wide boost host: one shared FlutterEngine for all Flutter pages, and the router.
// Opening a page pushes it on the route stack (the newest last) and sends it to Dart on the
// "flutter_boost/router" channel as pushRoute {pageName, arguments}; with no Dart here nothing
// shows it.
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private final FlutterEngine engine = new FlutterEngine(null);
    private final List<FlutterBoostRouteOptions> routes = new ArrayList<>();

    private FlutterBoost() {
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public void open(FlutterBoostRouteOptions options) {
        synchronized (routes) {
            routes.add(options);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("pageName", options.pageName());
        message.put("arguments", options.arguments());
        new MethodChannel(engine.getDartExecutor(), "flutter_boost/router").invokeMethod("pushRoute", message);
    }

    /** The pages opened so far, oldest first. */
    public List<FlutterBoostRouteOptions> openedRoutes() {
        synchronized (routes) {
            return Collections.unmodifiableList(new ArrayList<>(routes));
        }
    }
}
