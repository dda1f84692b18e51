/*
 * Carries a string key that subscribers match on, plus an optional payload of type T; the key-only
 * constructor leaves the payload null.
 */
package com.nortatec.app.event;

public class Event<T> {

    private String key;

    private T data;

    public Event(String key) {
        this.key = key;
    }

    public Event(String key, T data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
