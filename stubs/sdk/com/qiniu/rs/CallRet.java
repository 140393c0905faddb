// Stand-in for the Qiniu SDK's CallRet (no registry serves it): the HTTP status and body of an upload.
package com.qiniu.rs;

public class CallRet {

    private final int statusCode;
    private final String response;

    public CallRet(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
