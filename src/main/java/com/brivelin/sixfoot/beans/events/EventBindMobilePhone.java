package com.brivelin.sixfoot.beans.events;

/**
 * 绑定手机号码
 */
public class EventBindMobilePhone {
}
