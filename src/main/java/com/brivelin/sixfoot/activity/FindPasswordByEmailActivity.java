/*
 * Supplies layout id 0 to BaseActivity2 and adds no behaviour of its own.
 */
package com.brivelin.sixfoot.activity;

public class FindPasswordByEmailActivity extends BaseActivity2 {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
