/*
 * Volley JSON request that decodes each response body as UTF-8 and parses it into a JSONObject. It
 * sends a Cookie header built from the session id in shared preferences, read once when the
 * request is constructed. Parse failures are returned as ParseError and reach the error listener.
 */
package com.brivelin.sixfoot.module.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.SixfootApp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUTF8Request extends JsonRequest<JSONObject> {

	private Map<String, String> params;
	/**
	 * It starts with capacity 1 and holds only the Cookie entry, and getHeaders returns this map
	 * itself rather than a copy.
	 */
	private Map<String, String> headers = new HashMap(1);

	public JsonUTF8Request(int method, String url, String jsonRequest,
							  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// jsonRequest is already a String, so toString returns the same text, while a null body
		// stays null.
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
		// The cookie is captured now, so a session id stored after construction is not seen by
		// this request.
		addSessionCookie();
	}

	public static String getSessionCookie() {
		String sessionId = MySharedPreferences.getSessionId(SixfootApp.getContext());
		// With no stored session, the Cookie header is still sent, but with an empty value.
		if(sessionId == null || "".equals(sessionId)) {
			return "";
		}
		return "sessionid=" + sessionId;
	}
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response r = null;
		try {
			// The body is decoded as UTF-8 whatever charset the server declares, and text that is
			// not valid JSON becomes a ParseError through the JSONException branch.
			String jsonString = new String(response.data,"UTF-8");
			//blind to utf-8
			r = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			r = Response.error(new ParseError(e));
		} catch (JSONException je) {
			r = Response.error(new ParseError(je));
		}
		return r;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * Returns a list of extra HTTP parameters to be sent along with this request.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	public void addSessionCookie() {
		headers.put("Cookie", getSessionCookie());
	}
}
