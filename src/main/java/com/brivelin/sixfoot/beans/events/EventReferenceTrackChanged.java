package com.brivelin.sixfoot.beans.events;

/**
 * 参考轨迹已经修改了
 */
public class EventReferenceTrackChanged {
}
