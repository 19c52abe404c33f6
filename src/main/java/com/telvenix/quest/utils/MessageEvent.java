/*
 * An immutable pair of type and value strings; getInstance builds a new object on every call.
 */
package com.telvenix.quest.utils;

/**
 * EventBus 消息：类型和值
 */
public class MessageEvent {

    private final String type;
    private final String value;

    private MessageEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public static MessageEvent getInstance(String type, String value) {
        return new MessageEvent(type, value);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
