/*
 * Wires the trip map fragment's views and click handlers on top of the base map binder. bind lets
 * the base class bind its own views first. It then looks up each required view by id and casts it
 * into the matching fragment field. For every clickable view it stores the view on the unbinder
 * and attaches a debouncing listener that calls back into the fragment. createUnbinder decides
 * which unbinder type the base bind builds, so bind can cast it to InnerUnbinder. Unbinding runs
 * the base unbind first, then detaches each stored listener and nulls the fields set here.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velneria.ads.R;
import com.brivelin.sixfootPro.map.MapFragment;
import com.brivelin.sixfootPro.map.MapFragment$$ViewBinder;

/**
 * Needed for the cast of the base-typed target back to T inside InnerUnbinder.unbind.
 */
@SuppressWarnings("unchecked")
public class TripDetailMapFragmentV2$$ViewBinder<T extends TripDetailMapFragmentV2> extends MapFragment$$ViewBinder<T> {

    /**
     * Each lookup uses findRequiredView, which throws with the quoted description if the id is
     * absent from source. Every view below must therefore exist in the layout; a missing one
     * aborts binding at that point.
     */
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast expects super.bind to return the object built by createUnbinder below; any
        // other Unbinder type would fail here with a ClassCastException before a single view of
        // this class is bound.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        // One scratch variable is reused for every lookup, so a view whose listener must be
        // removed later is copied into a field of the unbinder before the next lookup overwrites
        // it.
        View view;
        view = finder.findRequiredView(source, R.id.zB, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.zB, "field 'progressBar'");
        // The description names both the field and the handler because this id backs both; it is
        // the text reported if the view is missing.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btnRetry, "field 'btnRetry' and method 'onClickAction'");
        target.btnRetry = finder.castView(view, com.brivelin.sixfoot.R.id.btnRetry, "field 'btnRetry'");
        // Kept so unbindViews can clear this listener after the fragment field has been nulled.
        unbinder.retryView = view;
        // A debouncing listener drops further clicks on any debounced view until a re-enable
        // posted to the main thread runs, then forwards the clicked view to onClickAction, which
        // switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        // Views without a handler are looked up and cast in one expression and are not kept on the
        // unbinder, since there is no listener to detach.
        target.loading = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.loading, "field 'loading'"), com.brivelin.sixfoot.R.id.loading, "field 'loading'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tv_gradient_color_type, "field 'tvGradientColorType' and method 'onClickAction'");
        target.tvGradientColorType = finder.castView(view, com.brivelin.sixfoot.R.id.tv_gradient_color_type, "field 'tvGradientColorType'");
        unbinder.gradientColorTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        target.tvGradientLeft = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tv_gradient_left, "field 'tvGradientLeft'"), com.brivelin.sixfoot.R.id.tv_gradient_left, "field 'tvGradientLeft'");
        target.tvGradientRight = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tv_gradient_right, "field 'tvGradientRight'"), com.brivelin.sixfoot.R.id.tv_gradient_right, "field 'tvGradientRight'");
        // No castView here: the field is a plain View, so the found view is assigned as is.
        target.viewColorPace = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.view_color_pace, "field 'viewColorPace'");
        target.footprintRecyclerView = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.footprint, "field 'footprintRecyclerView'"), com.brivelin.sixfoot.R.id.footprint, "field 'footprintRecyclerView'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.fullScreenNow, "field 'fullScreenViewNow' and method 'onClickAction'");
        target.fullScreenViewNow = finder.castView(view, com.brivelin.sixfoot.R.id.fullScreenNow, "field 'fullScreenViewNow'");
        unbinder.fullScreenNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        // This handler takes no arguments, so the clicked view is dropped and the fragment reads
        // the selected footprint from its own state.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.llFootprintPopup, "field 'llFootprintPopup' and method 'onClickFootprintCover'");
        target.llFootprintPopup = finder.castView(view, com.brivelin.sixfoot.R.id.llFootprintPopup, "field 'llFootprintPopup'");
        unbinder.footprintPopupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFootprintCover();
            }
        });
        target.startTime = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.startTime, "field 'startTime'"), com.brivelin.sixfoot.R.id.startTime, "field 'startTime'");
        target.footprintDescription = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.footprintDescription, "field 'footprintDescription'"), com.brivelin.sixfoot.R.id.footprintDescription, "field 'footprintDescription'");
        target.footprintCover = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.footprintCover, "field 'footprintCover'"), com.brivelin.sixfoot.R.id.footprintCover, "field 'footprintCover'");
        target.ivFootprintElevation = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ivFootprintElevation, "field 'ivFootprintElevation'"), com.brivelin.sixfoot.R.id.ivFootprintElevation, "field 'ivFootprintElevation'");
        target.ivFootprintPlace = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ivFootprintPlace, "field 'ivFootprintPlace'"), com.brivelin.sixfoot.R.id.ivFootprintPlace, "field 'ivFootprintPlace'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
        target.ibPlayAudio = finder.castView(view, com.brivelin.sixfoot.R.id.ibPlayAudio, "field 'ibPlayAudio'");
        unbinder.playAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlayAudio();
            }
        });
        target.tvCurrentTime = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvCurrentTime, "field 'tvCurrentTime'"), com.brivelin.sixfoot.R.id.tvCurrentTime, "field 'tvCurrentTime'");
        target.audioSeekBar = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.audioSeekBar, "field 'audioSeekBar'"), com.brivelin.sixfoot.R.id.audioSeekBar, "field 'audioSeekBar'");
        target.tvTotalTime = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvTotalTime, "field 'tvTotalTime'"), com.brivelin.sixfoot.R.id.tvTotalTime, "field 'tvTotalTime'");
        target.llAudio = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.llAudio, "field 'llAudio'"), com.brivelin.sixfoot.R.id.llAudio, "field 'llAudio'");
        target.ibPlayVideo = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ibPlayVideo, "field 'ibPlayVideo'"), com.brivelin.sixfoot.R.id.ibPlayVideo, "field 'ibPlayVideo'");
        target.rlGradientView = finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.rlGradientView, "field 'rlGradientView'"), com.brivelin.sixfoot.R.id.rlGradientView, "field 'rlGradientView'");
        // Both footprint action buttons share onClickFootprintPop, which tells them apart by view
        // id.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btnFootprintCollect, "field 'btnFootprintCollect' and method 'onClickFootprintPop'");
        target.btnFootprintCollect = finder.castView(view, com.brivelin.sixfoot.R.id.btnFootprintCollect, "field 'btnFootprintCollect'");
        unbinder.collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFootprintPop(p0);
            }
        });
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btnFootprintNavigationTo, "field 'btnFootprintNavigationTo' and method 'onClickFootprintPop'");
        target.btnFootprintNavigationTo = finder.castView(view, com.brivelin.sixfoot.R.id.btnFootprintNavigationTo, "field 'btnFootprintNavigationTo'");
        unbinder.navigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFootprintPop(p0);
            }
        });
        // From here on the views are bound only for their click handler. No fragment field is set,
        // so the unbinder's field is the sole reference kept for detaching the listener.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btn_mapStyle, "method 'onClickAction'");
        unbinder.mapStyleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btn_myPosition, "method 'onClickAction'");
        unbinder.myPositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        // These two buttons are found by literal integer ids instead of R constants; they also
        // route to onClickAction, whose default branch hands unmatched ids to the base class.
        view = finder.findRequiredView(source, 2131296633, "method 'onClickAction'");
        unbinder.mapButtonFirst = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        view = finder.findRequiredView(source, 2131296634, "method 'onClickAction'");
        unbinder.mapButtonSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.fullScreen, "method 'onClickAction'");
        unbinder.fullScreenToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });
        // The fragment stores this in its unbinder field in onCreateView.
        return unbinder;
    }

    /**
     * Overridden so the base bind creates this subclass's unbinder, which carries the extra view
     * fields used in unbindViews.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the clickable views found in bind; each field is set there and read once in
     * unbindViews to remove its listener.
     */
    protected static class InnerUnbinder<T extends TripDetailMapFragmentV2> extends MapFragment$$ViewBinder.InnerUnbinder {
        View retryView;
        View gradientColorTypeView;
        View fullScreenNowView;
        View footprintPopupView;
        View playAudioView;
        View collectView;
        View navigationView;
        View mapStyleView;
        View myPositionView;
        View mapButtonFirst;
        View mapButtonSecond;
        View fullScreenToggleView;

        /**
         * The base signature takes a MapFragment, so the target is cast to T and handed to
         * unbindViews; the base unbinding runs from there rather than here.
         */
        @Override
        protected void unbind(MapFragment target) {
            unbindViews((T) target);
        }

        protected InnerUnbinder(T target) {
            super(target);
        }

        protected void unbindViews(T target) {
            // Base bindings are released first, then this class's own. For views with both a field
            // and a handler, the listener is cleared before the field is nulled. The last five
            // views only have their listener cleared, because no field was set for them.
            super.unbind(target);

            target.progressBar = null;
            retryView.setOnClickListener(null);
            target.btnRetry = null;
            target.loading = null;
            gradientColorTypeView.setOnClickListener(null);
            target.tvGradientColorType = null;
            target.tvGradientLeft = null;
            target.tvGradientRight = null;
            target.viewColorPace = null;
            target.footprintRecyclerView = null;
            fullScreenNowView.setOnClickListener(null);
            target.fullScreenViewNow = null;
            footprintPopupView.setOnClickListener(null);
            target.llFootprintPopup = null;
            target.startTime = null;
            target.footprintDescription = null;
            target.footprintCover = null;
            target.ivFootprintElevation = null;
            target.ivFootprintPlace = null;
            playAudioView.setOnClickListener(null);
            target.ibPlayAudio = null;
            target.tvCurrentTime = null;
            target.audioSeekBar = null;
            target.tvTotalTime = null;
            target.llAudio = null;
            target.ibPlayVideo = null;
            target.rlGradientView = null;
            collectView.setOnClickListener(null);
            target.btnFootprintCollect = null;
            navigationView.setOnClickListener(null);
            target.btnFootprintNavigationTo = null;
            mapStyleView.setOnClickListener(null);
            myPositionView.setOnClickListener(null);
            mapButtonFirst.setOnClickListener(null);
            mapButtonSecond.setOnClickListener(null);
            fullScreenToggleView.setOnClickListener(null);
        }
    }
}
