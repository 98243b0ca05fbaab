package com.brivelin.sixfoot.beans.events;

/**
 * 距离测量完成
 */
public class EventDistanceMeasureComplete {
}
