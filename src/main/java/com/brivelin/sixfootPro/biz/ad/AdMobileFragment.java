/*
 * Shows one ad card only when the stored "isShowAdMobile" flag is true, and otherwise hides the
 * root view. When the flag is on, onViewCreated builds a 960x600 request with the search unit id,
 * attaches a callback and keeps the request in the inherited callList. On success, bindAd writes
 * the same size and unit id back onto the response, then fills the image, title and description
 * and wires the click. Views are looked up through findCachedView, which keeps findViewById
 * results in a map keyed by id; onDestroyView clears that map.
 */
package com.brivelin.sixfootPro.biz.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService;
import com.brivelin.v2.biz.sixfootAD.SixfootADArguments;
import com.brivelin.v2.entity.Content;
import com.brivelin.v2.entity.ResponseSixfootADBean;

import f.b_2;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdMobileFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_information_item, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The default of false means a missing preference hides the ad rather than requesting one.
        boolean isShowAd = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).getBoolean("isShowAdMobile", false);
        if(isShowAd) {
            // 960 and 600 are the requested width and height; bindAd later copies the same three
            // values onto the response.
            b_2<ResponseSixfootADBean> ads = SixfootADApiService.Companion.create().getAd(SixfootADArguments.Companion.getArguments(960, 600, SixfootADArguments.Companion.getUNIT_ID_SEARCH()));
            ads.a(new ApiCallback<ResponseSixfootADBean>() {
                @Override
                public void onSuccess(ResponseSixfootADBean data) {
                    bindAd(data);
                }

                @Override
                public void onFailure(b_2<ResponseSixfootADBean> call, @Nullable Throwable e) {
                }

                @Override
                public void onFinish() {
                }

                // Fills the card from the response: the first image is required, while title and
                // description are optional. With images ["a","b"] and an empty title, only "a" is
                // loaded, the title view keeps its layout state, and the description is shown if
                // non-empty.
                void bindAd(@NotNull final ResponseSixfootADBean response) {
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    response.setWidth(960);
                    response.setHeight(600);
                    response.setUnitId(SixfootADArguments.Companion.getUNIT_ID_SEARCH());
                    // The root and image are made visible before the image list is checked, so an
                    // empty list ends with the root GONE even though this line ran.
                    rootView.setVisibility(View.VISIBLE);
                    ImageView ivAdView = (ImageView) findCachedView(R.id.ivAdView);
                    Intrinsics.checkExpressionValueIsNotNull(ivAdView, "ivAdView");
                    ivAdView.setVisibility(0);
                    List<String> imgs = null;
                    if (response.getMaterial() != null) {
                        Content content = response.getMaterial().getContent();
                        if(content != null)
                            imgs = content.getImages();
                    }
                    // A missing material, content or image list, or an empty list, hides the
                    // root view. Only the first image is shown.
                    if(imgs == null || imgs.isEmpty()) {
                        rootView.setVisibility(View.GONE);
                        return;
                    }
                    GlideUtils.loadImage(imgs.get(0), (ImageView) findCachedView(R.id.ivAdView));
                    // Material and content are non-null here, because a null at either level
                    // leaves imgs null and returns above.
                    if(!TextUtils.isEmpty(response.getMaterial().getContent().getTitle())) {
                        TextView tvTitle = (TextView) findCachedView(R.id.tvAdTitle);
                        Intrinsics.checkExpressionValueIsNotNull(tvTitle, "tvAdTitle");
                        tvTitle.setVisibility(0);
                        TextView tvTitle2 = (TextView) findCachedView(R.id.tvAdTitle);
                        Intrinsics.checkExpressionValueIsNotNull(tvTitle2, "tvAdTitle");
                        tvTitle2.setText(response.getMaterial().getContent().getTitle());
                    }
                    if(!TextUtils.isEmpty(response.getMaterial().getContent().getDescription())) {
                        TextView tvDescription = (TextView) findCachedView(R.id.tvAdDescription);
                        Intrinsics.checkExpressionValueIsNotNull(tvDescription, "tvAdDescription");
                        tvDescription.setVisibility(0);
                        TextView tvDescription2 = (TextView) findCachedView(R.id.tvAdDescription);
                        Intrinsics.checkExpressionValueIsNotNull(tvDescription2, "tvAdDescription");
                        tvDescription2.setText(response.getMaterial().getContent().getDescription());
                    }

                    // Called with false once the ad is bound, and with true on each click below.
                    SixfootADApiService.Companion.performShowLinks(response, false);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public final void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            WebPageActivity.start(getActivity(), response.getMaterial().getLanding_page_url());
                            SixfootADApiService.Companion.performShowLinks(response, true);
                        }
                    });
                }

            });
            // The request object is stored in the inherited callList with the fragment's other
            // calls.
            this.callList.add(ads);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a view id to the view found for it under getView(); it is created lazily on first
     * lookup.
     */
    private HashMap viewCache;

    /**
     * Returns null without caching when the fragment has no view yet or any more. A null result
     * from findViewById is stored, but because a stored null reads as a miss, the next call
     * searches again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(i);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops a later view hierarchy, after the fragment is re-shown, from being
        // served views from the destroyed one.
        this.clearViewCache();
    }
}
