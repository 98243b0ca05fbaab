package com.brivelin.sixfoot.fragments.message;

/**
 * EventBus event: the total of unseen messages changed (posted after the reminders are fetched;
 * the main screen shows it as its unread badge).
 */
public class EventRefreshUnseen {
    public final int count;

    public EventRefreshUnseen(int count) {
        this.count = count;
    }
}
