/*
 * Looks up the views of one record-history row inside the inflated row view and stores them in the
 * holder's fields, then clears those fields again on unbind. The constructor runs once per holder
 * with the row's root view. unbind may be called only once, because it nulls target and a second
 * call throws.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RecordHistoryAdapter$TrackHolder_ViewBinding<T extends RecordHistoryAdapter.TrackHolder> implements Unbinder {
  /**
   * The holder being filled. It is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public RecordHistoryAdapter$TrackHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts the result to the given class. If the id is
    // absent or the view has another type, Butter Knife throws an IllegalStateException whose
    // message includes the quoted field description, so the layout must contain all eighteen ids.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.iv_speed_pace = Utils.findRequiredViewAsType(source, R.id.iv_speed_pace, "field 'iv_speed_pace'", ImageView.class);
    target.tvTrackName = Utils.findRequiredViewAsType(source, R.id.tv_track_name, "field 'tvTrackName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvSpeedAvg = Utils.findRequiredViewAsType(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'", TextView.class);
    target.tvSpeedPace = Utils.findRequiredViewAsType(source, R.id.tv_speed_pace, "field 'tvSpeedPace'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvFootprintCount = Utils.findRequiredViewAsType(source, R.id.tv_footprint_count, "field 'tvFootprintCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    // viewDummy is kept as a plain View, so no cast is checked, but the view is still required.
    target.viewDummy = Utils.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    target.tvSyncState = Utils.findRequiredViewAsType(source, R.id.tv_sync_state, "field 'tvSyncState'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvSummaryDistance = Utils.findRequiredViewAsType(source, R.id.tv_summary_distance, "field 'tvSummaryDistance'", TextView.class);
    // The track row container and the summary block are both looked up in the same source, so one
    // layout carries both.
    target.rlTrackItem = Utils.findRequiredViewAsType(source, R.id.rl_track_item, "field 'rlTrackItem'", RelativeLayout.class);
    target.rlSummary = Utils.findRequiredViewAsType(source, R.id.rl_summary, "field 'rlSummary'", RelativeLayout.class);
    target.tvSid = Utils.findRequiredViewAsType(source, R.id.tv_sid, "field 'tvSid'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version, as CallSuper requires, so these fields
   * are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the null check and the clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the row's views. Any field added to the
    // constructor needs a matching line here.
    target.ivCover = null;
    target.iv_speed_pace = null;
    target.tvTrackName = null;
    target.tvDistance = null;
    target.tvSpeedAvg = null;
    target.tvSpeedPace = null;
    target.tvStartTime = null;
    target.tvDuration = null;
    target.tvFootprintCount = null;
    target.tvCommentCount = null;
    target.viewDummy = null;
    target.tvSyncState = null;
    target.tvMonth = null;
    target.tvYear = null;
    target.tvSummaryDistance = null;
    target.rlTrackItem = null;
    target.rlSummary = null;
    target.tvSid = null;

    // Clearing target makes any later unbind fail at the check above.
    this.target = null;
  }
}
