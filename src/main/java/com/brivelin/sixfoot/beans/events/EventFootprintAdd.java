/*
 * Immutable event that carries the added FootPrint object to its subscribers.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.dao.FootPrint;

/**
 * 添加足迹
 */
public class EventFootprintAdd {
    public final FootPrint footPrint;

    public EventFootprintAdd(FootPrint footPrint) {
        this.footPrint = footPrint;
    }
}
