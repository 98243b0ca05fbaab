/*
 * Enumerates three states, EXPANDED, COLLAPSED and INTERNEDIATE, with no fields or behavior of
 * their own.
 */
package com.belvivex.circlelib.base;

public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
}
