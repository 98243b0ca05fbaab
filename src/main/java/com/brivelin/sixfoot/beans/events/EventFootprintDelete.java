/*
 * Immutable event that carries only the id of the deleted footprint.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 删除足迹
 */
public class EventFootprintDelete {
    public final long footprintId;

    public EventFootprintDelete(long footprintId) {
        this.footprintId = footprintId;
    }
}
