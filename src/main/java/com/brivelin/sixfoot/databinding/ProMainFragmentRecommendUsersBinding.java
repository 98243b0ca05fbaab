/*
 * Gives typed access to a LinearLayout root with a btnRefreshUser icon-font text, a
 * recyclerRecommendUsers list and a tvTitle text. Both inflate overloads create the tree from the
 * layout resource and end in bind. bind finds the three children by id in turn and builds the
 * binding only when none is missing; otherwise it throws with the missing view's resource name.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProMainFragmentRecommendUsersBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final IconFontTextView btnRefreshUser;

    @NonNull
    public final RecyclerView recyclerRecommendUsers;

    @NonNull
    public final TextView tvTitle;

    public ProMainFragmentRecommendUsersBinding(@NonNull LinearLayout rootView,
            @NonNull IconFontTextView btnRefreshUser,
            @NonNull RecyclerView recyclerRecommendUsers, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnRefreshUser = btnRefreshUser;
        this.recyclerRecommendUsers = recyclerRecommendUsers;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentRecommendUsersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentRecommendUsersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given the parent only for layout params. The explicit addView below is
        // the only attaching step, and it needs parent to be non-null.
        View root = inflater.inflate(R.layout.pro_main_fragment_recommend_users, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentRecommendUsersBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed check share one error path. id always holds the
        // lookup just attempted, so the three lookups need no separate messages.
        missingId: {
            id = R.id.btnRefreshUser;
            IconFontTextView btnRefreshUser = ViewBindings.findChildViewById(rootView, id);
            if (btnRefreshUser == null) {
                break missingId;
            }

            id = R.id.recyclerRecommendUsers;
            RecyclerView recyclerRecommendUsers = ViewBindings.findChildViewById(rootView, id);
            if (recyclerRecommendUsers == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ProMainFragmentRecommendUsersBinding((LinearLayout) rootView, btnRefreshUser,
                    recyclerRecommendUsers, tvTitle);
        }
        // For instance, a layout lacking tvTitle passes the first two checks and reaches here with
        // id equal to R.id.tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
