/*
 * Keeps one process-wide Volley RequestQueue. getInstance creates both the wrapper and the queue
 * on its first call, using the Context passed then. addToRequestQueue tags each JsonUTF8Request,
 * falling back to "sixfoot", so that cancelAll can drop queued requests by that tag.
 */
package com.brivelin.sixfoot.module.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

/**
 * HttpClient调用（Volley）
 */
public class HttpTask {



	public static HttpTask getInstance(Context context) {
		// Nothing is synchronized here, and on every later call the Context argument is ignored.
		if (null == instance) {
			instance = new HttpTask();
			requestQueue = Volley.newRequestQueue(context);
		}

		return instance;
	}

	public static HttpTask instance = null;

	private static RequestQueue requestQueue;

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * UTF-8方式
	 * @param req
	 * @param tag
     */
	public void addToRequestQueue(JsonUTF8Request req, String tag) {
		// A null or empty tag becomes "sixfoot", so untagged requests can still be cancelled
		// together with cancelAll("sixfoot").
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		requestQueue.add(req);
	}

	public void cancelAll(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	private static final String TAG = "sixfoot";
}
