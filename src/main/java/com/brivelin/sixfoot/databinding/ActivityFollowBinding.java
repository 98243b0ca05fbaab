/*
 * Binds the activity_follow layout: a LinearLayout root holding one required XListView, found
 * under xl_following_list and exposed as followingList.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public final class ActivityFollowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * An XListView from the app's showutil.xlistview package; bind casts the found view to it, so
     * the layout must declare that class or a subclass.
     */
    @NonNull
    public final XListView followingList;

    public ActivityFollowBinding(@NonNull LinearLayout rootView, @NonNull XListView followingList) {
        this.rootView = rootView;
        this.followingList = followingList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFollowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFollowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is this layout's root, not parent; the addView
        // below handles attaching.
        View root = inflater.inflate(R.layout.activity_follow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFollowBinding bind(@NonNull View rootView) {
        int id = R.id.xl_following_list;
        XListView followingList = ViewBindings.findChildViewById(rootView, id);
        // Single lookup, so no labeled block: a non-null view returns immediately, and the
        // LinearLayout cast of the root follows.
        if (followingList != null) {
            return new ActivityFollowBinding((LinearLayout) rootView, followingList);
        }
        // A missing list view becomes a NullPointerException naming the full resource name of
        // xl_following_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
