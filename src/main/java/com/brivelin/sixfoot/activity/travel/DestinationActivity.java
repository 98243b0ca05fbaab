/*
 * Shows a toolbar screen with a back action whose content area holds a place-list fragment set to
 * every place type. Views are bound after the base onCreate, the fragment is committed right
 * after, and the binding is released in onDestroy.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.fragments.PlaceListFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class DestinationActivity extends BaseToolbarActivity {
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("目的地");
        showBack();

        unbinder = ButterKnife.bind(this);

        showPlaceList();
    }

    private void showPlaceList() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.id_content, so a recreated activity ends up
        // with one list in that container rather than two.
        transaction.replace(R.id.id_content, PlaceListFragment.newInstance(PlaceListType.PlaceType.ALL));
        transaction.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_recommend;
    }

}
