/*
 * Turns the search or enter key on the search field into a "trip" request on the activity's
 * searchSubject, sent once per press on key-down.
 */
package com.brivelin.sixfootPro.biz.search;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
  final TripSearchActivity activity;

  SearchKeyListener(TripSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        activity.searchSubject.onNext("trip");
      }
      // Returning true for both down and up consumes the key, so the field's own handling does not
      // also act on it.
      return true;
    }
    return false;
  }
}
