/*
 * One entry of a reply's messages list; only message is read, from the first entry, when the code
 * is neither success nor auth error.
 */
package com.ixletix.mall.logic.http;

public class HttpErrorMessage {

    private String id;
    private String message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
