/*
 * Receives a request's outcome: the parsed object or list plus whether it came from the disk
 * cache, or a failure text.
 */
package com.ixletix.mall.logic.http;

public interface HttpRequestCallBack<T> {
    void onRequestSuccess(T t, boolean isCached);

    void onRequestFailed(String message);
}
