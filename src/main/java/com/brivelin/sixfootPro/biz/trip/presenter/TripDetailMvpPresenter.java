/*
 * Lists the calls a trip detail view makes on its presenter. They cover loading trip info, points,
 * status and footprints either locally or from the server, and then editing, deleting, exporting,
 * navigating, sharing and uploading. attachView is the only call that receives the view and its
 * TripDetailXViewModel. Calls that open screens or dialogs take the caller's Context, Activity,
 * Fragment or FragmentManager as an argument rather than one held by the presenter.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView;
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel;

/**
 * Contract for the trip detail screen (V3). The view drives loading, footprints, export, sharing,
 * navigation and lifecycle through these calls.
 */
public interface TripDetailMvpPresenter {
  void attachView(ITripDetailView view, TripDetailXViewModel viewModel);

  void detach();

  void loadTripInfo();

  void loadTripInfoFromServer(long webTripId, boolean isSync);

  void loadTripPoints();

  void loadTripPointsFromServer(long webTripId, boolean isSync);

  void loadTripStatusFromServer(long webTripId);

  void loadTripReferenceStatus();

  void loadTripFootprintsFromServer(long tripId, boolean isSync);

  void loadFootprints();

  void reLoadFootprints();

  void loadUnSyncedFootprints();

  void loadRecommend();

  void collect(Context context);

  void continueRecordTrip(Activity activity);

  void deleteFootprint(int position);

  void deleteInvalidateFootprints();

  void deleteLocalTrip();

  void deleteTrip();

  void downloadMap(Context context, Fragment fragment);

  void editTripInfo(Context context);

  void exportGPX();

  /**
   * exportKML is the only export call that takes an argument, an int type; the other export calls
   * take none.
   */
  void exportKML(int type);

  void exportKMX();

  void exportKMZ();

  void importFootprint();

  void importPhoto(Activity context);

  void navigationToEnd(Context context);

  void navigationToStart(Context context);

  void setReferenceStatus(Context context);

  void shareTrip(Activity activity);

  void showComment(FragmentManager fragmentManager);

  void updateFootprint(long footprintId, String description, String address, int type);

  void upload(AppCompatActivity context, boolean isPrivate);
}
