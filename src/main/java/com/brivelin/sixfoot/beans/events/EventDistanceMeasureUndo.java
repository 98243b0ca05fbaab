package com.brivelin.sixfoot.beans.events;

/**
 * 距离测量撤销一步
 */
public class EventDistanceMeasureUndo {
}
