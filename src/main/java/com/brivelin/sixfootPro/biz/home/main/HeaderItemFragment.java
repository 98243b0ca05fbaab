/*
 * Shows one home-page header entry: a cover image, a title and a subtitle taken from a
 * MainPageBean.TargetDataBean, and opens that entry's link when tapped. newInstance puts the item
 * into the arguments Bundle, and onCreate reads it back into targetData. onCreateView then
 * inflates the layout and binds the views, onViewCreated fills them, and onDestroyView releases
 * the bindings. Each step relies on what the step before it set, so they must run in that
 * lifecycle order.
 */
package com.brivelin.sixfootPro.biz.home.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideApp;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.biz.homepage.HomePageFragment;
import com.belvivex.circlelib.R;

public class HeaderItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stores the item as a Serializable under the "item" key, which onCreate reads back. Create
     * the fragment through this method, because onCreate calls getArguments() without checking it
     * for null.
     */
    public static HeaderItemFragment newInstance(MainPageBean.TargetDataBean item) {
        HeaderItemFragment fragment = new HeaderItemFragment();

        Bundle arg = new Bundle();
        arg.putSerializable("item", item);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Set in onCreate and read by onViewCreated and onClick; it is null until onCreate has run.
     */
    MainPageBean.TargetDataBean targetData;
    /**
     * Holds the bindings made in onCreateView until onDestroyView releases them.
     */
    Unbinder unbinder;
    @BindView(R.id.cover)
    RatioImageView cover;
    @BindView(com.brivelin.sixfoot.R.id.tvTitle)
    TextView tvTitle;
    @BindView(com.brivelin.sixfoot.R.id.tvSubTitle)
    TextView tvSubTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetData = (MainPageBean.TargetDataBean) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.brivelin.sixfoot.R.layout.pro_main_fragment_header_item, container, false);
        // Fills cover, tvTitle and tvSubTitle from the inflated view. A view that is missing or
        // has another type throws at this point.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first image is used. An empty list throws IndexOutOfBoundsException before any
        // view is filled.
        String coverUrl = targetData.getImgs().get(0);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Passes the screen width and half of it to miniThumb, so a 1080-pixel-wide screen gives
        // 1080 and 540. The placeholder drawable shows until the image arrives.
        GlideApp.with(getContext())
                .load(coverUrl)
                .miniThumb(screenWidth, screenWidth / 2)
                .placeholder(com.brivelin.sixfoot.R.drawable.default_photo)
                .into(cover);

        tvTitle.setText(targetData.getTitle());
        tvSubTitle.setText(targetData.getDesc());
        // The whole root view is the click target, and its clicks go to onClick.
        view.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields so the fragment keeps no views once they are destroyed. A
        // second unbind on the same Unbinder throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A link opens only when the clicked view's id is viewHeaderItem; any other id does
            // nothing.
            case com.brivelin.sixfoot.R.id.viewHeaderItem:
                HomePageFragment.openLink(getContext(), targetData.getData_type(), targetData.getLink_data());
                break;
        }
    }
}
