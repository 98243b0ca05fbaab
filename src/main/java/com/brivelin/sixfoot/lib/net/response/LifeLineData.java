package com.brivelin.sixfoot.lib.net.response;

/**
 * A lifeline as the share-info list (getLifeLineInfo) returns it: the same record as LifeLineData2.
 */
public class LifeLineData extends LifeLineData2 {
}
