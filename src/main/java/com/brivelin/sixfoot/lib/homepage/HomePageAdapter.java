/*
 * Drives a home feed RecyclerView whose rows are MainPageBean records: getItemViewType maps each
 * record to a view type, onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder dispatches by holder class to a render method that fills views from the
 * record's first (or first two) target items. The adapter is itself the click listener for most
 * row views; onClick hands every click to the outer listener when one was given, and otherwise
 * opens a trip or a tagged link. The header row keeps shared state in the adapter: one header
 * pager adapter, the live auto-scroll pager, the search bar and the unread badge values.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type codes. Apart from TYPE_HEADER, getItemViewType returns a record's tmpl_type
     * directly, so these numbers must equal the template codes carried in the data.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM_BIG_IMAGE_WITH_TITLE = 1;
    private static final int TYPE_ITEM_BIG_IMAGE_WITH_DESC = 2;
    private static final int TYPE_ITEM_SMALL_IMAGE_WITH_TITLE = 3;
    private static final int TYPE_ITEM_SMALL_IMAGE_WITH_USER = 4;
    private static final int TYPE_ITEM_USERS = 5;
    private static final int TYPE_ITEM_PLACE = 6;
    private static final int TYPE_ITEM_HUODONG = 7;
    private static final int TYPE_ITEM_VIDEO = 8;
    private static final int TYPE_ITEM_USERS_RESULT = 9;
    private static final int TYPE_ITEM_PLACE_RESULT = 10;

    /**
     * Rows in display order, held by reference; null until setList, which getItemCount treats as
     * zero rows. appendList, refreshUsers and getUser need setList to have run first.
     */
    private List<MainPageBean> list;
    /**
     * Search bar of the most recently bound header, returned by getLlSearchView; null until a
     * header row has been bound.
     */
    private LinearLayout llSearchView;
    private View.OnClickListener onClickListener;
    /**
     * Badge state lives in the adapter so that each rebind of the header restores it; it starts
     * INVISIBLE with null text.
     */
    private int unReadNumTextVisibility = View.INVISIBLE;
    private String unReadNumText;

    /**
     * Created from the first header record that gets bound and reused on every later bind, so
     * later header records with other target data do not change the pager's pages.
     */
    HomePageHeaderAdapter headerAdapter;
    /**
     * Pager of the most recently bound header, driven by startAutoScroll and stopAutoScroll; null
     * until a header is bound.
     */
    private AutoScrollViewPager autoScrollViewPager;


    /**
     * The listener may be null; onClick then handles the clicks itself instead of forwarding them.
     */
    public HomePageAdapter(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Keeps the given list object itself rather than a copy and redraws every row.
     */
    public void setList(List<MainPageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list object given to setList in place, so the caller's list grows too, then
     * redraws every row.
     */
    public void appendList(List<MainPageBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //刷新推荐用户列表
    public void refreshUsers(List<MainPageBean.TargetDataBean> users, int position) {
        // Only a row whose tmpl_type is 5 (TYPE_ITEM_USERS) takes the new users and is redrawn;
        // any other row is left unchanged. The position must be inside the list, which is what
        // renderUsersView stores in the refresh control's tag.
        MainPageBean recommendBean = list.get(position);
        if (recommendBean.getTmpl_type() == 5) {
            recommendBean.setTarget_data(users);
            notifyItemChanged(position);
        }
    }


    //获取操作的对象
    public MainPageBean.TargetDataBean.ExtendBean getUser(int dataPosition) {
        // Searches only the first row with tmpl_type 5 and returns the extend of the user at
        // dataPosition in it, or null if no such row exists. Example: rows with tmpl_types 3, 5, 5
        // always read from the second row, never the third.
        for (MainPageBean bean : list) {
            if (bean.getTmpl_type() == 5) {
                return bean.getTarget_data().get(dataPosition).getExtend();
            }
        }
        return null;
    }

    //主界面停止自动切换
    public void stopAutoScroll() {
        // Null until a header has been bound, so these calls do nothing before then.
        if (autoScrollViewPager != null) {
            this.autoScrollViewPager.stopAutoScroll();
        }
    }

    //主界面开始自动切换
    public void startAutoScroll() {
        if (autoScrollViewPager != null) {
            this.autoScrollViewPager.startAutoScroll();
        }
    }


    public LinearLayout getLlSearchView() {
        return llSearchView;
    }

    /**
     * notifyItemChanged receives TYPE_HEADER, which is 0, meaning adapter position 0; the new
     * badge shows at once only when the header is the first row.
     */
    public void setUnReadNumStatus(int unReadNumTextVisibility, String unReadNumText) {
        this.unReadNumTextVisibility = unReadNumTextVisibility;
        this.unReadNumText = unReadNumText;
        notifyItemChanged(TYPE_HEADER);
    }

    @Override
    public int getItemViewType(int position) {
        // A data_type of 9 makes the row a header whatever its tmpl_type; every other row uses
        // tmpl_type as its view type. Example: data_type 9 with tmpl_type 4 gives 0, while
        // data_type 1 with tmpl_type 4 gives 4.
        int dataType = list.get(position).getData_type();
        int tmplType = list.get(position).getTmpl_type();
        if (dataType == 9) {
            return TYPE_HEADER;
        }
        return tmplType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch inflates with attachToRoot false, because RecyclerView attaches the row
        // view itself.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_header, parent, false);
            return new HeaderViewHolder(view);
        }
        if (viewType == TYPE_ITEM_SMALL_IMAGE_WITH_USER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_small_image_with_user, parent, false);
            return new SmallImageWithUserViewHolder(view);
        } else if (viewType == TYPE_ITEM_SMALL_IMAGE_WITH_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_small_image_with_title, parent, false);
            return new SmallImageWithTitleViewHolder(view);
        } else if (viewType == TYPE_ITEM_BIG_IMAGE_WITH_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_part_big_image_with_title, parent, false);
            return new BigImageWithTitleViewHolder(view);
        } else if (viewType == TYPE_ITEM_BIG_IMAGE_WITH_DESC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_big_iamge_with_desc, parent, false);
            return new BigImageViewHolder(view);
        } else if (viewType == TYPE_ITEM_HUODONG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_small_image_with_huodong, parent, false);
            return new HuoDongViewHolder(view);
        } else if (viewType == TYPE_ITEM_USERS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_recommend_users, parent, false);
            return new UsersViewHolder(view);
        } else if (viewType == TYPE_ITEM_PLACE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_recommend_place, parent, false);
            return new PlaceViewHolder(view);
        } else if (viewType == TYPE_ITEM_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_recommend_video, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == TYPE_ITEM_USERS_RESULT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_search_result_user, parent, false);
            return new SearchResultUserViewHolder(view);
        } else if (viewType == TYPE_ITEM_PLACE_RESULT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_search_result_place, parent, false);
            return new SearchResultPlaceViewHolder(view);
        }
        // An unknown viewType gets an empty holder, and onBindViewHolder binds nothing to it.
        return new PageViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Dispatch goes by holder class rather than by view type; no holder class here extends
        // another, so the order of the instanceof checks does not change which renderer runs.
        MainPageBean bean = list.get(position);
        if (holder instanceof HeaderViewHolder) {
            renderHeaderView((HeaderViewHolder) holder, bean);
        } else if (holder instanceof SmallImageWithUserViewHolder) {
            renderSmallImageWithUser((SmallImageWithUserViewHolder) holder, bean);
        } else if (holder instanceof SmallImageWithTitleViewHolder) {
            renderSmallImageWithTitle((SmallImageWithTitleViewHolder) holder, bean);
        } else if (holder instanceof BigImageWithTitleViewHolder) {
            renderBitImageWithTitle((BigImageWithTitleViewHolder) holder, bean);
        } else if (holder instanceof BigImageViewHolder) {
            renderBigImage((BigImageViewHolder) holder, bean);
        } else if (holder instanceof HuoDongViewHolder) {
            renderHuoDong((HuoDongViewHolder) holder, bean);
        } else if (holder instanceof PlaceViewHolder) {
            renderPlaceView((PlaceViewHolder) holder, bean);
        } else if (holder instanceof VideoViewHolder) {
            renderVideoView((VideoViewHolder) holder, bean);
        } else if (holder instanceof UsersViewHolder) {
            renderUsersView(position, (UsersViewHolder) holder, bean);
        } else if (holder instanceof SearchResultPlaceViewHolder) {
            renderSearchResultPlaceView((SearchResultPlaceViewHolder) holder, bean);
        } else if (holder instanceof SearchResultUserViewHolder) {
            renderSearchResultUserView((SearchResultUserViewHolder) holder, position, bean);
        }
    }

    private void renderSearchResultUserView(SearchResultUserViewHolder holder, int position, MainPageBean bean) {
        // Requires at least one target item with at least one image and a numeric link_data; only
        // the first item is shown.
        MainPageBean.TargetDataBean targetBean = bean.getTarget_data().get(0);
        GlideUtils.loadRoundAvatarImage(targetBean.getImgs().get(0), holder.ivAvatar);
        holder.tvNickName.setText(targetBean.getTitle());
        // Example: trip_cnt 3, feed_cnt 12 and place_been_cnt 5 give "行程3  动态12  去过5".
        String desc = String.format(Locale.getDefault(), "行程%d  动态%d  去过%d", targetBean.getExtend().getTrip_cnt(), targetBean.getExtend().getFeed_cnt(), targetBean.getExtend().getPlace_been_cnt());
        holder.tvDescription.setText(desc);
        if (targetBean.getExtend().isIs_following()) {
            HomePageUserAdapter.setFollowStatus(holder.btnFollowOrUnFollow);
        } else {
            HomePageUserAdapter.setUnFollowStatus(holder.btnFollowOrUnFollow);
        }
        holder.itemView.setOnClickListener(this);
        // link_data is parsed as a long and stored under R.id.position on the row and on the
        // avatar; Long.parseLong throws on non-numeric text.
        holder.itemView.setTag(R.id.position, Long.parseLong(targetBean.getLink_data()));
        holder.ivAvatar.setOnClickListener(this);
        holder.ivAvatar.setTag(R.id.position, Long.parseLong(targetBean.getLink_data()));
        // The parsed value is also written into the extend bean as creator id, so the follow
        // button's tag, which is that bean, carries it to the click handler.
        targetBean.getExtend().setCreator_id(Long.parseLong(targetBean.getLink_data()));
        holder.btnFollowOrUnFollow.setTag(targetBean.getExtend());
        holder.btnFollowOrUnFollow.setOnClickListener(this);
    }

    private void renderSearchResultPlaceView(SearchResultPlaceViewHolder holder, MainPageBean bean) {
        // The number of target items picks the layout: none hides both cells, one fills only the
        // left cell, and two or more fill the left and right cells from items 0 and 1 and ignore
        // the rest. INVISIBLE keeps the hidden cell's space in the layout.
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.framePlaceItemLeft.setVisibility(View.INVISIBLE);
            holder.framePlaceItemRight.setVisibility(View.INVISIBLE);
        } else if (bean.getTarget_data().size() <= 1) {
            holder.framePlaceItemLeft.setVisibility(View.VISIBLE);
            holder.framePlaceItemRight.setVisibility(View.INVISIBLE);
            GlideUtils.loadImage(bean.getTarget_data().get(0).getImgs().get(0), holder.ivPlaceCoverLeft);
            holder.tvPlaceNameLeft.setText(bean.getTarget_data().get(0).getTitle());
            // Example: final_been_to_count 120 shows "120人去过".
            holder.tvPlacePeopleVisitedCountLeft.setText(bean.getTarget_data().get(0).getExtend().getFinal_been_to_count() + "人去过");
            holder.framePlaceItemLeft.setOnClickListener(this);
            // These two tags feed onClick's last branch, which passes them to
            // HomePageFragment.intentToWithDataAndType when there is no outer listener.
            holder.framePlaceItemLeft.setTag(R.id.linkData, bean.getTarget_data().get(0).getLink_data());
            holder.framePlaceItemLeft.setTag(R.id.dataType, bean.getTarget_data().get(0).getData_type());
        } else {
            holder.framePlaceItemLeft.setVisibility(View.VISIBLE);
            holder.framePlaceItemRight.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(bean.getTarget_data().get(0).getImgs().get(0), holder.ivPlaceCoverLeft);
            GlideUtils.loadImage(bean.getTarget_data().get(1).getImgs().get(0), holder.ivPlaceCoverRight);
            holder.tvPlaceNameLeft.setText(bean.getTarget_data().get(0).getTitle());
            holder.tvPlaceNameRight.setText(bean.getTarget_data().get(1).getTitle());
            holder.tvPlacePeopleVisitedCountLeft.setText(bean.getTarget_data().get(0).getExtend().getFinal_been_to_count() + "人去过");
            holder.tvPlacePeopleVisitedCountRight.setText(bean.getTarget_data().get(1).getExtend().getFinal_been_to_count() + "人去过");
            holder.framePlaceItemLeft.setOnClickListener(this);
            holder.framePlaceItemRight.setOnClickListener(this);
            holder.framePlaceItemLeft.setTag(R.id.linkData, bean.getTarget_data().get(0).getLink_data());
            holder.framePlaceItemLeft.setTag(R.id.dataType, bean.getTarget_data().get(0).getData_type());
            holder.framePlaceItemRight.setTag(R.id.linkData, bean.getTarget_data().get(1).getLink_data());
            holder.framePlaceItemRight.setTag(R.id.dataType, bean.getTarget_data().get(1).getData_type());
        }
    }

    private void renderHeaderView(final HeaderViewHolder holder, MainPageBean bean) {
        if (holder.pager == null) {
            return;
        }
        // The first bound header record decides the pager's pages; later binds reuse this adapter.
        if (headerAdapter == null) {
            headerAdapter = new HomePageHeaderAdapter(bean.getTarget_data());
        }
        // Badge values come from setUnReadNumStatus, so they survive the header being recycled and
        // rebound.
        holder.unreadNum.setVisibility(unReadNumTextVisibility);
        holder.unreadNum.setText(unReadNumText);
        // The message icon gets the outer listener directly instead of this adapter, so it has no
        // click listener at all when the outer listener is null.
        holder.message.setOnClickListener(onClickListener);

        // Stored so that startAutoScroll, stopAutoScroll and getLlSearchView reach the live header
        // views.
        autoScrollViewPager = holder.pager;
        autoScrollViewPager.setStopScrollWhenTouch(true);
        holder.pager.setAdapter(headerAdapter);
        llSearchView = holder.llSearchView;
        // Example: five target items show "/5". The count comes from the record being bound, while
        // the pages come from the first-bound record.
        holder.tvAdTotalCount.setText(String.format(Locale.getDefault(), "/%d", bean.getTarget_data().size()));
        // Sizing runs in a posted step once the view is attached: the height becomes 60% of the
        // screen width, e.g. a 1080-pixel-wide screen gives 648 pixels. Auto scroll is started
        // only inside this step.
        holder.pager.post(new Runnable() {
            @Override
            public void run() {
                holder.pager.getLayoutParams().height = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
                holder.pager.requestLayout();
                holder.pager.startAutoScroll();
            }
        });
        // The indicator is attached to the pager on the first bind only; later binds just ask it
        // to refresh its position.
        if (holder.indicator.getViewpager() == null) {
            holder.indicator.setViewPager(holder.pager);
        } else {
            holder.indicator.refreshPosition();
        }
        // Each bind goes back to the first page.
        holder.pager.setCurrentItem(0);
        // The listener added by this holder's previous bind is removed first, so rebinding never
        // leaves several listeners writing tvAdPosition.
        if (holder.pageChangeListener != null) {
            holder.pager.removeOnPageChangeListener(holder.pageChangeListener);
        }
        holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages count from zero, so page 0 shows "1".
                holder.tvAdPosition.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        holder.pager.addOnPageChangeListener(holder.pageChangeListener);
        // The search field, the badge and the four shortcut items go through this adapter's
        // onClick, which passes them to the outer listener when there is one.
        holder.etSearchTrip.setOnClickListener(this);
        holder.unreadNum.setOnClickListener(this);
        holder.llItemHuoDong.setOnClickListener(this);
        holder.llItemDestination.setOnClickListener(this);
        holder.llItemYueBan.setOnClickListener(this);
        holder.llItemTrips.setOnClickListener(this);

    }

    private void renderPlaceView(PlaceViewHolder holder, MainPageBean bean) {
        // A new child adapter and a horizontal layout manager are built on every bind, so a
        // recycled holder never keeps a previous row's places. The child adapter is handed this
        // adapter as its click listener.
        HomePagePlaceAdapter adapter = new HomePagePlaceAdapter(bean.getTarget_data(), this);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerRecommendPlaces.setLayoutManager(manager);
        holder.recyclerRecommendPlaces.setAdapter(adapter);
        holder.tvRecommendPlaceTitle.setText(bean.getLabel());
    }

    private void renderUsersView(int position, UsersViewHolder holder, MainPageBean bean) {
        // Rebuilt on every bind in the same way as the places row. The refresh control's tag holds
        // this row's adapter position, the kind of position refreshUsers takes.
        HomePageUserAdapter adapter = new HomePageUserAdapter(bean.getTarget_data(), this);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerRecommendUsers.setLayoutManager(manager);
        holder.recyclerRecommendUsers.setAdapter(adapter);
        holder.tvTitle.setText(bean.getLabel());
        holder.btnRefreshUser.setOnClickListener(this);
        holder.btnRefreshUser.setTag(position);
    }

    private void renderVideoView(VideoViewHolder holder, MainPageBean bean) {
        // With no target data the holder's views are left as they were.
        if (!CollectionUtils.isEmpty(bean.getTarget_data())) {
            MainPageBean.TargetDataBean targetBean = bean.getTarget_data().get(0);
            MainPageBean.TargetDataBean.ExtendBean extend = targetBean.getExtend();
            // Measured width and height are 0 until the view has been measured once, so a first
            // bind on a new holder passes zeros.
            GlideUtils.loadImage(targetBean.getImgs().get(0), holder.ivCover, holder.ivCover.getMeasuredWidth(), holder.ivCover.getMeasuredHeight());
            GlideUtils.loadRoundAvatarImage(extend.getCreator().getCreator_avatar(), holder.ivAvatar);
            holder.tvNickName.setText(extend.getCreator().getCreator_name());
            holder.tvRecommendVideoTitle.setText(targetBean.getTitle());
            // createat counts seconds and is turned into milliseconds; the 1000L makes the
            // multiplication long. Example: 60 becomes 60000.
            holder.tvDateTime.setText(DateTimeUtils.getYYYYMMDDDateTime(extend.getCreateat() * 1000L));
            // A null or empty place name shows "未知".
            String location = TextUtils.isEmpty(extend.getPlace_name()) ? "未知" : extend.getPlace_name();
            // Each of these texts is an icon string resource followed by the value, given to
            // setTextWithIcon.
            holder.tvVideoLocation.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_location) + location);
            holder.tvVideoCollectNumber.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_favourite) + extend.getThumbup_cnt());
            holder.tvVideoViewTimeNumber.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_viewTimes) + extend.getView_times());
            holder.tvVideoCommentNumber.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_comment) + extend.getComment_times());
            holder.viewPlayVideo.setOnClickListener(this);
            holder.viewPlayVideo.setTag(R.id.linkData, targetBean.getLink_data());
            holder.viewPlayVideo.setTag(R.id.dataType, targetBean.getData_type());
        }
    }

    private void renderBigImage(final BigImageViewHolder holder, MainPageBean bean) {
        // Requires at least one target item with at least one image; only the first item is used.
        MainPageBean.TargetDataBean targetBean = bean.getTarget_data().get(0);
        GlideUtils.loadImage(bean.getTarget_data().get(0).getImgs().get(0), holder.cover, holder.cover.getMeasuredWidth(), holder.cover.getMeasuredHeight());
        holder.viewHeaderItem.setOnClickListener(this);
        holder.tvTitle.setText(targetBean.getTitle());
        holder.tvSubTitle.setText(targetBean.getDesc());
        holder.viewHeaderItem.setTag(R.id.dataType, targetBean.getData_type());
        holder.viewHeaderItem.setTag(R.id.linkData, targetBean.getLink_data());
    }

    private void renderHuoDong(HuoDongViewHolder holder, MainPageBean bean) {
        // With no target data the holder's views are left as they were.
        if (!CollectionUtils.isEmpty(bean.getTarget_data())) {
            MainPageBean.TargetDataBean targetBean = bean.getTarget_data().get(0);
            MainPageBean.TargetDataBean.ExtendBean extend = targetBean.getExtend();
            holder.tvAdTitle.setText(targetBean.getTitle());
            // The left subtitle is the formatted begin time, two spaces, then timedelta followed
            // by 天; e.g. a timedelta of 3 ends it with "3天". The right subtitle shows member_cnt,
            // e.g. 8 gives "已报 8 人".
            String mmddDateTime2 = DateTimeUtils.getMMDDDateTime2(extend.getBegin_time());
            holder.tvAdSubtitleLeft.setText(String.format("%s  %s天", mmddDateTime2, extend.getTimedelta()));
            holder.tvAdSubtitleRight.setText(String.format(Locale.getDefault(), "已报 %d 人", extend.getMember_cnt()));
            GlideUtils.loadRoundAvatarImage(extend.getCreator().getCreator_avatar(), holder.ivAvatar);
            GlideUtils.loadImage(targetBean.getImgs().get(0), holder.ivAdCover, holder.ivAdCover.getMeasuredWidth(), holder.ivAdCover.getMeasuredHeight());
            holder.tvNickName.setText(extend.getCreator().getCreator_name());
            holder.viewHuoDong.setOnClickListener(this);
            holder.viewHuoDong.setTag(R.id.linkData, targetBean.getLink_data());
            holder.viewHuoDong.setTag(R.id.dataType, targetBean.getData_type());
        }
    }

    private void renderBitImageWithTitle(BigImageWithTitleViewHolder holder, MainPageBean bean) {
        // With no data, a placeholder image and "数据异常" are shown, and the click and label are cleared.
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.ivBigImage.setImageResource(R.drawable.sixfoot_lib_default_drawable);
            holder.tvBitImageTitle.setText("数据异常");
            holder.ivBigImage.setOnClickListener(null);
            holder.ivBigImage.setTag(R.id.dataType, null);
            holder.ivBigImage.setTag(R.id.linkData, null);
            holder.tvTag.setVisibility(View.GONE);
        } else {
            MainPageBean.TargetDataBean targetBean = bean.getTarget_data().get(0);
            GlideUtils.loadImage(targetBean.getImgs().get(0), holder.ivBigImage, holder.ivBigImage.getMeasuredWidth(), holder.ivBigImage.getMeasuredHeight());
            holder.tvBitImageTitle.setText(targetBean.getTitle());
            holder.ivBigImage.setOnClickListener(this);
            holder.ivBigImage.setTag(R.id.dataType, targetBean.getData_type());
            holder.ivBigImage.setTag(R.id.linkData, targetBean.getLink_data());
            // The tag is hidden when the label is null or empty; its text is set in both cases.
            holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
            holder.tvTag.setText(bean.getLabel());
        }
    }

    private void renderSmallImageWithTitle(SmallImageWithTitleViewHolder holder, MainPageBean bean) {
        // The empty branch resets the texts and the cover but leaves the click listener, the tags
        // and the counters' visibility from any earlier bind.
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.tvArticleTitle.setText("数据异常");
            holder.tvArticleDescription.setText("");
            holder.tvTag.setText("");
            holder.ivArticleCover.setImageResource(R.drawable.sixfoot_lib_default_drawable);
        } else {
            MainPageBean.TargetDataBean targetBean = bean.getTarget_data().get(0);
            MainPageBean.TargetDataBean.ExtendBean extend = targetBean.getExtend();
            holder.tvArticleTitle.setText(targetBean.getTitle());
            holder.tvArticleDescription.setText(targetBean.getDesc());
            GlideUtils.loadImage(targetBean.getImgs().get(0), holder.ivArticleCover, holder.ivArticleCover.getMeasuredWidth(), holder.ivArticleCover.getMeasuredHeight());
            holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
            holder.tvTag.setText(bean.getLabel());
            String commentStr = holder.itemView.getContext().getString(R.string.icon_comment);
            String viewStr = holder.itemView.getContext().getString(R.string.icon_viewTimes);
            String likeStr = holder.itemView.getContext().getString(R.string.icon_favourite);
            // The comment, view and favorite counters are each prefixed by their icon string; the
            // view count comes from view_times_str rather than a number.
            holder.tvArticleNumbersRight.setTextWithIcon(String.format(Locale.getDefault(), "%s%s", commentStr, extend.getComment_times()));//评论
            holder.tvNumbersViewTimes.setTextWithIcon(String.format(Locale.getDefault(), "%s%s", viewStr, extend.getView_times_str()));//浏览量
            holder.tvArticleNumbersLeft.setTextWithIcon(String.format(Locale.getDefault(), "%s%s", likeStr, extend.getFavorite_times()));//喜欢数
            holder.viewSmallImageWithTitle.setOnClickListener(this);
            holder.viewSmallImageWithTitle.setTag(R.id.dataType, targetBean.getData_type());
            holder.viewSmallImageWithTitle.setTag(R.id.linkData, targetBean.getLink_data());
            // A row labelled "广告" hides all three counters, and every other label shows them
            // again; both branches are needed because holders are reused between rows.
            if (("广告").equals(bean.getLabel())) {
                holder.tvNumbersViewTimes.setVisibility(View.GONE);
                holder.tvArticleNumbersRight.setVisibility(View.GONE);
                holder.tvArticleNumbersLeft.setVisibility(View.GONE);
            } else {
                holder.tvNumbersViewTimes.setVisibility(View.VISIBLE);
                holder.tvArticleNumbersRight.setVisibility(View.VISIBLE);
                holder.tvArticleNumbersLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    private void renderSmallImageWithUser(SmallImageWithUserViewHolder holder, MainPageBean bean) {
        // The empty branch resets the title, subtitles and cover only; other views keep what an
        // earlier bind set.
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.tvAdTitle.setText("数据异常");
            holder.tvAdSubtitleLeft.setText("");
            holder.tvAdSubtitleRight.setText("");
            holder.ivAdCover.setImageResource(R.drawable.sixfoot_lib_default_drawable);
        } else {
            List<MainPageBean.TargetDataBean> target_data = bean.getTarget_data();
            MainPageBean.TargetDataBean targetBean = target_data.get(0);
            MainPageBean.TargetDataBean.ExtendBean extend = targetBean.getExtend();
            holder.tvAdTitle.setText(targetBean.getTitle());
            // createat is in seconds and is multiplied into milliseconds as a long before
            // formatting.
            holder.tvAdSubtitleRight.setText(DateTimeUtils.getMMDDDateTime(extend.getCreateat() * 1000L));
            // Example: a length of 12.34 gives "12.3km"; the default locale decides the decimal
            // separator.
            String distance = String.format(Locale.getDefault(), "%.1f", extend.getLength()) + "km";
            // The sport type text is found by index: the activity's position in
            // trackSportTypeValue picks the entry at the same index in trackSportTypeNoIcon, so
            // the two arrays must stay aligned. A value missing from the first array shows "其它"; a
            // value at index 2 shows the third entry of the second array.
            int position = Arrays.asList(holder.itemView.getContext().getResources().getStringArray(R.array.trackSportTypeValue)).indexOf(extend.getActivity()); //获取类型对应的文字
            if (position < 0) {
                String sportType = "其它"; //类型
                holder.tvAdSubtitleLeft.setText(String.format("%s  %s", sportType, distance));
            } else {
                String sportType = holder.itemView.getContext().getResources().getStringArray(R.array.trackSportTypeNoIcon)[position]; //类型
                holder.tvAdSubtitleLeft.setText(String.format("%s  %s", sportType, distance));
            }
            // This renderer alone checks the image list and shows the default drawable when it is
            // null or empty.
            if (CollectionUtils.isEmpty(targetBean.getImgs())) {
                holder.ivAdCover.setImageResource(R.drawable.sixfoot_lib_default_drawable);
            } else {
                GlideUtils.loadImage(targetBean.getImgs().get(0), holder.ivAdCover);
            }
            GlideUtils.loadRoundAvatarImage(extend.getCreator().getCreator_avatar(), holder.ivAvatar);
            holder.tvNickName.setText(extend.getCreator().getCreator_name());
            String commentStr = holder.itemView.getContext().getString(R.string.icon_comment);
            String likeStr = holder.itemView.getContext().getString(R.string.icon_favourite);
            String viewStr = holder.itemView.getContext().getString(R.string.icon_viewTimes);
            holder.tvArticleNumbersRight.setTextWithIcon(String.format(Locale.getDefault(), "%s%s", commentStr, extend.getComment_times()));//评论
            holder.tvNumbersLeft.setTextWithIcon(String.format(Locale.getDefault(), "%s%s", likeStr, extend.getFavorite_times()));//喜欢数
            holder.tvNumbersViewTimes.setTextWithIcon(String.format(Locale.getDefault(), "%s%s", viewStr, extend.getView_times_str()));//查看数
            holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
            holder.tvTag.setText(bean.getLabel());
            holder.viewTrip.setOnClickListener(this);
            // The plain tag holds the raw link_data string; onClick's viewTrip branch parses it as
            // a long trip id.
            holder.viewTrip.setTag(targetBean.getLink_data());
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        // When an outer listener exists it receives every click and none of the branches below
        // run.
        if (null != onClickListener) {
            onClickListener.onClick(v);
        } else if (v.getId() == R.id.btnRefreshUser
                || v.getId() == R.id.btnFollowOrUnFollow
                || v.getId() == R.id.message
                || v.getId() == R.id.ivAvatar
                || v.getId() == R.id.llUserItem
                || v.getId() == R.id.fragmentPlace
                || v.getId() == R.id.etSearchTrip
                || v.getId() == R.id.llItemTrips
                || v.getId() == R.id.llItemDestination
                || v.getId() == R.id.llItemHuoDong
                || v.getId() == R.id.llItemYueBan) {
            // these clicks are ignored without an outer listener
        } else if (v.getId() == R.id.viewTrip) {
            // Reads the plain tag, not a keyed one, and throws if it is not numeric text.
            long tripId = Long.parseLong((String) v.getTag());
            ActivityUtils.openTripDetailActivity(v.getContext(), tripId);
        } else {
            // Every other view reaching here must carry an Integer under R.id.dataType and a
            // String under R.id.linkData; unboxing a missing dataType tag throws.
            int dataType = (int) v.getTag(R.id.dataType);
            String linkData = (String) v.getTag(R.id.linkData);
            HomePageFragment.intentToWithDataAndType(v.getContext(), dataType, linkData);
        }

    }

    /**
     * Header row: ad pager with position and count texts, indicator, search field, message icon
     * with unread badge, and four shortcut items. pageChangeListener keeps the listener added by
     * renderHeaderView so the next bind can remove it.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAdPosition)
        TextView tvAdPosition;
        @BindView(R.id.tvAdTotalCount)
        TextView tvAdTotalCount;
        @BindView(R.id.pagerAd)
        AutoScrollViewPager pager;
        @BindView(R.id.etSearchTrip)
        EditText etSearchTrip;
        @BindView(R.id.message)
        IconFontTextView message;
        @BindView(R.id.llItemTrips)
        LinearLayout llItemTrips;
        @BindView(R.id.llItemHuoDong)
        LinearLayout llItemHuoDong;
        @BindView(R.id.llItemDestination)
        LinearLayout llItemDestination;
        @BindView(R.id.llItemYueBan)
        LinearLayout llItemYueBan;
        @BindView(R.id.indicator)
        CircleIndicator indicator;
        @BindView(R.id.llSearchView)
        LinearLayout llSearchView;
        @BindView(R.id.unread_num)
        TextView unreadNum;
        ViewPager.OnPageChangeListener pageChangeListener;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields here, before any render method reads
            // them.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for tmpl_type 5: a horizontal list of recommended users, its title and a refresh control
     * tagged with the row position.
     */
    static class UsersViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerRecommendUsers)
        RecyclerView recyclerRecommendUsers;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.btnRefreshUser)
        IconFontTextView btnRefreshUser;

        UsersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {

        public PageViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Row for tmpl_type 4, filled by renderSmallImageWithUser; viewTrip is the click target and
     * its plain tag holds the trip link.
     */
    static class SmallImageWithUserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAdTitle)
        TextView tvAdTitle;
        @BindView(R.id.tvAdSubtitleLeft)
        TextView tvAdSubtitleLeft;
        @BindView(R.id.tvAdSubtitleRight)
        TextView tvAdSubtitleRight;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.ivAdCover)
        ImageView ivAdCover;
        @BindView(R.id.tvNumbersLeft)
        IconFontTextView tvNumbersLeft;
        @BindView(R.id.tvNumbersRight)
        IconFontTextView tvArticleNumbersRight;
        @BindView(R.id.tvTag)
        TextView tvTag;
        @BindView(R.id.viewTrip)
        LinearLayout viewTrip;
        @BindView(R.id.tvNumbersViewTimes)
        IconFontTextView tvNumbersViewTimes;

        SmallImageWithUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for tmpl_type 3, filled by renderSmallImageWithTitle; the container carries the click
     * listener and the data tags.
     */
    static class SmallImageWithTitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvArticleDescription)
        TextView tvArticleDescription;
        @BindView(R.id.tvTag)
        TextView tvTag;
        @BindView(R.id.ivArticleCover)
        ImageView ivArticleCover;
        @BindView(R.id.tvNumbersLeft)
        IconFontTextView tvArticleNumbersLeft;
        @BindView(R.id.tvNumbersRight)
        IconFontTextView tvArticleNumbersRight;
        @BindView(R.id.viewSmallImageWithTitle)
        LinearLayout viewSmallImageWithTitle;
        @BindView(R.id.tvNumbersViewTimes)
        IconFontTextView tvNumbersViewTimes;

        SmallImageWithTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for tmpl_type 2, filled by renderBigImage; viewHeaderItem carries the click listener and
     * the data tags.
     */
    static class BigImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        RatioImageView cover;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvSubTitle)
        TextView tvSubTitle;
        @BindView(R.id.viewHeaderItem)
        LinearLayout viewHeaderItem;

        BigImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Row for tmpl_type 1, filled by renderBitImageWithTitle; the big image itself is the click
     * target.
     */
    static class BigImageWithTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvBitImageTitle)
        TextView tvBitImageTitle;
        @BindView(R.id.ivBigImage)
        ImageView ivBigImage;
        @BindView(R.id.tvTag)
        TextView tvTag;

        BigImageWithTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Row for tmpl_type 7, filled by renderHuoDong; viewHuoDong is the click target.
     */
    static class HuoDongViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAdTitle)
        TextView tvAdTitle;
        @BindView(R.id.tvAdSubtitleLeft)
        TextView tvAdSubtitleLeft;
        @BindView(R.id.tvAdSubtitleRight)
        TextView tvAdSubtitleRight;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.ivAdCover)
        ImageView ivAdCover;
        @BindView(R.id.viewHuoDong)
        LinearLayout viewHuoDong;

        HuoDongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Row for tmpl_type 6, whose nested list gets a new adapter on every bind.
     */
    static class PlaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerRecommendPlaces)
        RecyclerView recyclerRecommendPlaces;
        @BindView(R.id.tvRecommendPlaceTitle)
        TextView tvRecommendPlaceTitle;

        PlaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for tmpl_type 8, filled by renderVideoView; viewPlayVideo is the click target.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDateTime)
        TextView tvDateTime;
        @BindView(R.id.ivCover)
        ImageView ivCover;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvRecommendVideoTitle)
        TextView tvRecommendVideoTitle;
        @BindView(R.id.tvVideoLocation)
        IconFontTextView tvVideoLocation;
        @BindView(R.id.tvVideoViewTimeNumber)
        IconFontTextView tvVideoViewTimeNumber;
        @BindView(R.id.tvVideoCollectNumber)
        IconFontTextView tvVideoCollectNumber;
        @BindView(R.id.tvVideoCommentNumber)
        IconFontTextView tvVideoCommentNumber;
        @BindView(R.id.viewPlayVideo)
        LinearLayout viewPlayVideo;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for tmpl_type 10, showing up to two places side by side in the left and right frames.
     */
    static class SearchResultPlaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPlaceCoverLeft)
        RatioImageView ivPlaceCoverLeft;//目的地封面
        @BindView(R.id.tvPlaceNameLeft)
        TextView tvPlaceNameLeft;
        @BindView(R.id.tvPlacePeopleVisitedCountLeft)
        TextView tvPlacePeopleVisitedCountLeft;

        @BindView(R.id.ivPlaceCoverRight)
        RatioImageView ivPlaceCoverRight;//目的地封面
        @BindView(R.id.tvPlaceNameRight)
        TextView tvPlaceNameRight;
        @BindView(R.id.tvPlacePeopleVisitedCountRight)
        TextView tvPlacePeopleVisitedCountRight;
        @BindView(R.id.framePlaceItemLeft)
        FrameLayout framePlaceItemLeft;
        @BindView(R.id.framePlaceItemRight)
        FrameLayout framePlaceItemRight;

        SearchResultPlaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for tmpl_type 9; the follow button's tag holds the user's extend bean, whose creator id
     * is set during binding.
     */
    static class SearchResultUserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.btnFollowOrUnFollow)
        Button btnFollowOrUnFollow;

        SearchResultUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
