/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.dallara.shadow.common.ActivityLifecycleManager;
import com.mooc.network.core.NetworkClient;
import com.mooc.network.core.Request;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/** The core's services to the mediation: context, ui handler, stored values, number parsing, ids. */
public class SdkService {
    private static final String PREFS = "shadow_sdk";
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final AtomicLong batch = new AtomicLong();

    public Context getContext() {
        return SdkCore.getInstance().getContext();
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** 0 for an empty or non-numeric value. */
    public int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public long parseLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** Id of one request batch: time of the first request of the process and a running number. */
    public String nextBatchId() {
        return System.currentTimeMillis() + "_" + batch.incrementAndGet();
    }

    /** Key of a source loader: ads type (source), slot type and mode. */
    public int resolvePlatform(int adsType, int slotType, int mode) {
        return adsType * 10000 + slotType * 100 + mode;
    }

    private final ParamsProvider paramsProvider = new ParamsProvider() {
    };
    private final NetworkClient client = new NetworkClient();
    /** Address of the mediation's config server: none is set, so nothing is polled. */
    public String pollingUrl;

    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    /** Parameters every server request carries (the app adds none). */
    public Map<String, String> getCommonParams() {
        return new HashMap<>();
    }

    public String safeString(String value) {
        return value == null ? "" : value;
    }

    public CustomConfig getCustomConfig() {
        return () -> null;
    }

    /** The SDK's native crypto: absent, requests go as they are. */
    public sdk.crypto.bridge.api.CryptoBridgeApi getCrypto() {
        return null;
    }

    public boolean isDebug() {
        return false;
    }

    public String getPollingUrl() {
        return pollingUrl;
    }

    public boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public void enqueue(Request request) {
        client.add(request);
    }

    public void registerActivityCallback(ActivityCallback callback) {
        ActivityLifecycleManager.addForegroundListener(callback);
    }

    /** The app's settings for the mediation. */
    public interface CustomConfig {
        String userflag();
    }

    /** Per-platform wait of a splash: the config's value ("ot", ms), else 3 s. */
    public long getTimeout(int slotType, long interval) {
        return interval > 0 ? interval : 3000L;
    }
}
