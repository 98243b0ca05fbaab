/*
 * Shows the discovery screen as a swipeable view pager with a search and QR code menu. The pager
 * adapter is built once in onCreate, and onCreateView binds the views. onViewCreated then attaches
 * the adapter, and onDestroy unbinds the views and drops the adapter. Search opens a filter
 * activity, and QR code starts a barcode scan.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.integration.android.IntentIntegrator;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.CaptureActivityAnyOrientation;
import com.brivelin.sixfoot.activity.TrackSearchFilterActivity;
import com.brivelin.sixfoot.adapters.DiscoveryPagerAdapter;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.views.CustomViewPager;

public class DiscoveryMainFragment extends BaseFragment {
    /**
     * Set by onCreateView and unbound in onDestroy, so onDestroy expects onCreateView to have run
     * first.
     */
    Unbinder unbinder;

    @BindView(R.id.view_pager)
    CustomViewPager pager;

    /**
     * Kept across view recreation, since it is built in onCreate rather than onCreateView.
     */
    private DiscoveryPagerAdapter pagerAdapter;

    public DiscoveryMainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag, the framework never calls onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // Given the child fragment manager, so pages it creates belong to this fragment rather
        // than to the activity.
        pagerAdapter = new DiscoveryPagerAdapter(getChildFragmentManager(), getActivity());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_record_main, container, false);
        // Fills pager, which onViewCreated needs non-null when it sets the adapter.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                startActivity(new Intent(getActivity(), TrackSearchFilterActivity.class));
                break;
            case R.id.menu_qr_code:
                // The integrator is built on the host activity, so the scan result is delivered to
                // the activity's onActivityResult, not to this fragment.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.setPrompt("对准示例网站或宣传单上的行程二维码扫描");
                integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
                integrator.initiateScan();
                break;
        }
        // Handled and unhandled items both return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Re-attaches the same adapter each time a new view is created.
        pager.setAdapter(pagerAdapter);

        pager.setSwipeEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        pagerAdapter = null;
    }
}
