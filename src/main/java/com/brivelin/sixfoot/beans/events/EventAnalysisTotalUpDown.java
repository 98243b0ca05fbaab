/*
 * Immutable event carrying the total climb and the total descent as two floats.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 累计爬升和下降
 */
public class EventAnalysisTotalUpDown {
    public final float totalUp;
    public final float totalDown;

    public EventAnalysisTotalUpDown(float totalUp, float totalDown) {
        this.totalUp = totalUp;
        this.totalDown = totalDown;
    }
}
