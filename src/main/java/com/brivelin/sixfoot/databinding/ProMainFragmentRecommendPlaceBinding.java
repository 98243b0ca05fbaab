/*
 * Gives typed access to a LinearLayout root holding the recyclerRecommendPlaces list and the
 * tvRecommendPlaceTitle text. inflate builds the tree from the layout resource and always routes
 * through bind. bind checks both children in order and only then stores them through the
 * constructor.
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

public final class ProMainFragmentRecommendPlaceBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerRecommendPlaces;

    @NonNull
    public final TextView tvRecommendPlaceTitle;

    public ProMainFragmentRecommendPlaceBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerRecommendPlaces,
            @NonNull TextView tvRecommendPlaceTitle) {
        this.rootView = rootView;
        this.recyclerRecommendPlaces = recyclerRecommendPlaces;
        this.tvRecommendPlaceTitle = tvRecommendPlaceTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentRecommendPlaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentRecommendPlaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout params. The view is attached afterwards only
        // when attachToParent is true, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.pro_main_fragment_recommend_place, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentRecommendPlaceBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order decides which id is reported when several are absent.
        // recyclerRecommendPlaces is checked before tvRecommendPlaceTitle, so if both are missing
        // the message names the list.
        missingId: {
            id = R.id.recyclerRecommendPlaces;
            RecyclerView recyclerRecommendPlaces = ViewBindings.findChildViewById(rootView, id);
            if (recyclerRecommendPlaces == null) {
                break missingId;
            }

            id = R.id.tvRecommendPlaceTitle;
            TextView tvRecommendPlaceTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRecommendPlaceTitle == null) {
                break missingId;
            }

            return new ProMainFragmentRecommendPlaceBinding((LinearLayout) rootView,
                    recyclerRecommendPlaces, tvRecommendPlaceTitle);
        }
        // getResourceName turns the numeric id into its resource name for the message, and it
        // throws its own NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
