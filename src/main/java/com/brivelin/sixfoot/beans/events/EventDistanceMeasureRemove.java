package com.brivelin.sixfoot.beans.events;

/**
 * 移除距离测量
 */
public class EventDistanceMeasureRemove {
}
