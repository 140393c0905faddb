/*
 * Serializable holder for four message strings: type, objId, messageId and messageUrl. type is a
 * String rather than an int code, so it is compared as text, and every field may be null until
 * set.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 推送消息
 *
 */
public class PushMessageModel implements Serializable {

    private String type;

    private String objId;

    private String messageId;

    private String messageUrl;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public String getObjId() {
        return objId;
    }

    public String getType() {
        return type;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
