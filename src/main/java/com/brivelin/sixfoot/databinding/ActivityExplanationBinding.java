/*
 * Binds the activity_explanation layout, a LinearLayout root with one required TextView under
 * tv_explanation, exposed as explanation.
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

public final class ActivityExplanationBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView explanation;

    public ActivityExplanationBinding(@NonNull LinearLayout rootView, @NonNull TextView explanation) {
        this.rootView = rootView;
        this.explanation = explanation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExplanationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExplanationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_explanation, parent, false);
        // parent must be non-null here; with attachToParent true and no parent, this throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExplanationBinding bind(@NonNull View rootView) {
        // With a single required view there is no labeled block: a found view returns at once, and
        // anything else falls through to the throw.
        int id = R.id.tv_explanation;
        TextView explanation = ViewBindings.findChildViewById(rootView, id);
        if (explanation != null) {
            // The root cast to LinearLayout happens only after the child was found, so a wrong
            // root type shows up as ClassCastException.
            return new ActivityExplanationBinding((LinearLayout) rootView, explanation);
        }
        // Reports the full resource name of tv_explanation in the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
