/*
 * Binds the sixfoot_lib_activity_webview layout: a LinearLayout root holding a FrameLayout that
 * serves as the web container. The inflate overloads inflate the layout, optionally attach it,
 * then hand the root to bind. bind looks up the container by id and throws if it is absent.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.lib.R;

public final class SixfootLibActivityWebviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout sixfootLibWebContainer;

    @NonNull
    public static SixfootLibActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SixfootLibActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root the parent's layout params,
        // while the root itself is returned rather than the parent. attachToParent true with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.sixfoot_lib_activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private SixfootLibActivityWebviewBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout sixfootLibWebContainer) {
        this.rootView = rootView;
        this.sixfootLibWebContainer = sixfootLibWebContainer;
    }

    @NonNull
    public static SixfootLibActivityWebviewBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup break out with id still holding the missing
        // view's id, so one error path serves every lookup. The message then reads the prefix
        // followed by the resource name, in the form package:id/entry.
        missingId: {
            id = R.id.sixfootLib_web_container;
            FrameLayout sixfootLibWebContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (sixfootLibWebContainer == null) {
                break missingId;
            }

            return new SixfootLibActivityWebviewBinding((LinearLayout) rootView,
                    sixfootLibWebContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
