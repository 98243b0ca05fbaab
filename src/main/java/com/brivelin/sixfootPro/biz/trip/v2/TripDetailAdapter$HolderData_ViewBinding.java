/*
 * Binds the views of a trip detail header row to the fields of a TripDetailAdapter.HolderData
 * holder, and later releases them. The constructor looks up each view by resource id in the given
 * source view and stores it on the target. unbind sets every one of those fields, and the stored
 * target, back to null. Binding has to happen first, and unbind may run only once.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.ExpandableTextView;

public class TripDetailAdapter$HolderData_ViewBinding<T extends TripDetailAdapter.HolderData> implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, and that is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Must run on the UI thread, with a source view whose layout holds every id below. ButterKnife's
   * findRequiredViewAsType throws IllegalStateException if an id is missing or its view is not of
   * the given class, so one absent view fails the whole binding. The quoted string names the field
   * in that error message.
   */
  @UiThread
  public TripDetailAdapter$HolderData_ViewBinding(T target, View source) {
    this.target = target;

    // Views are assigned one after another. If a lookup fails, the fields set before it keep their
    // views, because nothing here resets them.
    target.tripName = Utils.findRequiredViewAsType(source, R.id.tripName, "field 'tripName'", TextView.class);
    // Field and id names differ here (ivAvatar from personalAvatar), so a layout rename must
    // follow the id, not the field.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.personalAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
    target.tripSId = Utils.findRequiredViewAsType(source, R.id.tripSId, "field 'tripSId'", TextView.class);
    // The IconFontTextView lookups require the layout to declare that class at these ids; a plain
    // TextView there would fail the type check.
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", IconFontTextView.class);
    target.tvStartPlace = Utils.findRequiredViewAsType(source, R.id.tvStartPlace, "field 'tvStartPlace'", IconFontTextView.class);
    target.tvTripDifficulty = Utils.findRequiredViewAsType(source, R.id.tvTripDifficulty, "field 'tvTripDifficulty'", IconFontTextView.class);
    target.tvEndPlace = Utils.findRequiredViewAsType(source, R.id.tvEndPlace, "field 'tvEndPlace'", IconFontTextView.class);
    target.tvTripDuration = Utils.findRequiredViewAsType(source, R.id.tvTripDuration, "field 'tvTripDuration'", TextView.class);
    target.tvTripDistance = Utils.findRequiredViewAsType(source, R.id.tvTripDistance, "field 'tvTripDistance'", TextView.class);
    target.tvTripDistanceUnit = Utils.findRequiredViewAsType(source, R.id.tvTripDistanceUnit, "field 'tvTripDistanceUnit'", TextView.class);
    target.tvTripDataRise = Utils.findRequiredViewAsType(source, R.id.tvTripDataRise, "field 'tvTripDataRise'", TextView.class);
    target.llMoreData = Utils.findRequiredViewAsType(source, R.id.llMoreData, "field 'llMoreData'", LinearLayout.class);
    // The description view must be an ExpandableTextView for the cast to succeed.
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", ExpandableTextView.class);
    target.llNoFootprint = Utils.findRequiredViewAsType(source, R.id.llNoFootprint, "field 'llNoFootprint'", LinearLayout.class);
    target.tvAddFootprint = Utils.findRequiredViewAsType(source, R.id.tvAddFootprint, "field 'tvAddFootprint'", IconFontTextView.class);
    target.tvEditTrip = Utils.findRequiredViewAsType(source, R.id.tvEditTrip, "field 'tvEditTrip'", IconFontTextView.class);
    target.llTrip2Money = Utils.findRequiredViewAsType(source, R.id.llTrip2Money, "field 'llTrip2Money'", LinearLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.btnMoneyClose = Utils.findRequiredViewAsType(source, R.id.btnMoneyClose, "field 'btnMoneyClose'", ImageButton.class);
    target.llSixfootAd = Utils.findRequiredViewAsType(source, R.id.llSixfootAd, "field 'llSixfootAd'", LinearLayout.class);
    target.ivSixfootAdView = Utils.findRequiredViewAsType(source, R.id.ivSixfootAdView, "field 'ivSixfootAdView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat call throws here instead of writing to the fields of a null holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    target.llTrip2Money = null;
    target.tvMoney = null;
    target.btnMoneyClose = null;
    target.llSixfootAd = null;
    target.ivSixfootAdView = null;

    // Cleared last, so the check above trips on any later call.
    this.target = null;
  }
}
