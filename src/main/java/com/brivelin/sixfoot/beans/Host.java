/*
 * Holds route host names as constants; the private constructor leaves INSTANCE as the only object.
 */
package com.brivelin.sixfoot.beans;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * 路由常量
 */
@StabilityInferred(parameters = 1)
public final class Host {
    public static final Host INSTANCE = new Host();
    private Host() {
    }

    public static final String EDIT = "edit";
}
