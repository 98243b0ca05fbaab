package com.brivelin.sixfoot.beans.events;

/**
 * 显示距离测量面板
 */
public class EventShowDistanceMeasure {
}
