/* Stand-in for the "mooc network" library (com.mooc.network, a private Volley-like HTTP client of the ad SDK; not served).
 * No request reaches a server: each answers its failure callback on the main looper. */
package com.mooc.network.core;

import java.util.HashMap;
import java.util.Map;
import com.dallara.shadow.base.Response;

/** One HTTP request with form parameters; its answer goes to the callback. */
public class Request {
    public final int method;
    public final String url;
    public final Response.ResponseCallback<String> callback;

    public Request(int method, String url, Response.ResponseCallback<String> callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    /** The form parameters sent with the request. */
    public Map<String, String> getParams() {
        return new HashMap<>();
    }
}
