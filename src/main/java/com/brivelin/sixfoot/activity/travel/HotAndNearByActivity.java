/*
 * Shows a discovery fragment inside a toolbar screen and adds a search action to its menu.
 * onCreate sets the title and back button, then attaches the fragment. Menu selections are
 * reported to VdsAgent before and after handling.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.TrackSearchFilterActivity;
import com.brivelin.sixfoot.fragments.recommend.DiscoveryNewFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.utils.ActivityLauncher;

/**
 * Hosts DiscoveryNewFragment (hot and nearby routes) under the title "线路游记" and adds a search menu item.
 */
public class HotAndNearByActivity extends BaseToolbarActivity {
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("线路游记");
        showBack();
        loadFragment();

    }

    private void loadFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops whatever the container holds, so after recreation a fresh fragment takes
        // the place of any restored one.
        transaction.replace(R.id.id_content, new DiscoveryNewFragment());
        // No back-stack entry is added, so Back closes the activity rather than popping the
        // fragment.
        transaction.commit();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_route, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        // Only the search item is handled here; every item still reaches super, whose result is
        // what gets returned and reported.
        if(id == R.id.menu_search){
            ActivityLauncher.startActivity(this, TrackSearchFilterActivity.class);
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
