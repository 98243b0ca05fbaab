/*
 * Holds the audio mixer layout's three SeekBars, bgVolume, fgVolume and mixPosition, together with
 * its LinearLayout root, so callers can attach listeners without looking the bars up again.
 * inflate creates the layout and passes it to bind. bind resolves each bar once and throws, naming
 * the first bar it cannot find. The root is exposed twice, as rootView and as root, and both refer
 * to the same view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class AudioMixerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SeekBar bgVolume;

    @NonNull
    public final SeekBar fgVolume;

    /**
     * The same object as rootView, because bind fills both from the view passed in.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final SeekBar mixPosition;

    public AudioMixerBinding(@NonNull LinearLayout rootView, @NonNull SeekBar bgVolume,
            @NonNull SeekBar fgVolume, @NonNull LinearLayout root, @NonNull SeekBar mixPosition) {
        this.rootView = rootView;
        this.bgVolume = bgVolume;
        this.fgVolume = fgVolume;
        this.root = root;
        this.mixPosition = mixPosition;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioMixerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout attributes are not resolved until it is
        // added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioMixerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Nothing is attached during inflation; attachToParent set to true needs a non-null
        // parent, or addView throws.
        View root = inflater.inflate(R.layout.audio_mixer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioMixerBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // id is stored before each lookup, so a break leaves it at the bar that was not found.
        missingId: {
            id = R.id.bg_volume;
            SeekBar bgVolume = ViewBindings.findChildViewById(rootView, id);
            if (bgVolume == null) {
                break missingId;
            }

            id = R.id.fg_volume;
            SeekBar fgVolume = ViewBindings.findChildViewById(rootView, id);
            if (fgVolume == null) {
                break missingId;
            }

            // The root is the passed view itself, so it needs no lookup; a root that is not a
            // LinearLayout throws ClassCastException here, after both volume bars were found but
            // before mixPosition is looked up.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.mix_position;
            SeekBar mixPosition = ViewBindings.findChildViewById(rootView, id);
            if (mixPosition == null) {
                break missingId;
            }

            return new AudioMixerBinding((LinearLayout) rootView, bgVolume, fgVolume, root,
                    mixPosition);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
