/*
 * Declares an activity with no members of its own, so all its behavior comes from BaseActivity.
 */
package com.brivelin.v3;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfoot.lib.base.BaseActivity;

@StabilityInferred(parameters = 1)
public final class ImportListActivity extends BaseActivity {
    public static final int $stable = 0;
}
