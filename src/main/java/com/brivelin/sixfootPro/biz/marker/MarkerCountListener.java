/*
 * Callback receiving a count both before and after it changes.
 */
package com.brivelin.sixfootPro.biz.marker;

public interface MarkerCountListener {
    void onCountChanged(int previousCount, int newCount);
}
