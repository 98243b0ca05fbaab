/*
 * Binds a TripDetailActivityV2 to its layout. The constructor fills fourteen view fields on the
 * activity and gives eight of those views a debounced click listener that calls the activity's
 * onClickView with the clicked view. The activity is held in target, and the eight click-bound
 * views are also kept in this binding's own fields so unbind can remove their listeners. unbind
 * nulls every field, detaches each listener and finally drops target, which makes a second unbind
 * fail fast.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontButtonView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

/**
 * Implements ButterKnife's Unbinder, so whoever gets this object back is expected to keep it and
 * call unbind on it once.
 */
public class TripDetailActivityV2_ViewBinding<T extends TripDetailActivityV2> implements Unbinder {
    /**
     * Set by the constructor and cleared at the end of unbind; a null value marks a binding that
     * was already released.
     */
    protected T target;
    /**
     * These views are kept only so their click listeners can be detached in unbind.
     */
    private View viewFrameMapDummy;
    private View viewBtnTripSync;
    private View viewBtnTripDownload;
    private View viewBtnTripUpload;
    private View viewTvCollect;
    private View viewTvTripReference;
    private View viewTvComment;
    private View viewTvShare;

    @UiThread
    public TripDetailActivityV2_ViewBinding(final T target, View source) {
        this.target = target;
        // Each lookup throws IllegalStateException if the id is missing or the view has another
        // type, naming the field from the quoted text.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.mainContent = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
        // frameMapDummy is both a typed FrameLayout field and a click source, so it is fetched as
        // a plain View first and cast afterwards.
        View view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.frameMapDummy, "field 'frameMapDummy' and method 'onClickView'");
        target.frameMapDummy = Utils.castView(view, com.brivelin.sixfoot.R.id.frameMapDummy, "field 'frameMapDummy'", FrameLayout.class);
        this.viewFrameMapDummy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every click source in this binding routes to onClickView, which receives the
                // view and has to branch on it.
                target.onClickView(p0);
            }
        });
        target.llBottomBar = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.llBottomBar, "field 'llBottomBar'", LinearLayout.class);
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.btnTripSync, "field 'btnTripSync' and method 'onClickView'");
        // castView checks that the found view is the app's IconFontButtonView and throws if it is
        // any other type.
        target.btnTripSync = Utils.castView(view, com.brivelin.sixfoot.R.id.btnTripSync, "field 'btnTripSync'", IconFontButtonView.class);
        this.viewBtnTripSync = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.btnTripDownload, "field 'btnTripDownload' and method 'onClickView'");
        target.btnTripDownload = Utils.castView(view, com.brivelin.sixfoot.R.id.btnTripDownload, "field 'btnTripDownload'", IconFontButtonView.class);
        this.viewBtnTripDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.btnTripUpload, "field 'btnTripUpload' and method 'onClickView'");
        target.btnTripUpload = Utils.castView(view, com.brivelin.sixfoot.R.id.btnTripUpload, "field 'btnTripUpload'", IconFontButtonView.class);
        this.viewBtnTripUpload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.tvCollect, "field 'tvCollect' and method 'onClickView'");
        // The four bottom-bar text actions are IconFontTextView, not the button type used above; a
        // layout using a button here fails the cast.
        target.tvCollect = Utils.castView(view, com.brivelin.sixfoot.R.id.tvCollect, "field 'tvCollect'", IconFontTextView.class);
        this.viewTvCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.tvTripReference, "field 'tvTripReference' and method 'onClickView'");
        target.tvTripReference = Utils.castView(view, com.brivelin.sixfoot.R.id.tvTripReference, "field 'tvTripReference'", IconFontTextView.class);
        this.viewTvTripReference = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.tvComment, "field 'tvComment' and method 'onClickView'");
        target.tvComment = Utils.castView(view, com.brivelin.sixfoot.R.id.tvComment, "field 'tvComment'", IconFontTextView.class);
        this.viewTvComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.tvShare, "field 'tvShare' and method 'onClickView'");
        target.tvShare = Utils.castView(view, com.brivelin.sixfoot.R.id.tvShare, "field 'tvShare'", IconFontTextView.class);
        this.viewTvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call throws here instead of
        // failing later with a NullPointerException on a cleared view field.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.recyclerView = null;
        target.toolbar = null;
        target.collapsingToolbar = null;
        target.appbar = null;
        target.mainContent = null;
        target.frameMapDummy = null;
        target.llBottomBar = null;
        target.btnTripSync = null;
        target.btnTripDownload = null;
        target.btnTripUpload = null;
        target.tvCollect = null;
        target.tvTripReference = null;
        target.tvComment = null;
        target.tvShare = null;
        // Listeners are removed after the fields are nulled, and each stored view is dropped right
        // after its listener, so the views stop referring to the activity.
        this.viewFrameMapDummy.setOnClickListener(null);
        this.viewFrameMapDummy = null;
        this.viewBtnTripSync.setOnClickListener(null);
        this.viewBtnTripSync = null;
        this.viewBtnTripDownload.setOnClickListener(null);
        this.viewBtnTripDownload = null;
        this.viewBtnTripUpload.setOnClickListener(null);
        this.viewBtnTripUpload = null;
        this.viewTvCollect.setOnClickListener(null);
        this.viewTvCollect = null;
        this.viewTvTripReference.setOnClickListener(null);
        this.viewTvTripReference = null;
        this.viewTvComment.setOnClickListener(null);
        this.viewTvComment = null;
        this.viewTvShare.setOnClickListener(null);
        this.viewTvShare = null;
        // Cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
