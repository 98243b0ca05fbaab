/*
 * Hosts HistoryFragment inside the frame layout under a fixed toolbar title, and offers a menu
 * action that opens ImportTrackActivity.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.HistoryFragment;

public class HistoryActivity extends BaseActivity2 {

    HistoryFragment historyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.sample_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的行程");
        setupToolbar();
        ButterKnife.bind(this);
        historyFragment = new HistoryFragment();
        // Each onCreate, including one after the activity is recreated, builds a new fragment and
        // replaces whatever the frame holds under the same tag; commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, historyFragment, "HistoryActivity")
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_import, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the import item is handled here, and every item is still passed on to the
        // superclass.
        if (item.getItemId() == R.id.action_import)
            startActivity(new Intent(this, ImportTrackActivity.class));
        return super.onOptionsItemSelected(item);
    }
}
