/*
 * Wraps a layout whose LinearLayout root holds a FrameLayout named frame, into which callers can
 * place their own content. Only that one child is looked up, and bind throws, naming it, if it is
 * absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class BaseToobarWithFrameBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout frame;

    public BaseToobarWithFrameBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseToobarWithFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes wait until a caller adds the view to
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseToobarWithFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is never attached during inflation; attachToParent set to true with a null
        // parent makes addView throw.
        View root = inflater.inflate(R.layout.base_toobar_with_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseToobarWithFrameBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to report its resource name.
        int id;
        // With a single lookup, a break always means frame was missing, and the message names that
        // resource.
        missingId: {
            id = R.id.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after frame was
            // found.
            return new BaseToobarWithFrameBinding((LinearLayout) rootView, frame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
