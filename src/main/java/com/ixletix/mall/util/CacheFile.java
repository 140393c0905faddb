/*
 * Holds the text of one cached response. It is set once in the constructor and read through
 * getFileContent, and CacheUtils builds it only when a file exists.
 */
package com.ixletix.mall.util;

/**
 * A cached response body read back from the offline cache.
 */
public class CacheFile {

    private String fileContent;

    public CacheFile(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getFileContent() {
        return fileContent;
    }
}
