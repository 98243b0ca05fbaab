/*
 * View binding for the message_list layout: a RelativeLayout root holding a PullRefreshLayout and
 * an EmptyRecyclerView. inflate creates the tree, optionally adds it to a parent and hands the
 * root to bind. bind finds both views and wraps them, and if either is absent it throws, naming
 * the first missing ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.EmptyRecyclerView;
import com.brivelin.sixfoot.views.PullRefreshLayout;

public final class MessageListBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final PullRefreshLayout pullRefresh;
    @NonNull
    public final EmptyRecyclerView recyclerView;

    public MessageListBinding(@NonNull RelativeLayout rootView,@NonNull PullRefreshLayout pullRefresh,@NonNull EmptyRecyclerView recyclerView) {
        this.rootView = rootView;
        this.pullRefresh = pullRefresh;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot set to false gives the root layout params for parent
        // without adding it; the add happens below only when requested.
        View root = inflater.inflate(R.layout.message_list, parent, false);
        if (attachToParent) {
              parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageListBinding bind(@NonNull View rootView) {
        int id;
        // pull_refresh is checked before recycler_view, so if both are missing the exception names
        // pull_refresh.
        missingId: {
            PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, R.id.pull_refresh);
            if (pullRefresh == null) {
                id = R.id.pull_refresh;
                break missingId;
            }
            EmptyRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
            if (recyclerView == null) {
                id = R.id.recycler_view;
                break missingId;
            }
            // The cast requires the root to be a RelativeLayout; a root of any other type throws
            // ClassCastException.
            return new MessageListBinding((RelativeLayout) rootView, pullRefresh, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
