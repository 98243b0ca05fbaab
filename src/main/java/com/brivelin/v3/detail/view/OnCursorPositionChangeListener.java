/*
 * Callback that reports a cursor's new position as a percent value and an index.
 */
package com.brivelin.v3.detail.view;

public interface OnCursorPositionChangeListener {
    void onCursorPositionChanged(float percent, int index);
}
