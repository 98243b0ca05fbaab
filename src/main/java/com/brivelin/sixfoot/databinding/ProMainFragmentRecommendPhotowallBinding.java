/*
 * Gives typed access to a LinearLayout root, its btnMorePhotoWall button and its
 * recyclerViewPhotoWall list. Callers go through inflate, which creates the tree from
 * R.layout.pro_main_fragment_recommend_photowall and passes it to bind. bind resolves both
 * children by id, in that order, before calling the constructor, so bind never returns a binding
 * with a missing view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontButtonView;

public final class ProMainFragmentRecommendPhotowallBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final IconFontButtonView btnMorePhotoWall;

    @NonNull
    public final RecyclerView recyclerViewPhotoWall;

    public ProMainFragmentRecommendPhotowallBinding(@NonNull LinearLayout rootView,
            @NonNull IconFontButtonView btnMorePhotoWall,
            @NonNull RecyclerView recyclerViewPhotoWall) {
        this.rootView = rootView;
        this.btnMorePhotoWall = btnMorePhotoWall;
        this.recyclerViewPhotoWall = recyclerViewPhotoWall;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentRecommendPhotowallBinding inflate(
            @NonNull LayoutInflater inflater) {
        // The single-argument form builds a detached tree and leaves it to the caller to add
        // getRoot to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentRecommendPhotowallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching while still letting a non-null parent
        // supply layout params. Attaching is then done explicitly when asked, and asking with a
        // null parent throws.
        View root = inflater.inflate(R.layout.pro_main_fragment_recommend_photowall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentRecommendPhotowallBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id left at that view's id, which the code after the
        // block turns into a resource name for the exception.
        missingId: {
            id = R.id.btnMorePhotoWall;
            IconFontButtonView btnMorePhotoWall = ViewBindings.findChildViewById(rootView, id);
            if (btnMorePhotoWall == null) {
                break missingId;
            }

            id = R.id.recyclerViewPhotoWall;
            RecyclerView recyclerViewPhotoWall = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewPhotoWall == null) {
                break missingId;
            }

            return new ProMainFragmentRecommendPhotowallBinding((LinearLayout) rootView,
                    btnMorePhotoWall, recyclerViewPhotoWall);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
