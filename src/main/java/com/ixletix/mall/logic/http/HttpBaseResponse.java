/*
 * Envelope that every JSON reply is parsed into by fastjson in VolleySuccessListener. code picks
 * the branch (see ResponseCode), and data holds the payload on success. messages carries errors,
 * and the first entry's text becomes the failure message. version holds an AppVersion.
 */
package com.ixletix.mall.logic.http;

import com.ixletix.mall.model.AppVersion;

import java.util.List;

public class HttpBaseResponse {

    private int code;
    private HttpResponseData data;
    private List<HttpErrorMessage> messages;
    private AppVersion version;

    public int getCode() {
        return code;
    }

    public HttpResponseData getData() {
        return data;
    }

    public List<HttpErrorMessage> getMessages() {
        return messages;
    }

    public AppVersion getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HttpResponseData data) {
        this.data = data;
    }

    public void setMessages(List<HttpErrorMessage> messages) {
        this.messages = messages;
    }

    public void setVersion(AppVersion version) {
        this.version = version;
    }
}
