/*
 * Shows a list of SportTypeBean entries in a RecyclerView, with an icon and a name on each row.
 * onCreateViewHolder hands off to createHolder, which inflates part_sport_type and wraps it in a
 * SelfHolder. The holder's constructor wires its image and title fields through ButterKnife, and
 * bind fills them from the item after the base class bind has run.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.SportTypeBean;

import java.util.List;

public class SportTypeAdapter extends RecyclerListAdapter<SportTypeBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SportTypeAdapter(Context context, List<SportTypeBean> datas) {
        super(context, datas);
    }

    public SportTypeAdapter(Context context) {
        super(context);
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to the RecyclerView.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.part_sport_type,
                parent,false);
        return new SelfHolder(view);
    }

    class SelfHolder extends ViewHolder{
        ImageView image;
        TextView title;

        public SelfHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void bind(SportTypeBean item) {
            super.bind(item);
            // getRes supplies a drawable resource id, and getName supplies the row's title text.
            image.setImageResource(item.getRes());
            title.setText(item.getName());

        }
    }
}
