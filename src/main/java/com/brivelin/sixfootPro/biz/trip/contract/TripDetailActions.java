/*
 * Declares what a trip detail controller offers its screen: binding and unbinding a context and an
 * activity, binding a fragment manager and attaching the map fragment, selecting, loading,
 * removing and deleting trips, and driving the menu, toasts, progress, dialogs, recording, trip
 * type and map visibility. Context and activity each have a bind and an unbind call, while the
 * fragment manager has only a bind. It extends Releasable like the other trip contracts.
 */
package com.brivelin.sixfootPro.biz.trip.contract;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

import com.brivelin.sixfootPro.biz.lifecycle.Releasable;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailMapFragmentV2;

public interface TripDetailActions extends Releasable {
    void bindContext(Context context);

    void unbindContext(Context context);

    void bindActivity(Activity activity);

    void unbindActivity(Activity activity);

    void bindFragmentManager(FragmentManager fm);

    void attachMapFragment(Context c, TripDetailMapFragmentV2 frag);

    void selectTrip(long webID);

    void loadTrip(long webID);

    /**
     * Takes a row ID, unlike the web IDs taken by selectTrip, loadTrip and deleteTrip, so callers
     * must pass the matching kind of identifier.
     */
    void removeTrip(long rowID);

    void deleteTrip(long webID);

    void openPage(Activity activity);

    void updateMenu();

    void showToast(Context context);

    void showProgress();

    void hideProgress();

    void showDialog(Context context);

    void dismissDialog(Context context);

    void onActivityReady(AppCompatActivity activity, boolean needCheckTrip);

    void startRecording();

    void stopRecording();

    void refreshView();

    void resetState();

    void releaseResources();

    void setTripType(int type);

    void showTripMap();

    void hideTripMap();

    void enableActions();

    void disableActions();
}
