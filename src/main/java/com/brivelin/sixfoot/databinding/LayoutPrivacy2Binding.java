/*
 * Wraps a LinearLayout holding a single TextView. inflate builds it and bind finds that child,
 * throwing a NullPointerException naming the id if it is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class LayoutPrivacy2Binding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from the id mRightText, not from an id matching the field name.
     */
    @NonNull
    public final TextView rightText;

    public LayoutPrivacy2Binding(@NonNull LinearLayout rootView, @NonNull TextView rightText) {
        this.rootView = rootView;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPrivacy2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPrivacy2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the layout's own root comes back; attaching happens
        // afterwards only on request.
        View root = inflater.inflate(R.layout.layout_privacy2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPrivacy2Binding bind(@NonNull View rootView) {
        int id;
        // With one lookup, a break here always carries mRightText's id to the message below.
        missingId: {
            id = R.id.mRightText;
            TextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new LayoutPrivacy2Binding((LinearLayout) rootView, rightText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
