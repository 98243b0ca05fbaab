/*
 * Holds only a logging tag constant and has no behaviour.
 */
package com.brivelin.sixfootPro.biz.video.utils;

public class KiwiTrackWrapper {

    private static final String TAG = "com.brivelin.sixfootPro.biz.video.utils.KiwiTrackWrapper";
}
