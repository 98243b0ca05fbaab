/* Stand-in for the "mooc network" library (com.mooc.network, a private Volley-like HTTP client of the ad SDK; not served).
 * No request reaches a server: each answers its failure callback on the main looper. */
package com.mooc.network.core;

import android.os.Handler;
import android.os.Looper;
import com.dallara.shadow.base.Response;

/** The request queue: every request answers onFailure (no network to the SDK servers here). */
public class NetworkClient {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(final Request request) {
        main.post(() -> {
            Response<String> response = new Response<>();
            response.error = new java.io.IOException("no network for " + request.url);
            request.callback.onFailure(response);
        });
    }
}
