/*
 * Shows the messages screen. It gives its layout to the toolbar base class through
 * setContentViewWithToolbar, and after super.onCreate it sets the title and shows the back button
 * and title.
 */
package com.brivelin.sixfootPro.biz.message;

import android.os.Bundle;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class MessageActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("消息");
        showBack();
        showTitle();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.pro_activity_message;
    }
}
