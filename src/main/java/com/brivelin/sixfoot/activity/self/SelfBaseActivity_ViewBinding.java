/*
 * Finds seventeen views under the source root by id and assigns each to the matching field of the
 * activity; unbind then sets those same fields back to null and forgets the activity. The
 * constructor and unbind must touch the same set of fields, so adding a bound view means one
 * lookup line here and one null assignment in unbind. Construction must happen on the UI thread
 * after the layout holding all these ids is inflated, because every lookup is required.
 */
package com.brivelin.sixfoot.activity.self;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.MyGridViewNotScroll;
import com.brivelin.sixfoot.views.MyListView;

public class SelfBaseActivity_ViewBinding<T extends SelfBaseActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup aborts the whole binding with an exception naming the field if its id is absent or
   * its view has a different type, so fields after a failed one stay unset.
   */
  @UiThread
  public SelfBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_slefbase_place_icon = Utils.findRequiredViewAsType(source, R.id.tv_slefbase_place_icon, "field 'tv_slefbase_place_icon'", TextView.class);
    target.tv_slefbase_trip_icon = Utils.findRequiredViewAsType(source, R.id.tv_slefbase_trip_icon, "field 'tv_slefbase_trip_icon'", TextView.class);
    target.tv_selfbase_sendmsg = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_sendmsg, "field 'tv_selfbase_sendmsg'", TextView.class);
    target.tv_selfbase_nickname = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_nickname, "field 'tv_selfbase_nickname'", TextView.class);
    // tv_common_left and ll_common_right use ids without the selfbase prefix, but they are bound
    // like the rest and must still be present in this activity's layout.
    target.tv_common_left = Utils.findRequiredViewAsType(source, R.id.tv_common_left, "field 'tv_common_left'", TextView.class);
    target.tv_selfbase_tripcount = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_tripcount, "field 'tv_selfbase_tripcount'", TextView.class);
    target.tv_selfbase_notrip = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_notrip, "field 'tv_selfbase_notrip'", TextView.class);
    target.tv_selfbase_destination_count = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_destination_count, "field 'tv_selfbase_destination_count'", TextView.class);
    target.tv_selfbase_nodestination = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_nodestination, "field 'tv_selfbase_nodestination'", TextView.class);
    target.tv_selfbase_follow = Utils.findRequiredViewAsType(source, R.id.tv_selfbase_follow, "field 'tv_selfbase_follow'", TextView.class);
    // The trip list and the destination grid use the app's own MyListView and MyGridViewNotScroll
    // classes, so the layout must declare those exact types or subclasses of them.
    target.mylx_trip = Utils.findRequiredViewAsType(source, R.id.mylx_trip, "field 'mylx_trip'", MyListView.class);
    target.ll_common_right = Utils.findRequiredViewAsType(source, R.id.ll_common_right, "field 'll_common_right'", LinearLayout.class);
    target.iv_selfbase_headphoto = Utils.findRequiredViewAsType(source, R.id.iv_selfbase_headphoto, "field 'iv_selfbase_headphoto'", ImageView.class);
    target.rl_selfbase_trips_more = Utils.findRequiredViewAsType(source, R.id.rl_selfbase_trips_more, "field 'rl_selfbase_trips_more'", RelativeLayout.class);
    target.rl_selfbase_place_more = Utils.findRequiredViewAsType(source, R.id.rl_selfbase_place_more, "field 'rl_selfbase_place_more'", RelativeLayout.class);
    target.mg_ns_selfbase_destination = Utils.findRequiredViewAsType(source, R.id.mg_ns_selfbase_destination, "field 'mg_ns_selfbase_destination'", MyGridViewNotScroll.class);
    target.sc_selfbase = Utils.findRequiredViewAsType(source, R.id.sc_selfbase, "field 'sc_selfbase'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field to a local lets the method check it once and then clear the activity's
    // references through it.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    // Nulled last, so a repeated unbind fails at the check above instead of running the field
    // clearing again.
    this.target = null;
  }
}
