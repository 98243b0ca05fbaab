/*
 * Runs a search for each type string emitted on the activity's search stream. It ignores blank
 * input, saves the keyword and rebuilds the history list from the comma-separated StorageHistory.
 * For type "trip" only, it then opens the result screen with the untrimmed text.
 */
package com.brivelin.sixfootPro.biz.search;

import com.brivelin.sixfootPro.biz.search.result.ProSearchResultActivity;

import io.reactivex.observers.DisposableObserver;

class SearchResultObserver extends DisposableObserver {
  final TripSearchActivity activity;

  SearchResultObserver(TripSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(Object o) {
    // The cast expects every emitted item to be a String.
    submitSearch((String)o);
  }

  @Override
  public void onError(Throwable e) {

  }


  @Override
  public void onComplete() {

  }


  public void submitSearch(String type) {
    if (activity.etSearch.getText().toString().trim().length() == 0) {
      return;
    }
    activity.saveKeyword();
    activity.historyAdapter.setKeywords(activity.StorageHistory.split(","));
    activity.historyAdapter.notifyDataSetChanged();
    activity.showHistory();
    if (!"trip".equals(type))
      return;
    ProSearchResultActivity.start(activity, activity.etSearch.getText().toString(), 1);
  }
}
