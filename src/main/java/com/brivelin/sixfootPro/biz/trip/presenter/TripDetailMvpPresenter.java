package com.brivelin.sixfootPro.biz.trip.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.brivelin.sixfootPro.biz.mvp.PresenterBase;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailMapFragmentV2;

/**
 * Contract for the trip detail screen. The view drives loading, map, sharing, menus and lifecycle
 * through these calls.
 */
public interface TripDetailMvpPresenter extends PresenterBase{
  void loadTrackDetail();

  void loadFootprints();

  void refreshTrack();

  void loadWayPoints(long trackId);

  void locateUser();

  void toggleFollowMode();

  void favoriteTrack(long trackId);

  void loadTrackById(long trackId);

  void startTracking();

  void pauseUpdates();

  void stopUpdates();

  void initMap();

  void releaseResources();

  void showShareDialog(Context context);

  void shareTrack();

  /**
   * Lifecycle hooks come in pairs (attach/detach activity, register/unregister receivers), each
   * taking the same object it released or registered.
   */
  void attachActivity(Activity activity);

  void detachActivity(Activity activity);

  void attachMapFragment(Context context, TripDetailMapFragmentV2 mapFragment);

  void attachContext(Context context);

  void registerReceivers(Context context);

  void unregisterReceivers(Context context);

  void handleActivityResult(Activity activity);

  void setFragmentManager(FragmentManager fragmentManager);

  void deleteTrack(long trackId);

  void exportTrack();

  void createMenu(Context context);

  void selectTab(int position);

  void openEditor(AppCompatActivity activity, boolean isMine);
}
