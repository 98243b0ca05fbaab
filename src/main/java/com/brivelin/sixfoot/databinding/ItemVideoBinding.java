/*
 * Exposes the four children of a video row (two parameter labels, a name and a thumbnail) and its
 * LinearLayout root. inflate builds the row and delegates to bind. bind checks each id in turn and
 * either builds the binding or reports the first absent id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemVideoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The field names keep the capitalised ids exactly, for example AudioParams comes from
     * R.id.AudioParams.
     */
    @NonNull
    public final TextView AudioParams;

    @NonNull
    public final TextView VideoName;

    @NonNull
    public final TextView VideoParams;

    @NonNull
    public final ImageView VideoThumbnail;

    public ItemVideoBinding(@NonNull LinearLayout rootView, @NonNull TextView AudioParams,
            @NonNull TextView VideoName, @NonNull TextView VideoParams,
            @NonNull ImageView VideoThumbnail) {
        this.rootView = rootView;
        this.AudioParams = AudioParams;
        this.VideoName = VideoName;
        this.VideoParams = VideoParams;
        this.VideoThumbnail = VideoThumbnail;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the row itself; the optional attach follows.
        View root = inflater.inflate(R.layout.item_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block, so after a break it still holds the id whose lookup
        // failed.
        int id;
        // Each failed check breaks out of this block, and the only normal exit is the return
        // inside it, so the code after the block runs only for a missing view.
        missingId: {
            id = R.id.AudioParams;
            TextView AudioParams = ViewBindings.findChildViewById(rootView, id);
            if (AudioParams == null) {
                break missingId;
            }

            id = R.id.VideoName;
            TextView VideoName = ViewBindings.findChildViewById(rootView, id);
            if (VideoName == null) {
                break missingId;
            }

            id = R.id.VideoParams;
            TextView VideoParams = ViewBindings.findChildViewById(rootView, id);
            if (VideoParams == null) {
                break missingId;
            }

            id = R.id.VideoThumbnail;
            ImageView VideoThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (VideoThumbnail == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new ItemVideoBinding((LinearLayout) rootView, AudioParams, VideoName,
                    VideoParams, VideoThumbnail);
        }
        // Example: if VideoName is absent, id equals R.id.VideoName here and the message names it;
        // the AudioParams view already found is discarded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
