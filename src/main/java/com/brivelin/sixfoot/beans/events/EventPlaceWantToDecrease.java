package com.brivelin.sixfoot.beans.events;

/**
 * 想去-1
 */
public class EventPlaceWantToDecrease {

}
