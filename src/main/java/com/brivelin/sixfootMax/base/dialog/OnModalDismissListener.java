/*
 * Callback that BaseMaxDialog notifies after handling its fragment dismissal.
 */
package com.brivelin.sixfootMax.base.dialog;

/**
 * Modal的dismiss监听
 *
 */
interface OnModalDismissListener {
    void onDismissed();
}
