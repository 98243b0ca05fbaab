/*
 * Wraps another RecyclerView adapter and adds extra rows: added footer views take the first
 * positions, the wrapped items follow shifted by that count, and while the status is VISIBLE one
 * loading row inflated from refresh_foot is appended last. getItemCount, getItemViewType and
 * onBindViewHolder translate positions by the footer-view count, and onCreateViewHolder decodes
 * the view type back into a footer view, the loading row or the wrapped adapter's own holder.
 * Status changes go through setFooterStatus or updateFooterStatus, which send the matching change
 * notices.
 */
package com.brivelin.sixfoot.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EndlessAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public enum LoadingFooterStatus {UNKNOWN, VISIBLE, GONE;}

    private RecyclerView.Adapter<VH> wrappedAdapter;

    private List<View> footerViews;

    /**
     * Starts as UNKNOWN; only VISIBLE adds the loading row to the count.
     */
    private LoadingFooterStatus footerStatus;

    public static int preloadCount = 2;

    public EndlessAdapter(RecyclerView.Adapter<VH> adapter) {
        this.wrappedAdapter = adapter;
        this.wrappedAdapter.registerAdapterDataObserver(new EndlessDataObserver(this));
        footerViews = new ArrayList<>();
        footerStatus = LoadingFooterStatus.UNKNOWN;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Negative types encode footer views: type -1 maps to list index 0 and -2 to index 1,
        // matching getItemViewType.
        if (viewType < 0) {
            return (VH) new FooterViewHolder(footerViews.get(-viewType - 1));
        } else if (viewType == R.layout.refresh_foot) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_foot, parent, false);
            return (VH) new FooterViewHolder(v);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Footer and loading rows carry no data, so only wrapped rows are bound, at their position
        // minus the footer-view count; position 3 with 2 footer views binds wrapped item 1.
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position - CollectionUtils.getSize(footerViews));
    }

    @Override
    public int getItemCount() {
        int footerCnt = CollectionUtils.getSize(footerViews);
        int count = wrappedAdapter.getItemCount() + footerCnt;
        // Example: 5 wrapped items and 1 footer view give 6, or 7 while the loading row shows.
        return footerStatus == LoadingFooterStatus.VISIBLE ? count + 1 : count;
    }

    public boolean isEmpty() {
        return wrappedAdapter.getItemCount() == 0;
    }

    public boolean setFooterStatus(LoadingFooterStatus status) {
        if (footerStatus != status) {
            LoadingFooterStatus oldStatus = footerStatus;
            footerStatus = status;
            switch (footerStatus) {
                case VISIBLE:
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GONE:
                    try {
                        // Only a previous VISIBLE state had a loading row to remove; from UNKNOWN
                        // the count never included one.
                        if (oldStatus == LoadingFooterStatus.VISIBLE) {
                            // The status is already GONE here, so getItemCount has dropped the row
                            // and equals its old index: with 6 other rows the loading row sat at
                            // 6.
                            notifyItemRemoved(getItemCount());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    public boolean updateFooterStatus(LoadingFooterStatus status, boolean isPreload) {
        if (footerStatus != status) {
            footerStatus = status;
            switch (footerStatus) {
                case VISIBLE:
                    notifyDataSetChanged();
                    break;
                case GONE:
                    // Unlike setFooterStatus, this sends the removal notice even when coming from
                    // UNKNOWN, and exceptions from the notices are not caught.
                    notifyItemRemoved(getItemCount());
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    public void addFooterView(View footerView) {
        footerViews.add(footerView);
        notifyDataSetChanged();
    }

    public boolean removeFooterView(View footerView) {
        boolean modified = footerViews.remove(footerView);
        if (modified) {
            notifyDataSetChanged();
        }
        return modified;
    }


    @Override
    public int getItemViewType(final int position) {
        int footerCnt = CollectionUtils.getSize(footerViews);
        if (position < footerCnt) {
            return -(position + 1);
        } else if (footerStatus == LoadingFooterStatus.VISIBLE
                && position == getItemCount() - 1) {
            return R.layout.refresh_foot;
        }
        // The wrapped adapter's view types must not be negative or equal R.layout.refresh_foot,
        // since isFooterPosition and onCreateViewHolder treat those as extra rows.
        return this.wrappedAdapter.getItemViewType(position - footerCnt);
    }

    public int getSpanSize(final int position, int defaultSpan) {
        // Extra rows take defaultSpan while each wrapped item takes one span.
        return isFooterPosition(position) ? defaultSpan : 1;
    }

    public boolean isFooterPosition(final int position) {
        int viewType = getItemViewType(position);
        return viewType < 0 || viewType == R.layout.refresh_foot;
    }

    int toAdapterPosition(int position) {
        return position + CollectionUtils.getSize(footerViews);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
