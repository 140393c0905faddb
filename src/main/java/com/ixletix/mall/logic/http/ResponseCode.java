/*
 * Values of the envelope's code field: 200 succeeds and 600 means not logged in.
 */
package com.ixletix.mall.logic.http;

public interface ResponseCode {
    int HTTP_AUTH_ERROR = 600;
    int HTTP_ERROR = 500;
    int HTTP_SUCCESS = 200;
}
