/*
 * Lets an owner tell an object to detach its view.
 */
package com.brivelin.sixfootPro.biz.lifecycle;

public interface Releasable {
    void detachView();
}
