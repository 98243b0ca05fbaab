/*
 * Hides the soft keyboard when the watched view loses focus, using that view's window token.
 */
package com.brivelin.sixfoot.activity.travel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideFocusListener implements View.OnFocusChangeListener {

    final TravelDetailNewActivity activity;

    KeyboardHideFocusListener(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the hide call is skipped rather than crashing.
            // Flag 0 asks for no special hide behaviour.
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
