/*
 * Binds the H5 page layout, a LinearLayout root holding a WebView. inflate builds activity_h5 and
 * passes it to bind, which resolves wv_bundle_content. If that view is absent, bind throws a
 * NullPointerException naming the ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * A ViewBinding implementation for activity_h5.xml (H5 页面布局).
 */
public final class ActivityH5Binding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * bind sets this to the same object as rootLayout, so both fields refer to the root view.
     */
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final WebView wvBundleContent;

    public ActivityH5Binding(@NonNull LinearLayout rootLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull WebView wvBundleContent) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.wvBundleContent = wvBundleContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityH5Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityH5Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView below does the attaching rather than the inflater, so attachToParent true needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_h5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityH5Binding bind(@NonNull View rootView) {
        // The cast runs before the lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even when the WebView exists.
        LinearLayout contentLayout = (LinearLayout) rootView;
        WebView wvBundle = ViewBindings.findChildViewById(rootView, R.id.wv_bundle_content);
        if (wvBundle == null) {
            String missingId = rootView.getResources().getResourceName(R.id.wv_bundle_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is passed twice, filling both rootLayout and contentLayout with one view.
        return new ActivityH5Binding(contentLayout, contentLayout, wvBundle);
    }
}
