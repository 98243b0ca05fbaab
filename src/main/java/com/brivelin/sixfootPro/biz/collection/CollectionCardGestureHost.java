/*
 * Lets card gesture code switch swipe handling on or off on its host.
 */
package com.brivelin.sixfootPro.biz.collection;

public interface CollectionCardGestureHost {
   void setSwipeEnabled(boolean enabled);
}
