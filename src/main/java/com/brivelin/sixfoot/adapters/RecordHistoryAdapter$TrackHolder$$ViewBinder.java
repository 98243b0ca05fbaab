/*
 * Connects each view field of a RecordHistoryAdapter.TrackHolder to the view with the matching
 * resource id inside a row layout, and hands back an unbinder that later nulls those same fields.
 * The bind method looks up every id through the Finder as a required view, casts it to the field's
 * declared type and assigns it. The quoted field name travels with each lookup so that a failure
 * can say which field was involved. The InnerUnbinder keeps only the holder reference, so bind has
 * to run first and unbind can succeed just once.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RecordHistoryAdapter$TrackHolder$$ViewBinder<T extends RecordHistoryAdapter.TrackHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup; it stores the holder only, not the views, and
    // clears through the holder's fields later.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // A required lookup fails at bind time when the id is missing from the inflated layout,
    // instead of leaving the field null for later code to trip over.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.iv_speed_pace, "field 'iv_speed_pace'");
    target.iv_speed_pace = finder.castView(view, R.id.iv_speed_pace, "field 'iv_speed_pace'");
    view = finder.findRequiredView(source, R.id.tv_track_name, "field 'tvTrackName'");
    target.tvTrackName = finder.castView(view, R.id.tv_track_name, "field 'tvTrackName'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    target.tvSpeedAvg = finder.castView(view, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    view = finder.findRequiredView(source, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    target.tvSpeedPace = finder.castView(view, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    view = finder.findRequiredView(source, R.id.tv_footprint_count, "field 'tvFootprintCount'");
    target.tvFootprintCount = finder.castView(view, R.id.tv_footprint_count, "field 'tvFootprintCount'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'");
    // The dummy field is declared as a plain View, so the found view is assigned directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    target.viewDummy = view;
    view = finder.findRequiredView(source, R.id.tv_sync_state, "field 'tvSyncState'");
    target.tvSyncState = finder.castView(view, R.id.tv_sync_state, "field 'tvSyncState'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'tvMonth'");
    target.tvMonth = finder.castView(view, R.id.tv_month, "field 'tvMonth'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'tvYear'");
    target.tvYear = finder.castView(view, R.id.tv_year, "field 'tvYear'");
    view = finder.findRequiredView(source, R.id.tv_summary_distance, "field 'tvSummaryDistance'");
    target.tvSummaryDistance = finder.castView(view, R.id.tv_summary_distance, "field 'tvSummaryDistance'");
    view = finder.findRequiredView(source, R.id.rl_track_item, "field 'rlTrackItem'");
    target.rlTrackItem = finder.castView(view, R.id.rl_track_item, "field 'rlTrackItem'");
    view = finder.findRequiredView(source, R.id.rl_summary, "field 'rlSummary'");
    target.rlSummary = finder.castView(view, R.id.rl_summary, "field 'rlSummary'");
    // The last lookup; every field assigned in this method must also appear in clearFields, or it
    // keeps a view reference after unbind.
    view = finder.findRequiredView(source, R.id.tv_sid, "field 'tvSid'");
    target.tvSid = finder.castView(view, R.id.tv_sid, "field 'tvSid'");
    return unbinder;
  }

  /**
   * Protected so that a subclass can return its own InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RecordHistoryAdapter.TrackHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared, so a second unbind throws instead
      // of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields are cleared before the reference is dropped, because clearFields needs the
      // holder to reach them.
      clearFields(target);
      target = null;
    }

    /**
     * Nulls exactly the eighteen fields set in bind, which releases the row's views from the
     * holder.
     */
    protected void clearFields(T target) {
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
    }
  }
}
