/*
 * Immutable event for a tap on a footprint icon. One constructor takes the tap position and the
 * other leaves it unset, so listeners must check x and y for -1 before they use them.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.dao.FootPrint;

/**
 * 点击足迹图标
 */
public class EventTapFootprint {
    public final FootPrint footPrint;
    // x,y为-1表示未传入位置
    public final int x;
    public final int y;

    public EventTapFootprint(FootPrint footPrint) {
        this.footPrint = footPrint;
        this.x = -1;
        this.y = -1;
    }

    public EventTapFootprint(FootPrint footPrint, int x, int y) {
        this.footPrint = footPrint;
        this.x = x;
        this.y = y;
    }
}
