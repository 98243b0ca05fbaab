package com.brivelin.sixfoot.beans.events;

/**
 * 刷新轨迹列表
 */
public class EventTrackListRefresh {
}
