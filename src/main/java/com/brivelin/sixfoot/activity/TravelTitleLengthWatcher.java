/*
 * Caps the trip title in tv_travel_middle_title at 40 characters. On each change, longer text is
 * cut back to 40, a short toast is shown and the cursor is placed at the end.
 */
package com.brivelin.sixfoot.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivelin.sixfoot.lib.showutil.tools.ShowToastTools;

class TravelTitleLengthWatcher implements TextWatcher {
    TravelTitleLengthWatcher(PublicTravelActivity activity) {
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
        Editable editable = activity.tv_travel_middle_title.getText();
        int len = editable.length();
        // Length counts UTF-16 chars, so a character outside the basic plane counts as two toward
        // the limit.
        if (len > 40) {
            ShowToastTools.showShort(activity, "超过最大字数");
            // For example, pasting to 45 chars deletes indices 40 to 44. The deletion changes the
            // text again, so this watcher runs once more, sees 40 and does nothing.
            editable.delete(40, len);
            activity.tv_travel_middle_title.setSelection(40);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
