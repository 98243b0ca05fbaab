/*
 * Keeps the three search-action rows in step with the search field. While the field holds text,
 * each row's label is formatted from its string resource with the current text and the rows are
 * shown; once the field is empty they are hidden.
 */
package com.brivelin.sixfootPro.biz.search;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

class SearchTextWatcher implements ClearableEditText.TextChangedListener {
  final TripSearchActivity activity;

  SearchTextWatcher(TripSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text) {
    // Whitespace counts as text here, unlike the submit path, which trims before checking.
    if (activity.etSearch.getText().length() > 0) {
      activity.tvSearchTrip.setTextWithIcon(activity.getString(R.string.searchTripWithIcon, activity.etSearch.getText().toString()));
      activity.tvSearchDestination.setTextWithIcon(activity.getString(R.string.searchDestinationWithIcon, activity.etSearch.getText().toString()));
      activity.tvSearchUser.setTextWithIcon(activity.getString(R.string.searchUserWithIcon, activity.etSearch.getText().toString()));
      activity.showSearchActions();
    } else {
      activity.hideSearchActions();
    }
  }
}
