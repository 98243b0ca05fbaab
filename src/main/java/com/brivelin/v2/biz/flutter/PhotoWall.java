/*
 * Hosts a Flutter screen that opens on the "photowall" route. The engine is initialized first,
 * then the superclass builds its view through createFlutterView, then a FlutterSixFootChannel is
 * bound to the messenger of the registrar for "com.brivelin.sixfoot.channel" and the generated
 * plugins are registered.
 */
package com.brivelin.v2.biz.flutter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import io.flutter.app.FlutterActivity;
import io.flutter.facade.Flutter;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PhotoWall extends FlutterActivity {
    public static final Navigator navigator = new Navigator();
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate so the engine is ready when the superclass builds its view.
        Flutter.startInitialization(getApplicationContext());
        super.onCreate(bundle);
        PluginRegistry.Registrar registrarFor = registrarFor("com.brivelin.sixfoot.channel");
        new FlutterSixFootChannel(this, registrarFor.messenger());
        GeneratedPluginRegistrant.registerWith((PluginRegistry) this);
    }

    @Override
    public FlutterView createFlutterView(Context context) {
        // Each -1 is MATCH_PARENT, so the view fills the window in both directions.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1);
        FlutterNativeView flutterNativeView = createFlutterNativeView();
        Context context2 = this;
        FlutterView flutterView = new FlutterView(context2, null, flutterNativeView);
        flutterView.setInitialRoute("photowall");
        flutterView.setLayoutParams(layoutParams);
        setContentView((View) flutterView);
        return flutterView;
    }

    // Looks up a view by id, caching the result for later calls
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A null result triggers a fresh lookup, so an id with no view is searched again on every
        // call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class Navigator {
        /**
         * The private constructor leaves the static navigator field as the only instance.
         */
        private Navigator() {
        }

        public final void navigateTo(Context context) {
            // The empty Pair array adds no extras to the intent.
            context.startActivity(AnkoInternals.createIntent(context, PhotoWall.class, new Pair[0]));
        }
    }
}
