/*
 * Immutable event whose only payload is the base URL to switch to.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 更改API地址的事件
 */
public final class EventApiEnvironmentChanged {
    public final String baseUrl;

    public EventApiEnvironmentChanged(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
