/*
 * Hides the soft keyboard when the watched view loses focus, using the window token of that view.
 * Gaining focus does nothing.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TravelFocusHideKeyboardListener implements View.OnFocusChangeListener {
    TravelFocusHideKeyboardListener(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context
                            .INPUT_METHOD_SERVICE);
            // If the input method service is unavailable, the keyboard is left alone instead of
            // failing.
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
