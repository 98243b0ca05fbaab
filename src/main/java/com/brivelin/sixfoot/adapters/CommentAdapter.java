/*
 * Lists comments in a RecyclerView, one row per ResponseCommentUnit, with avatar, nickname,
 * comment text and submit date. onCreateViewHolder goes through createTrackHolder to inflate
 * fragment_comment_item into a TrackHolder. bindHolder goes through bindCommentView to the base
 * bindHolder. Subclasses can change creation or binding by overriding those two public methods.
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
import com.brivelin.sixfoot.http.response.ResponseCommentUnit;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.SixfootHtmlTextCovertUtils;

import java.util.List;

public class CommentAdapter extends RecyclerListAdapter<ResponseCommentUnit> {
    public CommentAdapter(Context context) {
        super(context);
    }

    public CommentAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public RecyclerListAdapter<ResponseCommentUnit>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackHolder(parent, viewType);
    }

    @Override
    public void bindHolder(RecyclerListAdapter<ResponseCommentUnit>.ViewHolder holder, int position) {
        bindCommentView(holder, position);
    }

    /** Binds one comment row; TripCommentAdapter adds its delete button here. */
    public void bindCommentView(RecyclerListAdapter<ResponseCommentUnit>.ViewHolder holder, int position) {
        super.bindHolder(holder, position);
    }


    public RecyclerListAdapter<ResponseCommentUnit>.ViewHolder createTrackHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's root params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_comment_item, parent, false);
        return new TrackHolder(view);
    }

    class TrackHolder extends RecyclerListAdapter<ResponseCommentUnit>.ViewHolder {

        ImageView draweeView;
        TextView tvComment;
        TextView tvNickname;
        TextView tvCommentDate;

        public TrackHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder here; bindData only sets content when the holder
            // is reused for another item.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(ResponseCommentUnit data) {
            super.bindData(data);
            GlideUtils.loadImage(data.avatar,draweeView);

            tvNickname.setText(data.name);
            // The comment is set as spanned text built with the holder's context, not as the raw
            // string.
            tvComment.setText(SixfootHtmlTextCovertUtils.toSpannedText(data.comment, getContext()));
            tvCommentDate.setText(data.submit_date);

        }
    }
}
