/*
 * Lists ResponseTrackDetail entries, with an optional banner row at position 0. When a banner is
 * set, the item count grows by one, position 0 reports the header type and item rows shift down,
 * so adapter position 1 shows data item 0. HeaderHolder loads the banner image and passes its url
 * to the BannerClick listener on tap. FootprintHolder shows the cover, a round avatar, the creator
 * and the name, and opens the creator's profile when the avatar is tapped. setBanner only stores
 * the value, so the count and the view types change only when the list is next refreshed.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;
import com.brivelin.sixfoot.http.response.ResponseSelectedBanner;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.List;

public class SelectedTrackAdapter extends RecyclerListAdapter<ResponseTrackDetail> {

    /**
     * Position 0 uses the header type only while a banner is set; every other position uses the
     * item type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private ResponseSelectedBanner banner;

    private BannerClick bannerClick;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes every holder created here extends this adapter's ViewHolder, which
        // holds for both holder classes below.
        bindHolder((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public SelectedTrackAdapter(Context context, List<ResponseTrackDetail> data) {
        super(context, data);
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        // Any view type other than the header inflates the item layout.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_selected_header, parent, false);
            return new HeaderHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_selected_item, parent, false);
        return new FootprintHolder(v);
    }

    @Override
    public void bindHolder(ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            // The header gets null because it reads the adapter's banner field rather than a list
            // item.
            holder.bind(null);
        } else if (holder instanceof FootprintHolder) {
            ResponseTrackDetail d;
            // 有横幅时第一个位置被横幅占用
            if (hasBanner()) {
                d = getItem(position - 1);
            } else {
                d = getItem(position);
            }
            holder.bind(d);
        }
    }

    public void setBanner(ResponseSelectedBanner banner) {
        this.banner = banner;
    }

    @Override
    public int getItemCount() {
        if (hasBanner()) {
            // One extra row for the banner on top of the data items.
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasBanner()) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private boolean hasBanner() {
        return banner != null;
    }

    class HeaderHolder extends ViewHolder {
        ImageView bannerView;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The cast requires the banner's parent in the header layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
            // The banner height is 20% of the screen width, for example 216 px on a 1080 px wide
            // screen; it is set once, since it does not change between binds.
            int height = (int) (SelectedTrackAdapter.this.getContext().getResources().getDisplayMetrics().widthPixels * 0.2);
            params.height = height;
        }


        @Override
        public void bind(ResponseTrackDetail detail) {
            super.bind(detail);

            // Reads the banner at bind time; this row exists only while the item count includes
            // it, which happens when the banner is non-null.
            GlideUtils.loadImage(banner.img_url, bannerView);

            bannerView.setOnClickListener(this::onBannerViewClick);
        }

        private void onBannerViewClick(View v) {
            // With no listener set, a tap on the banner is ignored.
            if (bannerClick != null) {
                bannerClick.onBannerClick(banner.url);
            }
        }
    }

    class FootprintHolder extends ViewHolder {
        ImageView ivAvatar;
        ImageView ivCover;
        TextView tvName;
        TextView tvDate;
        TextView tvUsername;
        CardView cardView;

        public FootprintHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(final ResponseTrackDetail detail) {
            super.bind(detail);
            int width = SelectedTrackAdapter.this.getContext().getResources().getDisplayMetrics().widthPixels;

            // 封面高度按屏幕宽度等比缩放
            ivCover.getLayoutParams().height = (int) (width * 0.562);

            GlideUtils.loadRoundAvatarImage(detail.avatar, ivAvatar);
            GlideUtils.loadImage(detail.img_url, ivCover);

            tvUsername.setText(detail.creator);
            tvName.setText(detail.name);

            // The listener is rebuilt on every bind so that it opens the profile of the creator of
            // the item currently shown, not an earlier item of a recycled holder.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileActivity.Companion.start(SelectedTrackAdapter.this.getContext(), detail.creator_id);
                }
            });
        }
    }

    public interface BannerClick {
        void onBannerClick(String url);
    }

    /**
     * The listener is read at click time, so it can be set or replaced after the banner has been
     * bound.
     */
    public void setBannerClick(BannerClick bannerClick) {
        this.bannerClick = bannerClick;
    }
}
