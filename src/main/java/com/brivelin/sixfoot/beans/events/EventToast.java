/*
 * Immutable event that carries the text of a toast message to be shown.
 */
package com.brivelin.sixfoot.beans.events;

public class EventToast {
    public final String toast;

    public EventToast(String toast) {
        this.toast = toast;
    }
}
