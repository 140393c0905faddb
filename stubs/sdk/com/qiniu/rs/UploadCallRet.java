// Stand-in for the Qiniu SDK's UploadCallRet (no registry serves it): a successful upload's key and hash.
package com.qiniu.rs;

public class UploadCallRet extends CallRet {

    private final String key;
    private final String hash;

    public UploadCallRet(int statusCode, String response, String key, String hash) {
        super(statusCode, response);
        this.key = key;
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }
}
