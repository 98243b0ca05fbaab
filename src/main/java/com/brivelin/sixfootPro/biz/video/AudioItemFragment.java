/*
 * getInstance stores the effect list in the arguments under "effect", and onCreate reads it back.
 * onViewCreated fills a list with one plain TextView per effect. The selected effect lives in the
 * static AudioFragment.selectedId, where -1 means none. The adapter reads it to colour each row
 * and writes it on a tap. A tap then rebinds the whole list, so the highlight always follows the
 * shared id.
 */
package com.brivelin.sixfootPro.biz.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import java.util.ArrayList;

/**
 * One page of the audio tab: the group's sound effects; a tap selects one (AudioFragment.selectedId),
 * a tap on the selected one clears it.
 */
public class AudioItemFragment extends Fragment {

    private ArrayList<ResponseSoundEffect> effects;

    /**
     * The "effect" key must match the one read in onCreate; the list goes in as a Serializable.
     */
    public static Fragment getInstance(ArrayList<ResponseSoundEffect> effects) {
        Fragment fragment = new AudioItemFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("effect", effects);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, effects stays null and the list shows no rows.
            effects = (ArrayList<ResponseSoundEffect>) getArguments().getSerializable("effect");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The row is a bare TextView, so the title and colour set in onBindViewHolder are
                // its whole look.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ResponseSoundEffect effect = effects.get(position);
                TextView title = (TextView) holder.itemView;
                title.setText(effect.getTitle());
                // The selected effect gets videoMainColor; every other row is white.
                title.setTextColor(AudioFragment.selectedId == effect.getId()
                        ? title.getResources().getColor(com.belvivex.circlelib.R.color.videoMainColor) : Color.WHITE);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the selection. If selectedId is 5, tapping effect 5 sets it to
                        // -1, while tapping effect 7 sets it to 7.
                        AudioFragment.selectedId = AudioFragment.selectedId == effect.getId() ? -1 : effect.getId();
                        // Rebinds every row, so the row that was highlighted before loses its
                        // colour.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null list gives an empty page instead of an error.
                return effects == null ? 0 : effects.size();
            }
        });
    }
}
