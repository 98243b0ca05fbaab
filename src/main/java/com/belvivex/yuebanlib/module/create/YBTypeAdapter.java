/*
 * RecyclerView adapter showing the name of each YBLikeType in a row with a delete icon; a tap on
 * the icon is passed to the registered listener with the row position. setList copies the caller's
 * items into a list the adapter owns, and getItemCount reads that list.
 */
package com.belvivex.yuebanlib.module.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBLikeType;

import java.util.ArrayList;
import java.util.List;

public class YBTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until the first setList; getItemCount treats null as zero rows.
     */
    private List<YBLikeType> mData = null;
    private OnItemDeleteClickListener mItemClickListener;

    public YBTypeAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public void setItemClickListener(OnItemDeleteClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Passing the list already held returns at once. Passing null creates the internal list if it
     * is missing but keeps its old contents and sends no notify. Otherwise the contents are
     * replaced by a copy of the input and the view is refreshed. Example: a first call with null
     * leaves an empty list and zero rows.
     */
    public void setList(List<YBLikeType> datas) {
        if (mData == datas) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<YBLikeType>();
        }
        if (datas == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made by the caller reach the adapter without
     * any notify call.
     */
    public List<YBLikeType> getList() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_item_delete_type, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        final YBLikeType strings = mData.get(position);
        mHolder.mTvType.setText(strings.name);
        // The position reported is the one captured when this row was bound; it is passed through
        // only while a listener is set.
        mHolder.mDelete.setOnClickListener( v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    public interface OnItemDeleteClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Its fields are filled by the generated YBTypeAdapter$ViewHolder_ViewBinding when
     * ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.tv_type)
        TextView mTvType;
        @BindView(R2.id.iv_delete)
        ImageView mDelete;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
