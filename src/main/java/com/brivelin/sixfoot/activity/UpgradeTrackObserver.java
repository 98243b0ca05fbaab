/*
 * Observes a Boolean upgrade stream for UpgradeTrackActivity. When the stream completes it sets
 * the "upgraded" and "upgradedPoi" preferences to true, opens ProMainActivity and finishes the
 * activity. An error runs the same steps on the UI thread, unless the activity's textView is null.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class UpgradeTrackObserver implements Observer<Boolean> {
  final UpgradeTrackActivity activity;

  UpgradeTrackObserver(UpgradeTrackActivity activity) {
    this.activity = activity;
  }

  @Override public void onSubscribe(Disposable d) {

  }

  @Override public void onNext(Boolean htGroupdata) {
    onUpgradeStatus(htGroupdata);
  }

  @Override public void onError(Throwable e) {
    e.printStackTrace();
    // The hop to the UI thread is there because startActivity and finish are called, while the
    // error may arrive on another thread.
    activity.runOnUiThread(() -> navigateToProMain());
  }

  @Override public void onComplete() {
    // Both flags are written with apply before navigating, so they are already set in memory when
    // ProMainActivity starts.
    EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
        .putBoolean("upgraded", true)
        .apply();
    EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
        .putBoolean("upgradedPoi", true)
        .apply();
    activity.startActivity(new Intent(activity, ProMainActivity.class));
    activity.finish();
  }

  public void onUpgradeStatus(Boolean isComplete) {
  }

  private void navigateToProMain() {
    if (activity.textView == null) {
      return;
    }
    EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
        .putBoolean("upgraded", true)
        .apply();
    EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
        .putBoolean("upgradedPoi", true)
        .apply();
    activity.startActivity(new Intent(activity, ProMainActivity.class));
    activity.finish();
  }
}
