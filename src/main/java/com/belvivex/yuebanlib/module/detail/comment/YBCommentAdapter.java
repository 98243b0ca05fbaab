/*
 * Shows comments in a RecyclerView, one row per YBComment with avatar, name, content and time, and
 * reports row taps through an OnItemClickListener. The adapter fills its own list from what it is
 * given: setList replaces the contents, addList appends, and both then refresh every row. A
 * comment that answers another user is shown with an "@name" prefix, and that name is drawn in a
 * colour.
 */
package com.belvivex.yuebanlib.module.detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBComment;
import com.belvivex.yuebanlib.utils.YBSpannableUtil;

import java.util.ArrayList;
import java.util.List;

public class YBCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list stays null until setList or addList first runs, and getItemCount treats null as
     * zero rows.
     */
    private List<YBComment> mData = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public YBCommentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies data into the adapter's own list. If the same list object is passed again, the method
     * returns without a refresh. Passing null creates an empty list if none exists, but keeps any
     * old rows and does not notify, so setList(null) after three items still shows three rows.
     */
    public void setList(List<YBComment> data) {
        if (mData == data)
            return;
        if (mData == null)
            mData = new ArrayList<>();

        if (data == null)
            return;

        if (mData.size() > 0)
            mData.clear();

        mData.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Returns the internal list itself, which may be null. The activity indexes into it by clicked
     * position.
     */
    public List<YBComment> getList() {
        return mData;
    }

    /**
     * Appends without removing duplicates and ignores null input.
     */
    public void addList(List<YBComment> data) {
        if (data == null)
            return;
        if (mData == null)
            mData = new ArrayList<>();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_item_comment, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // commenter is read without a check, so every comment passed in must have one.
        YBComment comment = mData.get(position);
        GlideUtils.loadRoundAvatarImage(comment.commenter.head_img, viewHolder.ivUserHeader);
        viewHolder.tvUserName.setText(comment.commenter.name);
        // A comment counts as a reply only if replyeder is present with a non-zero id. For
        // example, replyeder named "A" and content "hi" display as "@A 回复：hi" with "@A" coloured.
        if (comment.replyeder == null || comment.replyeder.id == 0) {
            viewHolder.tvContent.setText(comment.content);
        } else {
            String contentStr = "@" + comment.replyeder.name + " 回复：" + comment.content;
            // highlight the replied-to user's name
            viewHolder.tvContent.setText(YBSpannableUtil.getForegroundColorSpan(contentStr, "@" + comment.replyeder.name, -14645250));
        }
        viewHolder.tvTime.setText(comment.time_format);
    }

    @Override
    public int getItemCount() {
        // Gives 0 both for a null list and for an empty one.
        return (mData != null && !mData.isEmpty()) ? mData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.iv_user_header)
        ImageView ivUserHeader;
        @BindView(R2.id.tv_user_name)
        TextView tvUserName;
        @BindView(R2.id.tv_content)
        TextView tvContent;
        @BindView(R2.id.tv_time)
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener field is read at click time, so a listener set after rows exist still
            // gets the taps. The position is passed on unchanged.
            itemView.setOnClickListener((v)->{
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
