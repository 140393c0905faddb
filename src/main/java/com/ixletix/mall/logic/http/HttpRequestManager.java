/*
 * Sends Volley requests and turns replies into typed objects for an HttpRequestCallBack.
 * sendRequest adds common parameters through parseParams, builds a success and a failure listener
 * that share the same params object, and queues the request tagged with its HttpRequestURL. The
 * success listener unwraps the HttpBaseResponse envelope and parses data as an object or list of
 * responseClass. For cacheable URLs it saves that data under a key made from the URL plus the
 * params without sessionKey. On no response, 408 or 503, the failure listener replays the saved
 * data as a cached success.
 */
package com.ixletix.mall.logic.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.model.ChannelModel;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.CacheFile;
import com.ixletix.mall.util.CacheUtils;
import com.ixletix.mall.util.ChannelUtil;
import com.ixletix.mall.util.FileUtils;
import com.ixletix.mall.util.LoggerUtil;

import java.net.HttpURLConnection;

public class HttpRequestManager {

    public final static String SESSION_KEY = "sessionKey";
    public final static String ERROR_MSG_START = "error:";
    private static final String logTag = HttpRequestManager.class.getSimpleName();

    /**
     * Mutates and returns the same object. An exception stops the additions silently, so the
     * params can come back partly filled.
     */
    public static JSONObject parseParams(JSONObject params) {
        try {
            MallApplication appApplication = MallApplication.getInstance();
            String devKey = AppUtils.getDeviceToken(appApplication);
            String appVersion = AppUtils.getAppVersion(appApplication);
            ChannelModel cm = ChannelUtil.getChannel(MallApplication.getInstance().getBaseContext());
            if (cm != null) {
                params.put("p", cm.getChannelId());
            }
            params.put("devKey", devKey);
            params.put("appVersion", appVersion);
            // The signature covers only the fixed prefix, device token and app version, not the
            // other parameters.
            String sign = AppUtils.getMD5("YOUR_SIGN_SALT" + devKey + appVersion);
            params.put("sign", sign);
            // A session key supplied by the caller is kept rather than replaced.
            if (!params.containsKey(SESSION_KEY)) {
                params.put(SESSION_KEY, MallApplication.getInstance().getSessionKey());
            }
        } catch (Exception e) {
        }

        return params;
    }

    public static <T> void sendRequest(HttpRequestURL requestUrl, JSONObject params,
                                       HttpRequestCallBack httpCallBack, Class<T> responseClass) {
        sendRequest(requestUrl, params, httpCallBack, responseClass, 30000);
    }

    public static <T> void sendRequest(HttpRequestURL requestUrl, JSONObject params,
                                       HttpRequestCallBack httpCallBack, Class<T> responseClass, int mTimeoutMs) {
        try {
            RequestQueue mRequestQueue = MallApplication.getInstance()
                    .getRequestQueue();

            // The listeners and the request all receive this one object. parseParams adds to it,
            // and the listeners' cache-key code later removes sessionKey from it. The cache key
            // therefore includes devKey, appVersion, sign and p, so saved replies differ per app
            // version.
            if (params == null) {
                params = new JSONObject();
            }
            VolleySuccessListener volleySuccessListener = new VolleySuccessListener<>(
                    requestUrl, httpCallBack, params, responseClass);
            VolleyFailedListener volleyFailedListener = new VolleyFailedListener<>(
                    requestUrl, httpCallBack, params, responseClass);
            HttpRequest httpStringRequest = new HttpRequest(
                    requestUrl.getHttpMethod(), requestUrl.getUrl(),
                    volleySuccessListener, volleyFailedListener, mTimeoutMs);

            // The tag lets the failure listener's cancelAll drop every queued request tagged with
            // this same HttpRequestURL.
            httpStringRequest.setTag(requestUrl);

            // Volley's own cache is off; offline replay goes through CacheUtils instead.
            httpStringRequest.setShouldCache(false);
            httpStringRequest.setRequestParams(parseParams(params));
            mRequestQueue.add(httpStringRequest);
        } catch (Exception e) {
            LoggerUtil.e(logTag, "exception:" + e.toString());
        }
    }

    public static <T> void sendRequest(String url, JSONObject params,
                                       HttpRequestCallBack httpCallBack, Class<T> responseClass) {
        sendRequest(new HttpRequestURL(url), params, httpCallBack,
                responseClass, 30000);
    }

    public static class VolleyFailedListener<T> implements Response.ErrorListener {

        public HttpRequestURL mRequestUrl;

        public HttpRequestCallBack mRequestListener;

        private JSONObject params;

        private Class<T> responseClass;

        public VolleyFailedListener(HttpRequestURL url, HttpRequestCallBack httpRequestListener,
                                    JSONObject params, Class<T> responseClass) {
            mRequestUrl = url;
            mRequestListener = httpRequestListener;
            this.params = params;
            this.responseClass = responseClass;
        }

