/*
 * A data-binding view model for the trip search screen. It holds visibility flags for the search
 * panel and its sections plus three hint strings, and it forwards button actions to the owning
 * activity. Each setter stores its value and calls notifyChange, which tells bound views that
 * every property changed, not just the one set. Grouped methods call several setters in a row, so
 * one call sends several notifications. updateHints drives the main flow: a non-empty query builds
 * the hints and shows the sections, and an empty or null query hides some of them.
 */
package com.brivelin.sixfootPro.biz.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.brivelin.sixfoot.R;

public class TripSearchViewModel extends BaseObservable {
    public boolean destinationVisible = false;
    public boolean historyVisible = false;
    public boolean resultVisible = false;
    public boolean searchVisible = false;
    public boolean tripVisible = false;
    public boolean userVisible = false;
    public boolean placesVisible = false;
    public String destinationHint = "";
    public String tripHint = "";
    public String userHint = "";
    /**
     * The activity may be null, and the action methods check for that before use. updateHints with
     * a non-empty query needs a non-null activity, because it calls getString without a check.
     */
    public final TripSearchActivity activity;

    public TripSearchViewModel(TripSearchActivity activity) {
        this.activity = activity;
    }

    public void submitSearch() {
        TripSearchActivity tripSearchActivity = this.activity;
        if (tripSearchActivity != null) {
            tripSearchActivity.startSearch();
        }
    }

    public void openTripSearch() {
        TripSearchActivity tripSearchActivity = this.activity;
        if (tripSearchActivity != null) {
            // Page codes as the three open methods pass them: 1 for destination, 2 for trip, 3 for
            // user.
            tripSearchActivity.openSearchPage(2);
        }
    }

    public void openUserSearch() {
        TripSearchActivity tripSearchActivity = this.activity;
        if (tripSearchActivity != null) {
            tripSearchActivity.openSearchPage(3);
        }
    }

    public void openDestinationSearch() {
        TripSearchActivity tripSearchActivity = this.activity;
        if (tripSearchActivity != null) {
            tripSearchActivity.openSearchPage(1);
        }
    }

    public void handleBack() {
        if (this.activity != null) {
            // Back first closes an open search panel, and the activity handles back only when the
            // panel is already closed. Nothing happens without an activity.
            if (this.searchVisible) {
                setSearchVisible(false);
            } else {
                this.activity.onBackPressed();
            }
        }
    }

    public final void hideKeyboard() {
        if (this.activity != null) {
            // Nothing is hidden when the activity has no search input view.
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (this.activity.getSearchInputView() != null) {
                // The keyboard is hidden using the input view's window token, with no flags.
                imm.hideSoftInputFromWindow(this.activity.getSearchInputView().getWindowToken(), 0);
            }
        }
    }

    public void setDestinationHint(String hint) {
        this.destinationHint = hint;
        notifyChange();
    }

    public void setTripHint(String hint) {
        this.tripHint = hint;
        notifyChange();
    }

    public void setUserHint(String hint) {
        this.userHint = hint;
        notifyChange();
    }

    public void setSearchVisible(boolean visible) {
        this.searchVisible = visible;
        notifyChange();
    }

    public void setDestinationVisible(boolean visible) {
        this.destinationVisible = visible;
        notifyChange();
    }

    public void setTripVisible(boolean visible) {
        this.tripVisible = visible;
        notifyChange();
    }

    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
        notifyChange();
    }

    public void setHistoryVisible(boolean visible) {
        this.historyVisible = visible;
        notifyChange();
    }

    public void setResultVisible(boolean visible) {
        this.resultVisible = visible;
        notifyChange();
    }

    public void setPlacesVisible(boolean visible) {
        this.placesVisible = visible;
        notifyChange();
    }

    @Bindable
    public boolean isSearchVisible() {
        return this.searchVisible;
    }

    @Bindable
    public boolean isDestinationVisible() {
        return this.destinationVisible;
    }

    @Bindable
    public boolean isTripVisible() {
        return this.tripVisible;
    }

    @Bindable
    public boolean isUserVisible() {
        return this.userVisible;
    }

    @Bindable
    public boolean isHistoryVisible() {
        return this.historyVisible;
    }

    @Bindable
    public boolean isResultVisible() {
        return this.resultVisible;
    }

    @Bindable
    public boolean isPlacesVisible() {
        return this.placesVisible;
    }

    @Bindable
    public String getDestinationHint() {
        return this.destinationHint;
    }

    @Bindable
    public String getTripHint() {
        return this.tripHint;
    }

    @Bindable
    public String getUserHint() {
        return this.userHint;
    }

    public void showAllSections() {
        // Turns search, destination, trip, user and places on, and leaves history and result as
        // they are.
        setSearchVisible(true);
        setDestinationVisible(true);
        setTripVisible(true);
        setUserVisible(true);
        setPlacesVisible(true);
    }

    public void hideSecondarySections() {
        // Search and destination visibility are left unchanged, so the search panel can stay open
        // while these sections hide.
        setTripVisible(false);
        setUserVisible(false);
        setPlacesVisible(false);
    }

    public void showResultsHideHistory() {
        // History and result are set as a pair, so after either method exactly one of the two is
        // visible.
        setHistoryVisible(false);
        setResultVisible(true);
    }

    public void showHistoryHideResults() {
        setHistoryVisible(true);
        setResultVisible(false);
    }

    public void closeSearch() {
        // The same steps as dismissSearch. The keyboard is hidden after both flags are cleared.
        setDestinationVisible(false);
        setSearchVisible(false);
        hideKeyboard();
    }

    public void dismissSearch() {
        setDestinationVisible(false);
        setSearchVisible(false);
        hideKeyboard();
    }

    public void updateHints(String query) {
        // With query "ab", each hint is formatted with "ab" and all five sections show. With null
        // or "", the hints keep their old text and only trip, user and places are hidden.
        if (query != null && !query.isEmpty()) {
            setDestinationHint(this.activity.getString(R.string.searchDestinationWithIcon, new Object[]{query}));
            setTripHint(this.activity.getString(R.string.searchTripWithIcon, new Object[]{query}));
            setUserHint(this.activity.getString(R.string.searchUserWithIcon, new Object[]{query}));
            showAllSections();
            return;
        }
        hideSecondarySections();
    }
}
