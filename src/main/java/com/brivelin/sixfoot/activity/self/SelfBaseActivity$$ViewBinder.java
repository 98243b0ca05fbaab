/*
 * Connects each annotated view field of a SelfBaseActivity to the view with the matching id in a
 * source, and returns an unbinder that later sets those same fields to null. bind looks up every
 * id through the Finder, casts the view to the field's declared type and assigns it.
 * createUnbinder supplies the unbinder object. The InnerUnbinder holds the target until unbind is
 * called once; after that it drops the reference and refuses further calls.
 */
package com.brivelin.sixfoot.activity.self;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.MyGridViewNotScroll;
import com.brivelin.sixfoot.views.MyListView;

/**
 * The type bound T must be SelfBaseActivity or a subclass, because every assignment writes
 * directly to that activity's package-visible view fields.
 */
public class SelfBaseActivity$$ViewBinder<T extends SelfBaseActivity> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup, and then each id is handled as a find-then-cast
   * pair. Every lookup is a required one, so the layout must contain all 17 ids. ButterKnife's
   * findRequiredView throws when an id is absent, which stops binding part way with the earlier
   * fields already set.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The descriptive string only names the field in the error raised when the view is missing or
    // has the wrong type. It does not affect which view is found.
    view = finder.findRequiredView(source, R.id.tv_slefbase_place_icon, "field 'tv_slefbase_place_icon'");
    target.tv_slefbase_place_icon = finder.castView(view, R.id.tv_slefbase_place_icon, "field 'tv_slefbase_place_icon'");
    view = finder.findRequiredView(source, R.id.tv_slefbase_trip_icon, "field 'tv_slefbase_trip_icon'");
    target.tv_slefbase_trip_icon = finder.castView(view, R.id.tv_slefbase_trip_icon, "field 'tv_slefbase_trip_icon'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_sendmsg, "field 'tv_selfbase_sendmsg'");
    target.tv_selfbase_sendmsg = finder.castView(view, R.id.tv_selfbase_sendmsg, "field 'tv_selfbase_sendmsg'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_nickname, "field 'tv_selfbase_nickname'");
    target.tv_selfbase_nickname = finder.castView(view, R.id.tv_selfbase_nickname, "field 'tv_selfbase_nickname'");
    view = finder.findRequiredView(source, R.id.tv_common_left, "field 'tv_common_left'");
    target.tv_common_left = finder.castView(view, R.id.tv_common_left, "field 'tv_common_left'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_tripcount, "field 'tv_selfbase_tripcount'");
    target.tv_selfbase_tripcount = finder.castView(view, R.id.tv_selfbase_tripcount, "field 'tv_selfbase_tripcount'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_notrip, "field 'tv_selfbase_notrip'");
    target.tv_selfbase_notrip = finder.castView(view, R.id.tv_selfbase_notrip, "field 'tv_selfbase_notrip'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_destination_count, "field 'tv_selfbase_destination_count'");
    target.tv_selfbase_destination_count = finder.castView(view, R.id.tv_selfbase_destination_count, "field 'tv_selfbase_destination_count'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_nodestination, "field 'tv_selfbase_nodestination'");
    target.tv_selfbase_nodestination = finder.castView(view, R.id.tv_selfbase_nodestination, "field 'tv_selfbase_nodestination'");
    view = finder.findRequiredView(source, R.id.tv_selfbase_follow, "field 'tv_selfbase_follow'");
    target.tv_selfbase_follow = finder.castView(view, R.id.tv_selfbase_follow, "field 'tv_selfbase_follow'");
    // castView takes its target type from the field, so this view must really be a MyListView in
    // the layout, or the cast fails with the given field name.
    view = finder.findRequiredView(source, R.id.mylx_trip, "field 'mylx_trip'");
    target.mylx_trip = finder.castView(view, R.id.mylx_trip, "field 'mylx_trip'");
    view = finder.findRequiredView(source, R.id.ll_common_right, "field 'll_common_right'");
    target.ll_common_right = finder.castView(view, R.id.ll_common_right, "field 'll_common_right'");
    view = finder.findRequiredView(source, R.id.iv_selfbase_headphoto, "field 'iv_selfbase_headphoto'");
    target.iv_selfbase_headphoto = finder.castView(view, R.id.iv_selfbase_headphoto, "field 'iv_selfbase_headphoto'");
    view = finder.findRequiredView(source, R.id.rl_selfbase_trips_more, "field 'rl_selfbase_trips_more'");
    target.rl_selfbase_trips_more = finder.castView(view, R.id.rl_selfbase_trips_more, "field 'rl_selfbase_trips_more'");
    view = finder.findRequiredView(source, R.id.rl_selfbase_place_more, "field 'rl_selfbase_place_more'");
    target.rl_selfbase_place_more = finder.castView(view, R.id.rl_selfbase_place_more, "field 'rl_selfbase_place_more'");
    view = finder.findRequiredView(source, R.id.mg_ns_selfbase_destination, "field 'mg_ns_selfbase_destination'");
    target.mg_ns_selfbase_destination = finder.castView(view, R.id.mg_ns_selfbase_destination, "field 'mg_ns_selfbase_destination'");
    view = finder.findRequiredView(source, R.id.sc_selfbase, "field 'sc_selfbase'");
    target.sc_selfbase = finder.castView(view, R.id.sc_selfbase, "field 'sc_selfbase'");
    // Keep this unbinder and call unbind when the views go away, so the activity no longer holds
    // them.
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return an unbinder that also clears its own extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SelfBaseActivity> implements Unbinder {
    /**
     * A null target means the bindings were already cleared. unbind relies on this as its only
     * state.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind is rejected rather than ignored, so a double release shows up as an
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // The reference is cleared only after clearFields succeeds, and from then on any repeat call
      // hits the check above.
      target = null;
    }

    /**
     * This must list exactly the fields bind assigns. A field added to bind but left out here
     * would keep its view after unbind.
     */
    protected void clearFields(T target) {
      target.tv_slefbase_place_icon = null;
      target.tv_slefbase_trip_icon = null;
      target.tv_selfbase_sendmsg = null;
      target.tv_selfbase_nickname = null;
      target.tv_common_left = null;
      target.tv_selfbase_tripcount = null;
      target.tv_selfbase_notrip = null;
      target.tv_selfbase_destination_count = null;
      target.tv_selfbase_nodestination = null;
      target.tv_selfbase_follow = null;
      target.mylx_trip = null;
      target.ll_common_right = null;
      target.iv_selfbase_headphoto = null;
      target.rl_selfbase_trips_more = null;
      target.rl_selfbase_place_more = null;
      target.mg_ns_selfbase_destination = null;
      target.sc_selfbase = null;
    }
  }
}
