/*
 * Fills every view field of a TripDetailAdapter.HolderData from its inflated row and returns an
 * Unbinder that later nulls the same fields. bind asks createUnbinder for the unbinder before it
 * looks up any view, so a subclass that overrides the factory gets its own unbinder type back from
 * this bind. Each field is found by id, cast to the field's declared type and assigned. The
 * unbinder keeps the target until unbind runs, then clears the fields through clearFields, and it
 * accepts only one unbind call.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * T may be HolderData or any subclass of it, so the same lookups serve both.
 */
public class TripDetailAdapter$HolderData$$ViewBinder<T extends TripDetailAdapter.HolderData> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Made through the overridable factory before any lookup and returned only after all of them
    // succeed.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with a message built from the quoted field description when the id is
    // absent from the row, and castView fails the same way when the view is not of the field's
    // declared type. Every id below must therefore exist in the inflated layout with a matching
    // view class.
    target.tripName = finder.castView(finder.findRequiredView(source, R.id.tripName, "field 'tripName'"), R.id.tripName, "field 'tripName'");
    // This id is written as a numeric literal, and the finder treats it exactly like the R
    // constants on the neighbouring lines.
    target.ivAvatar = finder.castView(finder.findRequiredView(source, 2131297128, "field 'ivAvatar'"), 2131297128, "field 'ivAvatar'");
    target.tvNickName = finder.castView(finder.findRequiredView(source, 2131299285, "field 'tvNickName'"), 2131299285, "field 'tvNickName'");
    target.tripSId = finder.castView(finder.findRequiredView(source, R.id.tripSId, "field 'tripSId'"), R.id.tripSId, "field 'tripSId'");
    target.tvStartTime = finder.castView(finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'"), R.id.tvStartTime, "field 'tvStartTime'");
    target.tvStartPlace = finder.castView(finder.findRequiredView(source, R.id.tvStartPlace, "field 'tvStartPlace'"), R.id.tvStartPlace, "field 'tvStartPlace'");
    target.tvTripDifficulty = finder.castView(finder.findRequiredView(source, 2131299327, "field 'tvTripDifficulty'"), 2131299327, "field 'tvTripDifficulty'");
    target.tvEndPlace = finder.castView(finder.findRequiredView(source, R.id.tvEndPlace, "field 'tvEndPlace'"), R.id.tvEndPlace, "field 'tvEndPlace'");
    target.tvTripDuration = finder.castView(finder.findRequiredView(source, 2131299330, "field 'tvTripDuration'"), 2131299330, "field 'tvTripDuration'");
    target.tvTripDistance = finder.castView(finder.findRequiredView(source, 2131299328, "field 'tvTripDistance'"), 2131299328, "field 'tvTripDistance'");
    target.tvTripDistanceUnit = finder.castView(finder.findRequiredView(source, R.id.tvTripDistanceUnit, "field 'tvTripDistanceUnit'"), R.id.tvTripDistanceUnit, "field 'tvTripDistanceUnit'");
    target.tvTripDataRise = finder.castView(finder.findRequiredView(source, R.id.tvTripDataRise, "field 'tvTripDataRise'"), R.id.tvTripDataRise, "field 'tvTripDataRise'");
    target.llMoreData = finder.castView(finder.findRequiredView(source, R.id.llMoreData, "field 'llMoreData'"), R.id.llMoreData, "field 'llMoreData'");
    target.tvDescription = finder.castView(finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'"), R.id.tvDescription, "field 'tvDescription'");
    target.llNoFootprint = finder.castView(finder.findRequiredView(source, R.id.llNoFootprint, "field 'llNoFootprint'"), R.id.llNoFootprint, "field 'llNoFootprint'");
    target.tvAddFootprint = finder.castView(finder.findRequiredView(source, R.id.tvAddFootprint, "field 'tvAddFootprint'"), R.id.tvAddFootprint, "field 'tvAddFootprint'");
    target.tvEditTrip = finder.castView(finder.findRequiredView(source, R.id.tvEditTrip, "field 'tvEditTrip'"), R.id.tvEditTrip, "field 'tvEditTrip'");
    target.llSixfootAd = finder.castView(finder.findRequiredView(source, R.id.llSixfootAd, "field 'llSixfootAd'"), R.id.llSixfootAd, "field 'llSixfootAd'");
    target.ivSixfootAdView = finder.castView(finder.findRequiredView(source, R.id.ivSixfootAdView, "field 'ivSixfootAdView'"), R.id.ivSixfootAdView, "field 'ivSixfootAdView'");
    target.tvReward = finder.castView(finder.findRequiredView(source, R.id.tvReward, "field 'tvReward'"), R.id.tvReward, "field 'tvReward'");
    target.rewardCount = finder.castView(finder.findRequiredView(source, R.id.rewardCount, "field 'rewardCount'"), R.id.rewardCount, "field 'rewardCount'");
    target.recyclerReward = finder.castView(finder.findRequiredView(source, R.id.recyclerReward, "field 'recyclerReward'"), R.id.recyclerReward, "field 'recyclerReward'");
    target.mRewardLayout = finder.castView(finder.findRequiredView(source, R.id.mRewardLayout, "field 'mRewardLayout'"), R.id.mRewardLayout, "field 'mRewardLayout'");
    return unbinder;
  }

  /**
   * Factory hook, and bind returns whatever this produces.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the bound target so that unbind can clear it exactly once.
   */
  protected static class InnerUnbinder<T extends TripDetailAdapter.HolderData> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds the target already null and throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the reference after clearing is what makes the check above fail on a repeat call.
      target = null;
    }

    /**
     * Nulls the same 23 fields that bind assigned, in the same order, so the holder no longer
     * references the row's views.
     */
    protected void clearFields(T target) {
      target.tripName = null;
      target.ivAvatar = null;
      target.tvNickName = null;
      target.tripSId = null;
      target.tvStartTime = null;
      target.tvStartPlace = null;
      target.tvTripDifficulty = null;
      target.tvEndPlace = null;
      target.tvTripDuration = null;
      target.tvTripDistance = null;
      target.tvTripDistanceUnit = null;
      target.tvTripDataRise = null;
      target.llMoreData = null;
      target.tvDescription = null;
      target.llNoFootprint = null;
      target.tvAddFootprint = null;
      target.tvEditTrip = null;
      target.llSixfootAd = null;
      target.ivSixfootAdView = null;
      target.tvReward = null;
      target.rewardCount = null;
      target.recyclerReward = null;
      target.mRewardLayout = null;
    }
  }
}
