/*
 * Payload part of the envelope. time is the server time and is only logged. fastjson leaves
 * response as a JSONObject, JSONArray, Boolean or other value, and VolleySuccessListener re-parses
 * it into responseClass.
 */
package com.ixletix.mall.logic.http;

public class HttpResponseData {
    private long time;
    private Object response;

    public Object getResponse() {
        return this.response;
    }

    public long getTime() {
        return this.time;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
