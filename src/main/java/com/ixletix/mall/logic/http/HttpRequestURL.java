/*
 * Describes one server endpoint: its address, its HTTP method (POST unless changed) and whether
 * its answer may come from the offline cache. Because the instance also tags its request, keeping
 * one instance per endpoint lets the queue cancel that endpoint's requests.
 */
package com.ixletix.mall.logic.http;

import com.android.volley.Request;

/**
 * A request address. Also the Volley tag of its request, compared by identity.
 */
public class HttpRequestURL {

	private String url;

	private int httpMethod = Request.Method.POST;

	/**
	 * The offline cache key leaves out the session key, so cached answers are not per user.
	 */
	private boolean canFromCache = false;

	public HttpRequestURL(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getHttpMethod() {
		return httpMethod;
	}

	public boolean canFromCache() {
		return canFromCache;
	}
}
