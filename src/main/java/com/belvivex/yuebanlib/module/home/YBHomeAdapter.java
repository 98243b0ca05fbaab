/*
 * Feeds the home screen's RecyclerView with activity cards drawn from two lists, a nearby list and
 * a main list, laid out around two section headers that share one layout. getItemCount,
 * getItemViewType and onBindViewHolder must agree on one position map. With nearby shown, position
 * 0 is the nearby header, then come the nearby cards, the second header and the main cards; with
 * nearby hidden, a single header leads the main cards. The setters copy cards into the adapter's
 * own lists and refresh the whole view, and card taps go to the OnItemClickListener.
 */
package com.belvivex.yuebanlib.module.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBBaseListAdapter;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.circlelib.ui.widget.NoScrollListView;
import com.belvivex.circlelib.utils.CircleDateUtil;
import com.belvivex.yuebanlib.utils.YBGlideUtis;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class YBHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType; TYPE_HEADER and TYPE_MIDDLE inflate the same
     * header layout and differ only in how they are bound.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_ITEM = 3;

    /**
     * Main cards, shown after the second header; null until setList or addList creates it.
     */
    private List<YBCard> mData = null;
    /**
     * Nearby cards, shown between the two headers when isShowNearby is true; null until
     * setListNearby creates it, and the count, type and binding code treat null and empty alike.
     */
    private List<YBCard> mDataNearby = null;
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isShowNearby = true;

    public YBHomeAdapter(Context context) {
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Chooses between the two position maps. It does not notify, so a refresh must follow before
     * the RecyclerView asks for positions again.
     */
    public void setShowNearby(boolean isShow) {
        isShowNearby = isShow;
    }

    public void setList(List<YBCard> data) {

        // Handing back the list from getList would otherwise be cleared before addAll reads it,
        // leaving it empty; the reference check makes that call a no-op.
        if (mData == data) {
            return;
        }

        if (mData == null) {
            mData = new ArrayList<>();
        }

        // A null argument leaves the current cards untouched and skips the refresh.
        if (data == null) {
            return;
        }

        if (mData.size() > 0) {
            mData.clear();
        }

        mData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Same steps as setList, applied to the nearby list.
     */
    public void setListNearby(List<YBCard> data) {

        if (mDataNearby == data) {
            return;
        }

        if (mDataNearby == null) {
            mDataNearby = new ArrayList<>();
        }

        if (data == null) {
            return;
        }

        if (mDataNearby.size() > 0) {
            mDataNearby.clear();
        }

        mDataNearby.addAll(data);

        notifyDataSetChanged();
    }

    public List<YBCard> getList() {
        return mData;
    }

    /**
     * Appends a further page of cards to the main list; null is ignored, and the full refresh
     * rebinds every row, headers included.
     */
    public void addList(List<YBCard> data) {

        if (data == null) {
            return;
        }

        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.addAll(data);

        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layoutView = null;

        if (viewType == TYPE_ITEM) {

            layoutView = mInflater.inflate(R.layout.yb_home_card_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(layoutView);

            return viewHolder;
        } else if (viewType == TYPE_HEADER) {

            layoutView = mInflater.inflate(R.layout.yb_home_card_hearder, parent, false);

            HeaderViewHolder headerViewHolder = new HeaderViewHolder(layoutView);

            return headerViewHolder;
        } else if (viewType == TYPE_MIDDLE) {

            layoutView = mInflater.inflate(R.layout.yb_home_card_hearder, parent, false);

            MiddleViewHolder middleViewHolder = new MiddleViewHolder(layoutView);

            return middleViewHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder portHolder = (ViewHolder) holder;

            YBCard card = null;

            // Maps the adapter position back to a list index using the same layout as
            // getItemViewType. For example, with 3 nearby and 5 main cards, positions 1 to 3 read
            // nearby indexes 0 to 2, position 4 is the second header, and positions 5 to 9 read
            // main indexes 0 to 4.
            if (isShowNearby) {

                if (mDataNearby == null || mDataNearby.isEmpty()) {

                    // With no nearby cards, position 0 is the first header and position 1 the
                    // second, so main cards start at position 2.
                    card = mData.get(position - 2);

                } else {

                    // 如果数据集不为空
                    if (position <= mDataNearby.size()) {

                        card = mDataNearby.get(position - 1);

                    } else {

                        // Skips the first header, the n nearby cards and the second header, so
                        // position n + 2 maps to main index 0.
                        card = mData.get(position - mDataNearby.size() - 2);

                    }
                }
            } else {
                // Only one header precedes the main cards, so position 1 is index 0.
                card = mData.get(position - 1);
            }

            if (card.imgs != null && !card.imgs.isEmpty()) {
                // Only the first image is shown; a card without images still goes through the
                // loader, with an empty path.
                YBGlideUtis.loadRoundedCornersImage(card.imgs.get(0), portHolder.mIvCard, 2);
            } else {
                YBGlideUtis.loadRoundedCornersImage("", portHolder.mIvCard, 2);
            }

            portHolder.mTitle.setText(card.title);

            String timeDesc = "";
            try {
                // begin_time is in seconds and is scaled to milliseconds for the formatter; 1000L
                // keeps the product in long arithmetic. On a ParseException the date part stays
                // empty and only the day count is shown.
                timeDesc = CircleDateUtil.longToString(card.begin_time * 1000L, "yyyy年MM月dd日");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Whole days from the difference in seconds, truncated: 172800 gives 2 and "  2天". A
            // span under 86400, or a negative one, gives 0 and falls back to "  1天".
            int day = (int) ((card.end_time - card.begin_time) / 60 / 60 / 24);
            if (day > 0) {
                timeDesc = timeDesc + "  " + day + "天";
            } else {
                timeDesc = timeDesc + "  1天";
            }
            portHolder.mTimeDesc.setText(timeDesc);
            portHolder.mAddress.setText(card.dest);
            // Each card must carry an author, whose avatar and name are bound here.
            GlideUtils.loadRoundAvatarImage(card.author.head_img, portHolder.mUserHeader);
            portHolder.mUserName.setText(card.author.name);

            // Statuses 1 to 3 each pick their own background drawable and text colour; statusZH
            // supplies the label text in every case.
            if (card.status == 1) {
                portHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_1);
                portHolder.mCardStatus.setTextColor(Color.parseColor("#FC4B4B"));
            } else if (card.status == 2) {
                portHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_2);
                portHolder.mCardStatus.setTextColor(Color.parseColor("#00BC71"));
            } else if (card.status == 3) {
                portHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_3);
                portHolder.mCardStatus.setTextColor(Color.parseColor("#999999"));
            } else {
                // Any other status restores the background and colours captured when the holder
                // was built, so a recycled holder does not keep a previous card's status styling.
                portHolder.mCardStatus.setBackground(portHolder.mStatusBg);
                portHolder.mCardStatus.setTextColor(portHolder.mStatusColors);
            }
            portHolder.mCardStatus.setText(card.statusZH);

            // Null, empty or "AA" budgets show the iv_budget icon and hide the amount. Null is
            // tested first, so equals is never called on it.
            if (card.budget == null) {
                portHolder.mbudget.setVisibility(View.VISIBLE);
                portHolder.mBudgetLayout.setVisibility(View.GONE);
            } else if(card.budget.equals("AA") || TextUtils.isEmpty(card.budget)) {
                portHolder.mbudget.setVisibility(View.VISIBLE);
                portHolder.mBudgetLayout.setVisibility(View.GONE);
            } else {
                portHolder.mbudget.setVisibility(View.GONE);
                portHolder.mBudgetLayout.setVisibility(View.VISIBLE);
                // The cap goes by string length, not by value: "12000" (5 characters) shows
                // "9999+", while "800" is shown as is.
                if (card.budget.length() > 4) {
                    portHolder.mTvBudget.setText("9999+");
                } else {
                    portHolder.mTvBudget.setText(card.budget);
                }
            }

            // The lambda needs an effectively final reference, and card is reassigned above, so it
            // is copied. The listener field is read at click time, so a listener set later still
            // applies.
            final YBCard card1 = card;
            portHolder.itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, card1);
                }
            });

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder landscapeHolder = (HeaderViewHolder) holder;

            // The first header is titled "周边活动" and shows its empty placeholder whenever there are
            // no nearby cards.
            landscapeHolder.tvNearby.setText("周边活动");

            if (mDataNearby == null || mDataNearby.isEmpty()) {
                landscapeHolder.emptyNearby.setVisibility(View.VISIBLE);
            }else {
                landscapeHolder.emptyNearby.setVisibility(View.GONE);
            }

        } else if (holder instanceof MiddleViewHolder) {
            // 中间不显示“周边活动”
            MiddleViewHolder landscapeHolder = (MiddleViewHolder) holder;

            // The second header is titled "长线活动" and never shows the empty placeholder.
            landscapeHolder.tvNearby.setText("长线活动");
            landscapeHolder.emptyNearby.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // Must match the position map: the two headers add 2 when nearby is shown, and the single
        // header adds 1 otherwise. With no cards at all the list is empty and no header is drawn;
        // 3 nearby and 5 main cards give 10 rows.
        if (isShowNearby) {

            if (mData == null || mData.isEmpty()) {
                if (mDataNearby == null || mDataNearby.isEmpty()) {
                    return 0;
                } else {
                    return mDataNearby.size() + 2;
                }
            } else {
                if (mDataNearby == null || mDataNearby.isEmpty()) {
                    return mData.size() + 2;
                } else {
                    return mData.size() + mDataNearby.size() + 2;
                }
            }
        }else {
            if (mData == null || mData.isEmpty()) {
                return 0;
            } else {
                return mData.size() + 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order: position 0 is the first header, then comes the nearby range, then
        // the second header right after it, which sits at position 1 when there are no nearby
        // cards. Every other position is a card.
        if (isShowNearby) {
            if (position == 0) {
                return TYPE_HEADER;
            }

            if (mDataNearby != null && !mDataNearby.isEmpty() && position <= mDataNearby.size()) {
                return TYPE_ITEM;
            }

            if (mDataNearby != null && !mDataNearby.isEmpty() && position == mDataNearby.size() + 1) {
                return TYPE_MIDDLE;
            }

            if (mDataNearby == null && position == 1) {
                return TYPE_MIDDLE;
            }

            if (mDataNearby != null && mDataNearby.isEmpty() && position == 1) {
                return TYPE_MIDDLE;
            }

            return TYPE_ITEM;
        }else {
            // Only the TYPE_MIDDLE header is used, so the top title reads "长线活动".
            if (position == 0) {
                return TYPE_MIDDLE;
            }
            return TYPE_ITEM;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCard;
        ImageView mUserHeader;
        TextView mTitle;
        TextView mTimeDesc;
        TextView mAddress;
        TextView mUserName;
        TextView mCardStatus;
        ImageView mbudget;
        TextView mTvBudget;
        RelativeLayout mBudgetLayout;
        /**
         * The status view's original background and text colours, kept to undo status styling when
         * a holder is reused.
         */
        Drawable mStatusBg;
        ColorStateList mStatusColors;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvCard = itemView.findViewById(R.id.iv_card);
            mUserHeader = itemView.findViewById(R.id.iv_user_header);
            mTitle = itemView.findViewById(R.id.tv_title);
            mTimeDesc = itemView.findViewById(R.id.tv_time_desc);
            mAddress = itemView.findViewById(R.id.tv_address);
            mUserName = itemView.findViewById(R.id.tv_user_name);
            mCardStatus = itemView.findViewById(R.id.tv_card_status);
            // Read right after lookup, before any binding changes them, so these are the layout's
            // defaults.
            mStatusBg = mCardStatus.getBackground();
            mStatusColors = mCardStatus.getTextColors();
            mbudget = itemView.findViewById(R.id.iv_budget);
            mTvBudget = itemView.findViewById(R.id.tv_budget);
            mBudgetLayout = itemView.findViewById(R.id.rl_budget);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        NoScrollListView nearbyList;
        LinearLayout emptyNearby;
        TextView tvNearby;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nearbyList = itemView.findViewById(R.id.list_nearby);
            emptyNearby = itemView.findViewById(R.id.empty_nearby);
            tvNearby = itemView.findViewById(R.id.tv_nearby);
        }
    }

    class MiddleViewHolder extends RecyclerView.ViewHolder {

        NoScrollListView nearbyList;
        LinearLayout emptyNearby;
        TextView tvNearby;

        public MiddleViewHolder(View itemView) {
            super(itemView);
            nearbyList = itemView.findViewById(R.id.list_nearby);
            emptyNearby = itemView.findViewById(R.id.empty_nearby);
            tvNearby = itemView.findViewById(R.id.tv_nearby);
        }
    }

    /**
     * Binds the same card layout through getView, reusing the ViewHolder stored as a convertView's
     * tag when there is one and inflating a new view otherwise.
     */
    class MyAdapter extends YBBaseListAdapter<YBCard> {

        public MyAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        protected List<YBCard> createList() {
            return new ArrayList<>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A view without a tag is inflated anew, so a reused convertView must carry this
            // ViewHolder as its tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yb_home_card_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final YBCard card = mData.get(position);

            if (card.imgs != null && !card.imgs.isEmpty()) {
                YBGlideUtis.loadRoundedCornersImage(card.imgs.get(0), viewHolder.mIvCard, 2);
            } else {
                YBGlideUtis.loadRoundedCornersImage("", viewHolder.mIvCard, 2);
            }

            viewHolder.mTitle.setText(card.title);

            String timeDesc = "";
            try {
                timeDesc = CircleDateUtil.longToString(card.begin_time * 1000L, "yyyy年MM月dd日");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same day count as the RecyclerView binding, but a span under one day is handed to
            // DateTimeUtils.getBestReadableTimeForChart as the raw difference, not shown as one
            // day.
            int day = (int) ((card.end_time - card.begin_time) / 60 / 60 / 24);
            if (day > 0) {
                timeDesc = timeDesc + "  " + day + "天";
            } else {
                timeDesc = timeDesc + "  " + DateTimeUtils.getBestReadableTimeForChart(card.end_time - card.begin_time);
            }
            viewHolder.mTimeDesc.setText(timeDesc);
            viewHolder.mAddress.setText(card.dest);
            GlideUtils.loadRoundAvatarImage(card.author.head_img, viewHolder.mUserHeader);
            viewHolder.mUserName.setText(card.author.name);

            if (card.status == 1) {
                viewHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_1);
                viewHolder.mCardStatus.setTextColor(Color.parseColor("#FC4B4B"));
            } else if (card.status == 2) {
                viewHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_2);
                viewHolder.mCardStatus.setTextColor(Color.parseColor("#00BC71"));
            } else if (card.status == 3) {
                viewHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_3);
                viewHolder.mCardStatus.setTextColor(Color.parseColor("#999999"));
            } else {
                viewHolder.mCardStatus.setBackground(viewHolder.mStatusBg);
                viewHolder.mCardStatus.setTextColor(viewHolder.mStatusColors);
            }
            viewHolder.mCardStatus.setText(card.statusZH);

            viewHolder.mCardStatus.setText(card.statusZH);

            // Only an exact "AA" selects the icon here. A null or empty budget shows the amount
            // layout with that value as its text, and values longer than four characters become
            // "9999+".
            if (card.budget != null && card.budget.equals("AA")) {
                viewHolder.mbudget.setVisibility(View.VISIBLE);
                viewHolder.mBudgetLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mbudget.setVisibility(View.GONE);
                viewHolder.mBudgetLayout.setVisibility(View.VISIBLE);
                if (card.budget != null && card.budget.length() > 4) {
                    viewHolder.mTvBudget.setText("9999+");
                } else {
                    viewHolder.mTvBudget.setText(card.budget);
                }
            }

            return convertView;
        }

    }

    /**
     * Receives the tapped row view and its card; it is set through setItemClickListener and
     * checked for null on each click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, YBCard card);
    }
}
