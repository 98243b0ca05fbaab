package com.brivelin.sixfoot.beans.events;

/**
 * 去过+1
 */
public class EventPlaceBeenToIncrease {
}
