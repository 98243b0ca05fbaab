/*
 * Shows the places a given user has been by hosting SelfBeanToPlaceListFragment under the toolbar.
 * start puts the target user id into the "userId" extra. onCreate reads it back and passes it to
 * the fragment, which is placed in R.id.id_content. The Unbinder returned by ButterKnife.bind is
 * kept so onDestroy can release the bindings.
 */
package com.brivelin.sixfoot.activity.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.self.SelfBeanToPlaceListFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class MoreDestinationActivity extends BaseToolbarActivity {

    private String targetUserId;

    Unbinder unbinder;

    public static void start(final Context context, String foreignUserId) {
        Intent intent = new Intent();
        intent.setClass(context, MoreDestinationActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("userId", foreignUserId);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readUserId();
        setTitle("ta去过");
        showBack();
        unbinder = ButterKnife.bind(this);

        showTripsFragment();
    }

    private void readUserId() {
        targetUserId = getIntent().getStringExtra("userId");
    }

    private void showTripsFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever id_content holds, so each onCreate, including one after the
        // activity is recreated, installs a new fragment for the current id.
        SelfBeanToPlaceListFragment fragment = SelfBeanToPlaceListFragment.newInstance(targetUserId);
        beginTransaction.replace(R.id.id_content, fragment);
        beginTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is set in onCreate, so this call relies on onCreate having reached
        // ButterKnife.bind.
        unbinder.unbind();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_recommend;
    }
}
