/*
 * Hosts the circle home screen: two tabs, a personal list and a full list, paged in a ViewPager
 * under a page indicator. The share flag read from the launch extras is passed to both tab
 * fragments and to the search screen opened from the right title button. onCreate must find the
 * views and read the flag before initView builds the pages.
 */
package com.belvivex.circlelib.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.module.all.CircleAllFragment;
import com.belvivex.circlelib.module.my.CircleMyFragment;
import com.belvivex.circlelib.module.search.CircleSearchActivity;
import com.belvivex.circlelib.ui.widget.CirclePageIndicator;
import com.belvivex.circlelib.utils.CircleTinyPref;

import java.util.ArrayList;
import java.util.List;

public class CircleHomeActivity extends CircleBaseTitleActivity {

    ViewPager mPager;
    CirclePageIndicator mPageIndicator;

    private List<Fragment> fragments = new ArrayList<>();
    private CircleChannelPagerAdapter mChannelsAdapter;
    private List<String> mTabName = new ArrayList<>();

    private boolean isShare;

    /**
     * Extras carry the share flag under the key onCreate reads, and the new-task flag lets a
     * non-Activity context start this screen.
     */
    public static void launch(Context context, boolean isShare) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShare", isShare);
        Intent intent = new Intent(context, CircleHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_act_home);
        // The preference store is set up against the application instance before any tab fragment
        // is created.
        CircleTinyPref.getInstance().init(SixfootLibApplication.getInstance());

        mPager = (ViewPager) findViewById(R.id.view_pager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.pager_tab);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isShare = bundle.getBoolean("isShare", false);
        }
        initView();
    }

    private void initView() {
        setTitleMiddle("圈子");
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleRight(R.drawable.circle_icon_search);
        setTitleDivider(R.color.circle_divider_color);

        UserInfoInstance.instance.getUserInfo();

        mChannelsAdapter = new CircleChannelPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(mChannelsAdapter);

        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        mPager.setOffscreenPageLimit(2);

        // The indicator is bound while the adapter is still empty. The two notifyDataSetChanged
        // calls below make the pager and the tabs pick up the pages added afterwards.
        mPageIndicator.setViewPager(mPager);

        fragments.add(CircleMyFragment.newInstance(isShare));
        fragments.add(CircleAllFragment.newInstance(isShare));
        mTabName.add("我的");
        mTabName.add("全部");

        mChannelsAdapter.setTitles(mTabName);
        mChannelsAdapter.setChannelFragments(fragments);
        mChannelsAdapter.notifyDataSetChanged();
        mPageIndicator.notifyDataSetChanged();
    }

    @Override
    public void onClickRight() {
        CircleSearchActivity.launch(this, isShare);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
