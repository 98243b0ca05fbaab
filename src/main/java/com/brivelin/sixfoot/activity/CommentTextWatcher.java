/*
 * Keeps PlaceAddCommentActivity's tvInputCount in step with the comment text on every change. The
 * before and after hooks do nothing.
 */
package com.brivelin.sixfoot.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivelin.sixfoot.R;

class CommentTextWatcher implements TextWatcher {

    final PlaceAddCommentActivity activity;

    CommentTextWatcher(PlaceAddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, not just the edited span, so the count is the total length.
        // For example, typing one character into an 11-character comment shows 12.
        activity.tvInputCount.setText(activity.getString(R.string.already_input_count, s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
