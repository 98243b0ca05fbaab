/*
 * Shows a tabbed pager of pages from TravelReferencePagerAdapter. Its title is chosen by the
 * "frompublic" intent extra. launch starts it without that extra, so screens opened through launch
 * get the second title.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.TravelReferencePagerAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.views.CustomViewPager;

public class ReferenceAddActivity extends BaseToolbarActivity {

    CustomViewPager pager;
    TabLayout tabs;

    private TravelReferencePagerAdapter tabAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ReferenceAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_track_reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1 gives "添加线路"; any other value, including the default 0 when the extra is
        // absent, gives "添加循迹".
        if(getIntent().getIntExtra("frompublic",0)==1) {
            setTitle("添加线路");
        }else {
            setTitle("添加循迹");
        }

        // Binding must happen before pager and tabs are used below.
        ButterKnife.bind(this);

        showBack();

        tabAdapter = new TravelReferencePagerAdapter(getSupportFragmentManager(), this);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(tabAdapter);
        pager.setSwipeEnabled(true);

        // Tabs are built from the adapter after it is set, so they match its pages.
        tabs.setupWithViewPager(pager);
    }
}
