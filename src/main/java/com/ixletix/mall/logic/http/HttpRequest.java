/*
 * Volley request for form posts. The constructor fixes the timeout and allows no retries.
 * setRequestParams fills the form body, which Volley reads through getParams. The response body is
 * decoded to text and passed to the listener when Volley delivers it.
 */
package com.ixletix.mall.logic.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts its parameters form-encoded (UTF-8) and hands the body, read as UTF-8, to the listener.
 */
public class HttpRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	private final Map<String, String> mParams = new HashMap<String, String>();

	/**
	 * No retries: many requests (order submit, pay, add to cart) must not be sent twice.
	 */
	public HttpRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, int timeoutMs) {
		super(method, url, errorListener);
		mListener = listener;
		// The second argument, 0, is the retry count; timeoutMs is the timeout for the single
		// attempt.
		setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Copies the values as strings; null values are left out.
	 */
	public void setRequestParams(JSONObject params) {
		// Cleared first, so a second call replaces the earlier parameters instead of merging with
		// them.
		mParams.clear();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				// String.valueOf gives the text form, for example 3 becomes "3"; a nested fastjson
				// object becomes its JSON string.
				mParams.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body = new String(response.data, Charset.forName("UTF-8"));
		// Cache headers are parsed so Volley's cache can keep the entry as the server's headers
		// allow. The charset in the response headers is not used.
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
