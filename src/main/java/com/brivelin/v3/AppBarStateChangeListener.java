/*
 * Turns app bar offset changes into three states and reports each change of state once through
 * onStateChanged. An offset of 0 means expanded. An offset at least as large as the full scroll
 * range means collapsed, and anything in between is idle.
 */
package com.brivelin.v3;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An {@link AppBarLayout.OnOffsetChangedListener} which allows you to handle the
 * expanded or collapsed state of the {@link AppBarLayout}.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset in the middle of the range reports nothing.
     */
    private State currentState = State.IDLE;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
