package com.brivelin.sixfoot.beans.events;

/**
 * 账号信息改变
 */
public class EventUserProfileChanged {
}
