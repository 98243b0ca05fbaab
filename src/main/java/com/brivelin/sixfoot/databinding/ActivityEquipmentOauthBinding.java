/*
 * Wraps the activity_equipment_oauth layout: a FrameLayout root holding a WebView and a separate
 * loading view. bind requires both and throws, naming the first absent ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityEquipmentOauthBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Plain View, so any widget type with ID loadingView satisfies bind.
     */
    @NonNull
    public final View loadingView;

    @NonNull
    public final WebView webView;

    public ActivityEquipmentOauthBinding(@NonNull FrameLayout rootView, @NonNull View loadingView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEquipmentOauthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEquipmentOauthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns this layout's root for bind; parent, when
        // given, only supplies LayoutParams until the explicit addView.
        View root = inflater.inflate(R.layout.activity_equipment_oauth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEquipmentOauthBinding bind(@NonNull View rootView) {
        int id;
        // loadingView is checked before webView, so if both are missing the error names
        // loadingView.
        missingId: {
            id = R.id.loadingView;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.webView;
            // Assigning to WebView casts the found view, so a different class under R.id.webView
            // throws ClassCastException.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            return new ActivityEquipmentOauthBinding((FrameLayout) rootView, loadingView, webView);
        }
        // id still holds whichever lookup failed, turned into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
