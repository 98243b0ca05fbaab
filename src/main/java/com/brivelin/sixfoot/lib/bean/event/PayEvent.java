/*
 * Immutable event that carries only whether a payment succeeded.
 */
package com.brivelin.sixfoot.lib.bean.event;

/**
 * 支付结果事件
 *
 */
public class PayEvent {
    public final boolean success;

    public PayEvent(boolean success) {
        this.success = success;
    }
}
