/*
 * Immutable event that carries the edited FootPrint object to its subscribers.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.dao.FootPrint;

/**
 * 编辑足迹
 */
public class EventFootprintEdit {
    public final FootPrint footPrint;
    public EventFootprintEdit(FootPrint footPrint) {
        this.footPrint =footPrint;
    }
}