        /**
         * Builds the key exactly as saveToCache does, removing sessionKey first so the key does
         * not depend on the session. Returns an empty string on a miss or any error.
         */
        private String getCachedResponse() {
            String response = "";
            try {
                this.params.remove("sessionKey");
                CacheFile cached = CacheUtils.getStringCache(
                        FileUtils.createMD5(this.mRequestUrl.getUrl() + this.params.toJSONString()),
                        MallApplication.getInstance());
                if (cached != null) {
                    response = cached.getFileContent();
                }
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mRequestListener != null) {
                if (mRequestUrl != null && mRequestUrl.canFromCache()) {
                    try {
                        // Only no network response, 408 or 503 fall back to the cache; a reply
                        // such as 500 goes straight to failure.
                        if ((error.networkResponse == null)
                                || (error.networkResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                                || (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE)) {
                            String responseData = getCachedResponse();
                            if (!TextUtils.isEmpty(responseData)) {
                                Object item = null;
                                // The top-level parse decides between object and list. A saved
                                // value that is not JSON fails the cast, is caught, and ends as a
                                // failure.
                                JSON resultJSON = (JSON) JSON
                                        .parse(responseData);
                                if (resultJSON instanceof JSONObject) {
                                    item = JSON.parseObject(responseData,
                                            this.responseClass);
                                } else if (resultJSON instanceof JSONArray) {
                                    item = JSON.parseArray(responseData,
                                            this.responseClass);
                                }
                                // The true flag tells the caller this result came from the disk
                                // cache.
                                mRequestListener.onRequestSuccess(item, true);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mRequestListener.onRequestFailed("网络异常");
                // After a failure, other queued requests with the same tag are cancelled too.
                MallApplication.getInstance().getRequestQueue().cancelAll(mRequestUrl);
            }
        }
    }

    public static class VolleySuccessListener<T> implements Response.Listener<String> {

        public HttpRequestURL mRequestUrl;

        public HttpRequestCallBack mRequestListener;

        private Class<T> responseClass;

        private JSONObject params;

        public VolleySuccessListener(HttpRequestURL url, HttpRequestCallBack callBack, JSONObject params, Class<T> responseClass) {
            mRequestUrl = url;
            mRequestListener = callBack;
            this.responseClass = responseClass;
            this.params = params;
        }

        private void saveToCache(String json) {
            try {
                this.params.remove("sessionKey");
                String fileName = FileUtils.createMD5(this.mRequestUrl.getUrl() + this.params.toJSONString());
                CacheUtils.saveStringToCache(MallApplication.getInstance(), fileName, json);
            } catch (Exception e) {
            }
        }

        @Override
        public void onResponse(String response) {
            LoggerUtil.d(logTag, "response=" + response);
            if (mRequestListener == null) {
                return;
            }

            try {
                HttpBaseResponse httpResult = JSON.parseObject(response,
                        HttpBaseResponse.class);
                if (httpResult != null) {
                    if (httpResult.getCode() == ResponseCode.HTTP_SUCCESS) {
                        HttpResponseData responseData = httpResult.getData();
                        if (responseData != null) {
                            LoggerUtil.d(logTag, "server time is:" + responseData.getTime());
                            // Boolean results are passed through as they are and never saved to
                            // the cache.
                            if (responseData.getResponse() instanceof Boolean) {
                                mRequestListener.onRequestSuccess(responseData.getResponse(), false);
                            } else {
                                // Any other non-JSON result, such as a plain string or number,
                                // fails this cast and ends in the generic failure below.
                                JSON jsonData = (JSON) responseData.getResponse();
                                if (jsonData != null) {
                                    Object item = null;
                                    if (jsonData instanceof JSONObject) {
                                        item = JSON.parseObject(jsonData.toJSONString(), responseClass);
                                        mRequestListener.onRequestSuccess(item, false);
                                    } else if (jsonData instanceof JSONArray) {
                                        item = JSON.parseArray(jsonData.toJSONString(), responseClass);
                                        mRequestListener.onRequestSuccess(item, false);
                                    }
                                    // Only the data part is saved, the same shape that the failure
                                    // listener parses back into responseClass.
                                    if (mRequestUrl.canFromCache()) {
                                        saveToCache(jsonData.toJSONString());
                                    }
                                } else {
                                    mRequestListener.onRequestSuccess(null, false);
                                }
                            }
                        } else {
                            mRequestListener.onRequestSuccess(null, false);
                        }
                    } else if (httpResult.getCode() == ResponseCode.HTTP_AUTH_ERROR) {
                        mRequestListener.onRequestFailed("用户未登陆");
                    } else {
                        // For example, code 500 with messages [{message:"X"}] reports "X"; with no
                        // messages, the generic network-error text is used.
                        String message = "网络异常";
                        if (httpResult.getMessages() != null && httpResult.getMessages().size() > 0) {
                            HttpErrorMessage errorMessage = httpResult.getMessages().get(0);
                            if (errorMessage != null) {
                                message = errorMessage.getMessage();
                            }
                        }
                        mRequestListener.onRequestFailed(message);
                    }
                } else {
                    mRequestListener.onRequestFailed("网络异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mRequestListener.onRequestFailed("网络异常");
            }
        }
    }
}
