/*
 * A single no-argument onDone method for signalling that work has finished.
 */
package com.brivelin.sixfootPro.biz.callback;

public interface Callback {

    void onDone();
}
