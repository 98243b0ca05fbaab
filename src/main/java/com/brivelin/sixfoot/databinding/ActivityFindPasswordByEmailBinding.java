/*
 * Binds the activity_find_password_by_email layout: a RelativeLayout root with a Button and an
 * EditText, both required. bind checks confirm first and et_email second, and throws naming the
 * first one missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityFindPasswordByEmailBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button confirm;

    /**
     * Bound to R.id.et_email.
     */
    @NonNull
    public final EditText email;

    public ActivityFindPasswordByEmailBinding(@NonNull RelativeLayout rootView, @NonNull Button confirm,
            @NonNull EditText email) {
        this.rootView = rootView;
        this.confirm = confirm;
        this.email = email;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFindPasswordByEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFindPasswordByEmailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout's root for bind; parent, if any,
        // still shapes the root's LayoutParams.
        View root = inflater.inflate(R.layout.activity_find_password_by_email, parent, false);
        if (attachToParent) {
            // Requires parent non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFindPasswordByEmailBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out skips the constructor and leaves id at the failed lookup. For example, with
        // both views absent, id stays R.id.confirm and the message names confirm.
        missingId: {
            id = R.id.confirm;
            Button confirm = ViewBindings.findChildViewById(rootView, id);
            if (confirm == null) {
                break missingId;
            }
            id = R.id.et_email;
            EditText email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }
            // Only reached when both views exist; the root must be a RelativeLayout or this cast
            // throws.
            return new ActivityFindPasswordByEmailBinding((RelativeLayout) rootView, confirm, email);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
