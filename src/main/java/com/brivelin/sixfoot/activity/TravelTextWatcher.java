/*
 * Text watcher whose onTextChanged only fetches the activity editText's current Editable, with no
 * other effect. The before and after callbacks are empty.
 */
package com.brivelin.sixfoot.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TravelTextWatcher implements TextWatcher {
    TravelTextWatcher(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int
            after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int
            count) {
        activity.editText.getText();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
