/*
 * Drives the home feed RecyclerView: it holds a list of MainPageBean rows, picks each row's view
 * type from its data_type and tmpl_type, and inflates and fills a matching holder through one bind
 * method per type. Rows hold a header carousel, single content items, horizontal sub-lists, a
 * photo wall or feed ads, and many bind methods show only the first entry of the row's target
 * data. Clickable views get this adapter as their listener and are tagged with link data, data
 * type or ids, and onClick either forwards the click to the external listener or opens the link
 * itself. The header bind stores the carousel pager and root view in fields, so the auto-scroll
 * controls and getHeaderView act on the last bound header. Ad rows report their impression once
 * per ad bean, and an express ad row can remove itself from the list through a callback.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.base.utils.Trace;
import com.google.gson.Gson;
import com.velneria.ads.ui.AdsFeedExpressView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService;
import com.brivelin.v2.entity.ResponseSixfootADBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * 首页RecyclerView的适配器
 */

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type codes. Most equal a row's tmpl_type, which getItemViewType returns unchanged, and
     * TYPE_HEADER is chosen instead when data_type is 9. TYPE_AD (19) and TYPE_BLANK_AD (30) are
     * also compared against the data_type of a row's first target entry inside the bind methods,
     * where they pick between ad and content layouts within one holder.
     */
    public static final int TYPE_BIG_IMAGE_WITH_TITLE = 1;
    public static final int TYPE_SMALL_IMAGE_WITH_TITLE = 3;
    public static final int TYPE_AD = 19;
    //大广告View
    public static final int TYPE_BLANK_AD = 30;
    /**
     * Express ad rows are inflated from the ads feed layout, and they are the only rows
     * removeExpressAdById takes out of the list.
     */
    public static final int TYPE_EXPRESS_AD = 31;
    public static final int TYPE_EXTRA = 32;
    /**
     * Photo wall rows are shown through their own photo list, not through target data.
     */
    public static final int TYPE_PHOTO_WALL = 20;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BIG_IMAGE = 2;
    private static final int TYPE_SMALL_IMAGE_WITH_USER = 4;
    private static final int TYPE_USERS = 5;
    private static final int TYPE_PLACE = 6;
    private static final int TYPE_HUODONG = 7;
    private static final int TYPE_VIDEO = 8;
    private static final int TYPE_SEARCH_RESULT_USER = 9;
    private static final int TYPE_SEARCH_RESULT_PLACE = 10;
    /**
     * When non-null, this listener receives every click that reaches onClick, and the adapter's
     * own handling in onClick is skipped. It is also set directly on the photo wall's more button.
     */
    private final View.OnClickListener externalClickListener;
    /**
     * One carousel adapter is created per HomePageAdapter and reused on every header bind;
     * bindHeader replaces its data list and forwards page selections to it.
     */
    public HomePageHeaderAdapter headerAdapter;
    /**
     * Held by reference, not copied: setItems stores the caller's list, and appendItems and
     * removeExpressAdById change that same list in place. It stays null until setItems runs, and
     * getItemCount reports 0 meanwhile.
     */
    private List<MainPageBean> items;
    /**
     * Root view of the most recently bound header row, or null before any header bind has got past
     * its early returns.
     */
    private View headerView;
    /**
     * Pager of the most recently bound header row. pauseAutoScroll and resumeAutoScroll do nothing
     * while it is null.
     */
    private AutoScrollViewPager autoScrollPager;

    /**
     * The activity is passed on only to the header carousel adapter. Passing a null click listener
     * makes onClick handle clicks itself.
     */
    public HomePageAdapter(View.OnClickListener clickListener, AppCompatActivity activity) {
        this.externalClickListener = clickListener;
        this.headerAdapter = new HomePageHeaderAdapter(activity);
    }

    /**
     * Same as setItems(list, true).
     */
    public void setItems(List<MainPageBean> mItems) {
        setItems(mItems, true);
    }

    /**
     * 把新的数据填充
     *
     * @param mItems  新数据
     */
    public void setItems(List<MainPageBean> mItems, boolean refresh) {
        // The list is stored as given and no notify call is made here, so the screen changes only
        // once the adapter is notified or the rows are bound again.
        this.items = mItems;
    }

    /**
     * Same as appendItems(list, true).
     */
    public void appendItems(List<MainPageBean> mItems) {
        appendItems(mItems, true);
    }

    public void appendItems(List<MainPageBean> mItems, boolean refresh) {
        // Adds to the list stored by setItems, so setItems must run first, because a null list
        // throws NullPointerException. That list must also allow addAll: a fixed-size list, such
        // as one from Arrays.asList, throws UnsupportedOperationException. No notify call is made
        // here.
        items.addAll(mItems);
    }

    /**
     * Removes the first express-ad row whose id equals adsModelId and whose ads model is non-null,
     * then notifies RecyclerView of the removal at that index. Rows of other types with the same
     * id are skipped. If nothing matches, the list and the view stay unchanged.
     */
    public void removeExpressAdById(int adsModelId) {
        // A for-each loop gives no index, so i counts the position of the current element.
        int i = 0;
        for (MainPageBean item : items) {
            if (item.getTmpl_type() == TYPE_EXPRESS_AD
                    && item.getAdsModel() != null
                    && adsModelId == item.getId()) {
                // The row is removed by index and the loop breaks at once: continuing a for-each
                // over a list after a structural change would throw
                // ConcurrentModificationException. For example, a match at index 4 removes element
                // 4 and notifies position 4.
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
            i++;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect what the adapter
     * binds next.
     */
    public List<MainPageBean> getItems() {
        return items;
    }

    /**
     * Replaces the user list of the row at position and redraws only that row, and does so only
     * when the row is a recommended-users row. Any other row type is left untouched. position must
     * be a valid list index or items.get throws.
     */
    public void updateTargetData(List<MainPageBean.TargetDataBean> data, int position) {
        MainPageBean bean = items.get(position);
        if (bean.getTmpl_type() == TYPE_USERS) {
            bean.setTarget_data(data);
            notifyItemChanged(position);
        }
    }

    /**
     * 根据点击的人的位置获取点击的人的ExtendBean
     *
     * @param position 要获取的位置
     * @return ExtendBean
     */
    public MainPageBean.TargetDataBean.ExtendBean getUsersExtend(int position) {
        // Only the first recommended-users row in the list is searched, and position indexes into
        // that row's target data, so an out-of-range value throws IndexOutOfBoundsException.
        // Returns null when the list has no such row.
        for (MainPageBean bean : items) {
            if (bean.getTmpl_type() == TYPE_USERS) {
                return bean.getTarget_data().get(position).getExtend();
            }
        }
        return null;
    }

    /**
     * 暂停自动滚动
     */
    public void pauseAutoScroll() {
        if (autoScrollPager != null) {
            autoScrollPager.stopAutoScroll();
        }
    }

    /**
     * 开始自动滚动
     */
    public void resumeAutoScroll() {
        if (autoScrollPager != null) {
            autoScrollPager.startAutoScroll();
        }
    }

    /**
     * @return 首页轮播的headerView
     */
    public View getHeaderView() {
        // Set only by a header bind that had a pager and carousel entries.
        return headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // data_type takes priority over tmpl_type. For example, data_type 9 with tmpl_type 3 gives
        // TYPE_HEADER (0), and data_type 1 with tmpl_type 3 gives TYPE_SMALL_IMAGE_WITH_TITLE (3).
        // A tmpl_type with no branch in onCreateViewHolder gets the empty fallback holder.
        int topicType = items.get(position).getData_type();
        int topicStyleType = items.get(position).getTmpl_type();
        // data_type 为 9 的是头部轮播,其余按模板类型区分
        if (topicType == 9) {
            return TYPE_HEADER;
        } else return topicStyleType;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Logs each requested view type under the AdapterA tag. This runs only when RecyclerView
        // needs a new holder, not on every bind.
        Trace.d("AdapterA", " " + viewType);
        // Every branch inflates with attachToRoot set to false so that RecyclerView attaches the
        // view itself; the parent is still passed so that the layout's own layout params are
        // applied.
        if (viewType == TYPE_HEADER) { //首页轮播的Header
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_header,
                    parent, false);
            return new HeaderViewHolder(v);

        } else if (viewType == TYPE_SMALL_IMAGE_WITH_USER) { //右边是图片,左边是有用户头像的
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_small_image_with_user, parent, false);
            return new SmallImageWithUserViewHolder(v);
        } else if (viewType == TYPE_SMALL_IMAGE_WITH_TITLE) { //正六小图,有标题
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_small_image_with_title, parent, false);
            return new SmallImageWithTitleViewHolder(v);
        } else if (viewType == TYPE_BIG_IMAGE_WITH_TITLE) { //有标题的大图
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_part_big_image_with_title, parent, false);
            return new BigImageWithTitleViewHolder(v);
        } else if (viewType == TYPE_BIG_IMAGE) { //带描述的大图
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_big_iamge_with_desc, parent, false);
            return new BigImageViewHolder(v);
        } else if (viewType == TYPE_HUODONG) { //活动
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_small_image_with_huodong, parent, false);
            return new HuoDongViewHolder(v);
        } else if (viewType == TYPE_USERS) { // 推荐用户
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_recommend_users, parent, false);
            return new UsersViewHolder(v);
        } else if (viewType == TYPE_PLACE) { //推荐地点
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_recommend_place, parent, false);
            return new PlaceViewHolder(v);
        } else if (viewType == TYPE_VIDEO) { //视频Item
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_recommend_video, parent, false);
            return new VideoViewHolder(v);
        } else if (viewType == TYPE_SEARCH_RESULT_USER) { // 用户Item
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_search_result_user, parent, false);
            return new SearchResultUserViewHolder(v);
        } else if (viewType == TYPE_SEARCH_RESULT_PLACE) { //地点Item
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_search_result_place, parent, false);
            return new SearchResultPlaceViewHolder(v);
        } else if (viewType == TYPE_PHOTO_WALL) { //照片墙
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pro_main_fragment_recommend_photowall, parent, false);
            return new PhotoWallViewHolder(v);
        } else if (viewType == TYPE_EXPRESS_AD) { //信息流广告
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ads_feed_express_view, parent, false);
            return new ExpressAdViewHolder(v);
        }
        // An unknown viewType gets an empty holder, and onBindViewHolder binds nothing to it.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's runtime class, fixed by onCreateViewHolder from the view type, selects the
        // bind method. An instanceof chain works here because no holder class in this adapter
        // extends another; the empty fallback holder matches no branch.
        MainPageBean bean = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, bean);
        } else if (holder instanceof SmallImageWithUserViewHolder) {
            bindSmallImageWithUser((SmallImageWithUserViewHolder) holder, bean);
        } else if (holder instanceof SmallImageWithTitleViewHolder) {
            bindSmallImageWithTitle((SmallImageWithTitleViewHolder) holder, bean);
        } else if (holder instanceof BigImageWithTitleViewHolder) {
            bindBigImageWithTitle((BigImageWithTitleViewHolder) holder, bean, position);
        } else if (holder instanceof BigImageViewHolder) {
            bindBigImage((BigImageViewHolder) holder, bean);
        } else if (holder instanceof HuoDongViewHolder) {
            bindHuoDong((HuoDongViewHolder) holder, bean);
        } else if (holder instanceof PlaceViewHolder) {
            bindPlaces((PlaceViewHolder) holder, bean);
        } else if (holder instanceof VideoViewHolder) {
            bindVideo((VideoViewHolder) holder, bean);
        } else if (holder instanceof UsersViewHolder) {
            bindUsers(position, (UsersViewHolder) holder, bean);
        } else if (holder instanceof SearchResultPlaceViewHolder) {
            bindSearchResultPlace((SearchResultPlaceViewHolder) holder, bean);
        } else if (holder instanceof SearchResultUserViewHolder) {
            bindSearchResultUser((SearchResultUserViewHolder) holder, position, bean);
        } else if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).tvArticleNumbersLeft.setVisibility(View.GONE);
            ((ADViewHolder) holder).tvArticleNumbersRight.setVisibility(View.GONE);
            ((ADViewHolder) holder).tvNumbersViewTimes.setVisibility(View.GONE);
            ((ADViewHolder) holder).tvTag.setText("广告");
        } else if (holder instanceof PhotoWallViewHolder) {
            bindPhotoWall(holder, bean);
        } else if (holder instanceof ExpressAdViewHolder) {
            ((ExpressAdViewHolder) holder).adView.bind(bean.getAdsModel(), true, () -> removeExpressAd(bean));
        }
    }

    /**
     * Callback given to the express ad view when it is bound. It removes the row by the bean's id,
     * so the row's index is looked up again at removal time instead of being captured at bind
     * time.
     */
    private void removeExpressAd(MainPageBean bean) {
        removeExpressAdById(bean.getId());
    }

    /**
     * Hides the row when the photo wall is null or empty. Otherwise the inner list gets a new
     * HomePagePhotoWallAdapter on every bind, and a tap on an item opens the detail page with that
     * item's index. The more button is wired to the external listener in both cases, so it has no
     * click action when that listener is null.
     */
    private void bindPhotoWall(RecyclerView.ViewHolder holder, MainPageBean bean) {
        PhotoWallViewHolder photoWallViewHolder = (PhotoWallViewHolder) holder;
        if (bean.getPhotoWall() == null || bean.getPhotoWall().isEmpty()) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // A new adapter per bind means a reused holder never shows photos left over from the
            // row it was previously bound to.
            HomePagePhotoWallAdapter adapter = new HomePagePhotoWallAdapter((Integer i) -> openPhotoWallDetail(bean, i));
            photoWallViewHolder.recyclerPhotoWall.setAdapter(adapter);
            adapter.setItems(bean.getPhotoWall());
        }
        photoWallViewHolder.btnMorePhotoWall.setOnClickListener(externalClickListener);
    }

    /**
     * Serializes the whole photo wall to JSON and opens the Flutter detail route with the JSON
     * under "data" and the index reported by the inner adapter under "p". It returns null as its
     * Unit result because the inner adapter takes a Kotlin function type, which a Java lambda must
     * satisfy by returning a Unit value.
     */
    private static Unit openPhotoWallDetail(MainPageBean bean, Integer i) {
        Gson gson = GsonSingleton.getGson();
        String data = gson.toJson(bean.getPhotoWall());
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        map.put("p", i);
        SFRouter.INSTANCE.open("flutter://photoWallDetail", map);
        return null;
    }

    /**
     * Fills a single user result from the first target entry, so the target data and its image
     * list must both be non-empty. link_data is parsed as the user id with Long.parseLong, which
     * throws NumberFormatException on a non-numeric value; it is parsed three times, for the row
     * tag, the avatar tag and the creator id.
     */
    private void bindSearchResultUser(SearchResultUserViewHolder holder, int position, MainPageBean bean) {
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        GlideUtils.loadRoundAvatarImage(targetDataBean.getImgs().get(0), holder.ivAvatar);
        holder.tvNickName.setText(targetDataBean.getTitle());
        // Counts are formatted with the default locale; for example, 3 trips, 12 posts and 5
        // places give "行程3  动态12  去过5".
        String des = String.format(Locale.getDefault(), "行程%d  动态%d  去过%d",
                targetDataBean.getExtend().getTrip_cnt(), targetDataBean.getExtend().getFeed_cnt(), targetDataBean.getExtend().getPlace_been_cnt());
        holder.tvDescription.setText(des);
        if (targetDataBean.getExtend().isIs_following()) {
            HomePageUserAdapter.setFollowed(holder.btnFollowOrUnFollow, null);
        } else {
            HomePageUserAdapter.setUnfollowed(holder.btnFollowOrUnFollow, null);
        }
        holder.itemView.setOnClickListener(this);
        // The row and the avatar both carry the same user id under tag_user_id, so either view
        // gives the same id to whoever handles the click.
        holder.itemView.setTag(R.id.tag_user_id, Long.parseLong(targetDataBean.getLink_data()));
        holder.ivAvatar.setOnClickListener(this);
        holder.ivAvatar.setTag(R.id.tag_user_id, Long.parseLong(targetDataBean.getLink_data()));
        // The creator id is written into the extend bean before the bean becomes the follow
        // button's tag, so the object carried by the button holds the user id parsed above.
        targetDataBean.getExtend().setCreator_id(Long.parseLong(targetDataBean.getLink_data()));
        holder.btnFollowOrUnFollow.setTag(targetDataBean.getExtend());
        holder.btnFollowOrUnFollow.setOnClickListener(this);
    }

    /**
     * Shows up to two places side by side. Null or empty target data hides both halves with
     * INVISIBLE, which keeps their space; one entry fills only the left half; two or more fill
     * both halves and ignore the rest, so four entries show entries 0 and 1. Each filled half gets
     * the link data and data type tags that onClick reads.
     */
    private void bindSearchResultPlace(SearchResultPlaceViewHolder holder, MainPageBean bean) {
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.framePlaceItemLeft.setVisibility(View.INVISIBLE);
            holder.framePlaceItemRight.setVisibility(View.INVISIBLE);
        } else if (bean.getTarget_data().size() <= 1) {
            holder.framePlaceItemLeft.setVisibility(View.VISIBLE);
            holder.framePlaceItemRight.setVisibility(View.INVISIBLE);
            // Each shown entry must have at least one image, since only index 0 is loaded.
            GlideUtils.loadImage(bean.getTarget_data().get(0).getImgs().get(0), holder.ivPlaceCoverLeft);
            holder.tvPlaceNameLeft.setText(bean.getTarget_data().get(0).getTitle());
            // The visited count is joined as text, so 120 gives "120人去过".
            holder.tvPlacePeopleVisitedCountLeft.setText(bean.getTarget_data().get(0).getExtend().getFinal_been_to_count() + "人去过");
            holder.framePlaceItemLeft.setOnClickListener(this);
            holder.framePlaceItemLeft.setTag(R.id.tag_link_data, bean.getTarget_data().get(0).getLink_data());
            holder.framePlaceItemLeft.setTag(R.id.tag_data_type, bean.getTarget_data().get(0).getData_type());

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
            holder.framePlaceItemLeft.setTag(R.id.tag_link_data, bean.getTarget_data().get(0).getLink_data());
            holder.framePlaceItemLeft.setTag(R.id.tag_data_type, bean.getTarget_data().get(0).getData_type());
            holder.framePlaceItemRight.setTag(R.id.tag_link_data, bean.getTarget_data().get(1).getLink_data());
            holder.framePlaceItemRight.setTag(R.id.tag_data_type, bean.getTarget_data().get(1).getData_type());
        }
    }

    /**
     * Both early returns leave the earlier header state as it was, including the stored pager, the
     * header view and the carousel data.
     */
    private void bindHeader(HeaderViewHolder holder, MainPageBean bean) {
        if (holder.pager == null) {
            return;
        }
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            return;
        }
        //填充头部轮播的数据
        headerAdapter.setDataList(bean.getTarget_data());
        // Storing the pager here is what lets pauseAutoScroll and resumeAutoScroll reach it. With
        // stop-on-touch enabled, touching the carousel stops its auto scroll.
        autoScrollPager = holder.pager;
        autoScrollPager.setStopScrollWhenTouch(true);
        holder.pager.setAdapter(headerAdapter);
        // headerView is replaced on each header bind that gets this far, so getHeaderView returns
        // the latest header row.
        headerView = holder.itemView;
        //计算并设置头部轮播的高度为宽度的0.65
        holder.pager.post(() -> updateHeaderHeight(holder));
        //如果原来的指示器没有viewpager,则设置viewpager
        if (holder.indicator.getViewpager() == null) {
            holder.indicator.setViewPager(holder.pager);
        } else {
            //否则刷新指示器
            holder.indicator.refreshPosition();
        }

        // Each bind restarts the carousel at its first page.
        holder.pager.setCurrentItem(0);
        // Holders are reused across binds, so the listener from the previous bind is removed
        // before a new one is added. Without this, each rebind would add another listener and
        // headerAdapter.onPageSelected would run once more per page change.
        if (holder.pageChangeListener != null) {
            holder.pager.removeOnPageChangeListener(holder.pageChangeListener);
        }
        holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                headerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // The new listener is kept in the holder so the next bind of this holder can remove it.
        holder.pager.addOnPageChangeListener(holder.pageChangeListener);
        // The quick-entry views go to onClick, where all five ids fall in the group that gets no
        // action of its own, so a tap on them does something only through the external listener.
        holder.llItemHuoDong.setOnClickListener(this);
        holder.llItemDestination.setOnClickListener(this);
        holder.llItemActive.setOnClickListener(this);
        holder.llItemYueBan.setOnClickListener(this);
        holder.llItemTrips.setOnClickListener(this);
    }

    /**
     * Runs from the pager's post queue after bindHeader returns. The null check covers a holder
     * whose pager was not bound. Auto scroll starts only after the new height has been applied.
     */
    private static void updateHeaderHeight(HeaderViewHolder holder) {
        if (holder.pager == null) {
            return;
        }
        // Height is derived from the screen width, not the pager's measured width. For example,
        // 1080 px wide gives (int)(1080 * 0.65) = 702 px. The new height is written into the
        // pager's existing params object and set back, so the pager is laid out again.
        int with = holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) (with * 0.65);
        ViewGroup.LayoutParams layoutParams = holder.pager.getLayoutParams();
        layoutParams.height = height;
        holder.pager.setLayoutParams(layoutParams);
        holder.pager.startAutoScroll();
    }

    /**
     * A new inner adapter and a new horizontal layout manager are created on every bind, so
     * nothing from a previous row carries over to a reused holder. Taps inside the list are
     * handled through this adapter, which the inner adapter receives as its listener, and the
     * row's label becomes the section title.
     */
    private void bindPlaces(PlaceViewHolder holder, MainPageBean bean) {
        //填充推荐地点的列表
        HomePagePlaceAdapter adapter = new HomePagePlaceAdapter(bean.getTarget_data(), this);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerRecommendPlaces.setLayoutManager(manager);
        holder.recyclerRecommendPlaces.setAdapter(adapter);
        holder.tvRecommendPlaceTitle.setText(bean.getLabel());

    }

    /**
     * Same pattern as bindPlaces. The refresh button's tag is the adapter position at bind time,
     * which is the row index that updateTargetData takes.
     */
    private void bindUsers(int position, UsersViewHolder holder, MainPageBean bean) {
        //填充推荐的用户列表
        HomePageUserAdapter adapter = new HomePageUserAdapter(bean.getTarget_data(), this);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerRecommendUsers.setLayoutManager(manager);
        holder.recyclerRecommendUsers.setAdapter(adapter);
        holder.tvTitle.setText(bean.getLabel());
        holder.btnRefreshUser.setOnClickListener(this);
        holder.btnRefreshUser.setTag(position);

    }

    /**
     * Returns early on empty target data and otherwise shows only the first entry; its extend bean
     * and that bean's creator must be non-null.
     */
    private void bindVideo(VideoViewHolder holder, MainPageBean bean) {
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            return;
        }
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        MainPageBean.TargetDataBean.ExtendBean extend = targetDataBean.getExtend();
        //填充视频缩略图
        GlideUtils.loadImage(targetDataBean.getImgs().get(0), holder.ivCover, holder.ivCover.getMeasuredWidth(),
                holder.ivCover.getMeasuredHeight());
        GlideUtils.loadRoundAvatarImage(extend.getCreator().getCreator_avatar(), holder.ivAvatar);
        holder.tvNickName.setText(extend.getCreator().getCreator_name());
        holder.tvRecommendVideoTitle.setText(targetDataBean.getTitle());
        // createat is scaled by 1000L before the date helper formats it, so 60 becomes 60000. The
        // long literal makes the product a long, so it cannot overflow the int range.
        holder.tvDateTime.setText(DateTimeUtils.getYYYYMMDDDateTime(extend.getCreateat() * 1000L));
        // A null or empty place name is shown as "未知".
        String place = TextUtils.isEmpty(extend.getPlace_name()) ? "未知" : extend.getPlace_name();
        // Each icon-font text is a glyph string, a space and then the value.
        holder.tvVideoLocation.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_location) + " " + place);
        holder.tvVideoCollectNumber.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_favorite) + " " + extend.getThumbup_cnt());

        holder.tvVideoViewTimeNumber.setTextWithIcon(holder.itemView.getContext().getString(R.string.icon_view_times) + " " + extend.getView_times());
        // The comment count is hidden on every video row that has data.
        holder.tvVideoCommentNumber.setVisibility(View.GONE);
        // The play area carries the link data and data type tags, so a tap on it takes the generic
        // branch of onClick.
        holder.viewPlayVideo.setOnClickListener(this);
        holder.viewPlayVideo.setTag(R.id.tag_link_data, targetDataBean.getLink_data());
        holder.viewPlayVideo.setTag(R.id.tag_data_type, targetDataBean.getData_type());
    }

    /**
     * Expects at least one target entry, and only the first one is shown.
     */
    private void bindBigImage(BigImageViewHolder holder, MainPageBean bean) {
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        // An ad entry (data_type 19) with no ad bean collapses the row to height 0 so that it
        // takes no space. An entry with a bean shows the ad's first image, title and description,
        // and hides each text view whose text is empty.
        if (targetDataBean.getData_type() == TYPE_AD) {
            //如果是广告
            if (targetDataBean.getInadBean() == null) {
                holder.itemView.getLayoutParams().height = 0;
            } else {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ResponseSixfootADBean targetBean = targetDataBean.getInadBean();
                GlideUtils.loadImage(targetBean.getMaterial().getContent().getImages().get(0), holder.cover);
                holder.tvTitle.setText(targetBean.getMaterial().getContent().getTitle());
                holder.tvTitle.setVisibility(TextUtils.isEmpty(targetBean.getMaterial().getContent().getTitle()) ? View.GONE : View.VISIBLE);
                holder.tvSubTitle.setVisibility(TextUtils.isEmpty(targetBean.getMaterial().getContent().getDescription()) ? View.GONE : View.VISIBLE);
                holder.tvSubTitle.setText(targetBean.getMaterial().getContent().getDescription());
                holder.adTag.setVisibility(View.VISIBLE);
                // alreadyShowAd is set before the impression is reported, so later rebinds of the
                // same bean, for example after scrolling away and back, do not report it again.
                // The flag lives on the bean, not on the holder.
                if (!targetBean.getAlreadyShowAd()) {
                    targetBean.setAlreadyShowAd(true);
                    SixfootADApiService.Companion.performShowLinks(targetBean, false);
                }
                // The click path calls performShowLinks with true, while the impression path above
                // uses false; the landing page then opens with the ad title as its title.
                holder.itemView.setOnClickListener(v -> {
                    SixfootADApiService.Companion.performShowLinks(targetBean, true);
                    WebPageActivity.startWithTitle(holder.itemView.getContext(), targetBean.getMaterial().getLanding_page_url(), targetBean.getMaterial().getContent().getTitle());
                });
            }
        } else {
            // Restored to WRAP_CONTENT because a recycled holder may have been collapsed to height
            // 0 by an ad entry without a bean.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            GlideUtils.loadImage(bean.getTarget_data().get(0).getImgs().get(0), holder.cover);
            holder.viewHeaderItem.setOnClickListener(this);
            holder.tvTitle.setText(targetDataBean.getTitle());
            holder.tvSubTitle.setText(targetDataBean.getDesc());

            holder.viewHeaderItem.setTag(R.id.tag_data_type, targetDataBean.getData_type());
            holder.viewHeaderItem.setTag(R.id.tag_link_data, targetDataBean.getLink_data());
            // A non-empty row label is shown in the ad tag view, so content rows can still display
            // a label there.
            if (!TextUtils.isEmpty(bean.getLabel())) {
                holder.adTag.setText(bean.getLabel());
                holder.adTag.setVisibility(View.VISIBLE);
            } else {
                holder.adTag.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the first activity entry; its extend bean and that bean's creator must be non-null.
     * The left subtitle joins the formatted begin time and the day count, so a timedelta of 3 ends
     * in "3天", and the right subtitle reads "已报 8 人" for 8 members.
     */
    private void bindHuoDong(HuoDongViewHolder holder, MainPageBean bean) {
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            return;
        }
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        MainPageBean.TargetDataBean.ExtendBean extend = targetDataBean.getExtend();
        holder.tvAdTitle.setText(targetDataBean.getTitle());
        String date = DateTimeUtils.getMMDDDateTime2(extend.getBegin_time());
        holder.tvAdSubtitleLeft.setText(String.format("%s  %s天", date, extend.getTimedelta()));
        holder.tvAdSubtitleRight.setText(String.format(Locale.getDefault(), "已报 %d 人", extend.getMember_cnt()));

        GlideUtils.loadRoundAvatarImage(extend.getCreator().getCreator_avatar(), holder.ivAvatar);
        // The cover's measured size is passed to the loader; both values are 0 before the view's
        // first layout.
        GlideUtils.loadImage(targetDataBean.getImgs().get(0), holder.ivAdCover, holder.ivAdCover.getMeasuredWidth(),
                holder.ivAdCover.getMeasuredHeight());

        holder.tvNickName.setText(extend.getCreator().getCreator_name());

        // The card carries link data and data type tags for the generic branch of onClick.
        holder.viewHuoDong.setOnClickListener(this);
        holder.viewHuoDong.setTag(R.id.tag_link_data, targetDataBean.getLink_data());
        holder.viewHuoDong.setTag(R.id.tag_data_type, targetDataBean.getData_type());
    }

    private void bindBigImageWithTitle(BigImageWithTitleViewHolder holder, MainPageBean bean,
                                       int position) {
        // No target data shows the placeholder image and "数据异常" and clears the click and label.
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.ivBigImage.setImageResource(R.drawable.image_placeholder);
            holder.tvBitImageTitle.setText("数据异常");
            holder.ivBigImage.setOnClickListener(null);
            holder.tvTag.setVisibility(View.GONE);
            return;
        }
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        // As in bindBigImage, a missing ad bean collapses the row to height 0, and a present bean
        // shows the ad and reports its impression once through alreadyShowAd. In this layout the
        // tag view shows the row label instead of a fixed ad tag.
        if (targetDataBean.getData_type() == TYPE_AD) {
            if (targetDataBean.getInadBean() == null) {
                //天头地位的假元素,占位用,和无用的element效果一样
                holder.itemView.getLayoutParams().height = 0;
            } else {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ResponseSixfootADBean targetBean = targetDataBean.getInadBean();
                GlideUtils.loadImage(targetBean.getMaterial().getContent().getImages().get(0),
                        holder.ivBigImage, holder.ivBigImage.getMeasuredWidth(),
                        holder.ivBigImage.getMeasuredHeight());
                holder.tvBitImageTitle.setText(targetBean.getMaterial().getContent().getTitle());
                holder.tvBitImageTitle.setVisibility(TextUtils.isEmpty(targetBean.getMaterial().getContent().getTitle()) ? View.GONE : View.VISIBLE);
                holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
                holder.tvTag.setText(bean.getLabel());

                if (!targetBean.getAlreadyShowAd()) {
                    targetBean.setAlreadyShowAd(true);
                    SixfootADApiService.Companion.performShowLinks(targetBean, false);
                }
                // A click reports with true and opens the landing page by URL only, with no title.
                holder.ivBigImage.setOnClickListener(v -> {
                    SixfootADApiService.Companion.performShowLinks(targetBean, true);
                    WebPageActivity.startWithUrl(holder.itemView.getContext(), targetBean.getMaterial().getLanding_page_url());
                });
            }

        } else if (targetDataBean.getData_type() == TYPE_BLANK_AD) {
            //广告
            holder.ivBigImage.setImageResource(R.drawable.image_placeholder);
            // A blank ad row stays visible with the placeholder and hides the ad container. Its
            // height is restored because a recycled holder may come from a collapsed ad row.
            holder.tvBitImageTitle.setVisibility(View.GONE);
            // Restoring the height and visibility undoes an earlier collapse of this holder by an
            // ad row.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.ll_ad_view.setVisibility(View.GONE);
        } else {
            // Image visibility and row height are reset because the holder may come from a
            // collapsed ad row or from a blank ad row. Title and tag are hidden when their text is
            // empty.
            holder.ivBigImage.setVisibility(View.VISIBLE);
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            GlideUtils.loadImage(targetDataBean.getImgs().get(0), holder.ivBigImage,
                    holder.ivBigImage.getMeasuredWidth(),
                    holder.ivBigImage.getMeasuredHeight());
            holder.tvBitImageTitle.setText(targetDataBean.getTitle());
            holder.tvBitImageTitle.setVisibility(TextUtils.isEmpty(targetDataBean.getTitle()) ? View.GONE : View.VISIBLE);
            // The image carries data type and link data tags for the generic branch of onClick.
            holder.ivBigImage.setOnClickListener(this);
            holder.ivBigImage.setTag(R.id.tag_data_type, targetDataBean.getData_type());
            holder.ivBigImage.setTag(R.id.tag_link_data, targetDataBean.getLink_data());
            holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
            holder.tvTag.setText(bean.getLabel());
        }
    }

    private void bindSmallImageWithTitle(SmallImageWithTitleViewHolder holder, MainPageBean bean) {
        // Empty target data shows "数据异常", empty texts and the placeholder image, and returns.
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.tvArticleTitle.setText("数据异常");
            holder.tvArticleDescription.setText("");
            holder.tvTag.setText("");
            holder.ivArticleCover.setImageResource(R.drawable.image_placeholder);
            return;
        }
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        MainPageBean.TargetDataBean.ExtendBean extend = targetDataBean.getExtend();
        // Ad entries hide all three counters and show the ad's title, description and first image.
        // The impression is reported once per ad bean, and a click reports with true and opens the
        // landing page.
        if (targetDataBean.getData_type() == TYPE_AD) {
            if (targetDataBean.getInadBean() == null) {
                //天头地位的假元素,占位用,和无用的element效果一样
                holder.itemView.getLayoutParams().height = 0;
            } else {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.tvNumbersViewTimes.setVisibility(View.GONE);
                holder.tvArticleNumbersRight.setVisibility(View.GONE);
                holder.tvArticleNumbersLeft.setVisibility(View.GONE);
                holder.tvTag.setText(bean.getLabel());
                ResponseSixfootADBean targetBean = targetDataBean.getInadBean();
                holder.tvArticleTitle.setText(targetBean.getMaterial().getContent().getTitle());
                holder.tvArticleDescription.setText(targetBean.getMaterial().getContent().getDescription());

                if (!targetBean.getAlreadyShowAd()) {
                    targetBean.setAlreadyShowAd(true);
                    SixfootADApiService.Companion.performShowLinks(targetBean, false);
                }
                GlideUtils.loadImage(targetBean.getMaterial().getContent().getImages().get(0),
                        holder.ivArticleCover, holder.ivArticleCover.getMeasuredWidth(),
                        holder.ivArticleCover.getMeasuredHeight());
                holder.viewSmallImageWithTitle.setOnClickListener(v -> {
                    SixfootADApiService.Companion.performShowLinks(targetBean, true);
                    WebPageActivity.startWithUrl(holder.itemView.getContext(), targetBean.getMaterial().getLanding_page_url());
                });
            }


        } else {
            // Height is restored for holders that an ad entry without a bean had collapsed.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tvArticleTitle.setText(targetDataBean.getTitle());
            holder.tvArticleDescription.setText(targetDataBean.getDesc());
            GlideUtils.loadImage(targetDataBean.getImgs().get(0), holder.ivArticleCover,
                    holder.ivArticleCover.getMeasuredWidth(),
                    holder.ivArticleCover.getMeasuredHeight());
            holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
            holder.tvTag.setText(bean.getLabel());

            // Glyph strings are put in front of the counts for the icon-font views; for example
            // the view-times text is the view-times glyph, a space, then view_times_str.
            String shareText = holder.itemView.getContext().getString(R.string.icon_share);
            String viewNumberText = holder.itemView.getContext().getString(R.string.icon_view_times);
            String favoriteText = holder.itemView.getContext().getString(R.string.icon_favorite);

            holder.tvNumbersViewTimes.setTextWithIcon(String.format(Locale.getDefault(), "%s %s",
                    viewNumberText, extend.getView_times_str()));
            holder.tvArticleNumbersLeft.setTextWithIcon(String.format(Locale.getDefault(),
                    "%s %s", favoriteText, extend.getFavorite_times()));

            holder.viewSmallImageWithTitle.setOnClickListener(this);

            holder.viewSmallImageWithTitle.setTag(R.id.tag_data_type, targetDataBean.getData_type());
            holder.viewSmallImageWithTitle.setTag(R.id.tag_link_data, targetDataBean.getLink_data());
            // A row labelled "广告" hides every counter. Other rows show view times and favorites,
            // and the right counter stays hidden in both cases.
            if ("广告".equals(bean.getLabel())) {
                holder.tvNumbersViewTimes.setVisibility(View.GONE);
                holder.tvArticleNumbersRight.setVisibility(View.GONE);
                holder.tvArticleNumbersLeft.setVisibility(View.GONE);
            } else {
                holder.tvNumbersViewTimes.setVisibility(View.VISIBLE);
                holder.tvArticleNumbersRight.setVisibility(View.GONE);
                holder.tvArticleNumbersLeft.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Empty target data shows placeholders and returns early. Otherwise the title, cover, tag and
     * click target below are set even when the extend bean is null.
     */
    private void bindSmallImageWithUser(SmallImageWithUserViewHolder holder, MainPageBean bean) {
        if (CollectionUtils.isEmpty(bean.getTarget_data())) {
            holder.tvAdTitle.setText("数据异常");
            holder.tvAdSubtitleLeft.setText("");
            holder.tvAdSubtitleRight.setText("");
            holder.ivAdCover.setImageResource(R.drawable.image_placeholder);
            return;
        }
        MainPageBean.TargetDataBean targetDataBean = bean.getTarget_data().get(0);
        MainPageBean.TargetDataBean.ExtendBean extend = targetDataBean.getExtend();
        if (extend == null) {
            holder.tvAdTitle.setText("数据异常");
            holder.tvAdSubtitleLeft.setText("");
            holder.tvAdSubtitleRight.setText("");
            holder.ivAdCover.setImageResource(R.drawable.image_placeholder);
        } else {
            // createat is scaled by 1000L as in bindVideo. length is multiplied by 1000 as a float
            // before it is formatted with a unit, so 2.5 becomes 2500.0.
            holder.tvAdSubtitleRight.setText(DateTimeUtils.getYYYYMMDDDateTime(extend.getCreateat() * 1000L));
            String km = TrackDataFormater.formatDistanceWithUnit(extend.getLength() * 1000.0F);
            // The activity key is looked up in activity_type_keys, and its index picks the display
            // name from activity_type_names, so the two arrays must keep the same order. For
            // example, a key at index 2 shows names[2], and a key that is not found (index -1)
            // shows "其它".
            int positon = Arrays.asList(holder.itemView.getContext().getResources().getStringArray(R.array.activity_type_keys)).indexOf(extend.getActivity());
            if (positon < 0) {
                String et = extend.getActivity();
                holder.tvAdSubtitleLeft.setText(String.format("%s  %s", "其它", km));
            } else {
                String et = holder.itemView.getContext().getResources().getStringArray(R.array.activity_type_names)[positon];
                holder.tvAdSubtitleLeft.setText(String.format("%s  %s", et, km));
            }
            // The creator must be non-null here, since its avatar and name are read without a
            // check.
            GlideUtils.loadRoundAvatarImage(extend.getCreator().getCreator_avatar(), holder.ivAvatar);

            holder.tvNickName.setText(extend.getCreator().getCreator_name());
            String favoriteText = holder.itemView.getContext().getString(R.string.icon_favorite);
            String viewTimesText = holder.itemView.getContext().getString(R.string.icon_view_times);
            holder.tvNumbersLeft.setTextWithIcon(String.format(Locale.getDefault(), "%s %s", favoriteText, extend.getFavorite_times()));
            holder.tvNumbersViewTimes.setTextWithIcon(String.format(Locale.getDefault(), "%s %s", viewTimesText, extend.getView_times_str()));
        }

        holder.tvAdTitle.setText(targetDataBean.getTitle());
        // A null or empty image list falls back to the placeholder instead of reading index 0.
        if (CollectionUtils.isEmpty(targetDataBean.getImgs())) {
            holder.ivAdCover.setImageResource(R.drawable.image_placeholder);
        } else {
            GlideUtils.loadImage(targetDataBean.getImgs().get(0), holder.ivAdCover);
        }
        // The right counter is hidden on every row with target data, whatever the extend bean
        // holds.
        holder.tvArticleNumbersRight.setVisibility(View.GONE);

        holder.tvTag.setVisibility(TextUtils.isEmpty(bean.getLabel()) ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(bean.getLabel());

        holder.viewTrip.setOnClickListener(this);
        // The tag is the raw link_data string. onClick parses it with Long.parseLong as a trip id,
        // so it must be numeric.
        holder.viewTrip.setTag(targetDataBean.getLink_data());
    }

    @Override
    public int getItemCount() {
        // Covers the time before setItems, when items is still null.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        //点击事件透传
        if (externalClickListener != null) {
            // With an external listener present, it receives every click and the checks below
            // never run.
            externalClickListener.onClick(view);
            return;
        }
        if (view.getId() == R.id.btnRefreshUser
                || view.getId() == R.id.btnMorePlace
                || view.getId() == R.id.btnMore
                || view.getId() == R.id.btnRefresh
                || view.getId() == R.id.llUserItem
                || view.getId() == R.id.fragmentPlace
                || view.getId() == R.id.etSearchTrip
                || view.getId() == R.id.llItemTrips
                || view.getId() == R.id.llItemDestination
                || view.getId() == R.id.llItemActive
                || view.getId() == R.id.llItemHuoDong
                || view.getId() == R.id.llItemYueBan) {
            //不算预期的事件,不处理
        } else if (view.getId() == R.id.viewTrip) {
            // 打开行程详情
            long id = Long.parseLong((String) view.getTag());
            ActivityUtils.openTripDetailActivity(view.getContext(), id);
        } else {
            // Every other view routed here must carry both tags set during binding: a missing
            // tag_data_type makes the int cast unbox null and throw NullPointerException, and
            // tag_link_data must be a String or null or the cast throws ClassCastException.
            int type = (int) view.getTag(R.id.tag_data_type);
            String linkData = (String) view.getTag(R.id.tag_link_data);
            HomePageFragment.openLink(view.getContext(), type, linkData);
        }

    }

    /**
     * 大广告View
     */
    static class ADViewHolder extends RecyclerView.ViewHolder {

        /**
         * Binds the same view ids as SmallImageWithTitleViewHolder. In onBindViewHolder an
         * ADViewHolder only hides its three counters and sets its tag text to "广告".
         */
        @BindView(R.id.viewSmallImageWithTitle)
        LinearLayout viewSmallImageWithTitle;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvArticleDescription)
        TextView tvArticleDescription;
        @BindView(R.id.tvNumbersViewTimes)
        IconFontTextView tvNumbersViewTimes;
        @BindView(R.id.tvArticleNumbersLeft)
        IconFontTextView tvArticleNumbersLeft;
        @BindView(R.id.tvArticleNumbersRight)
        IconFontTextView tvArticleNumbersRight;
        @BindView(R.id.ivArticleCover)
        ImageView ivArticleCover;
        @BindView(R.id.tvTag)
        TextView tvTag;


        public ADViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class SearchResultUserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.btnFollowOrUnFollow)
        Button btnFollowOrUnFollow;
        @BindView(R.id.tvDescription)
        TextView tvDescription;

        /**
         * ivAvatar and the root view both receive the user id tag when bound.
         */
        SearchResultUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SearchResultPlaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPlaceCoverLeft)
        RatioImageView ivPlaceCoverLeft;
        @BindView(R.id.tvPlaceNameLeft)
        TextView tvPlaceNameLeft;
        @BindView(R.id.tvPlacePeopleVisitedCountLeft)
        TextView tvPlacePeopleVisitedCountLeft;
        @BindView(R.id.framePlaceItemLeft)
        FrameLayout framePlaceItemLeft;
        @BindView(R.id.ivPlaceCoverRight)
        RatioImageView ivPlaceCoverRight;
        @BindView(R.id.tvPlaceNameRight)
        TextView tvPlaceNameRight;
        @BindView(R.id.tvPlacePeopleVisitedCountRight)
        TextView tvPlacePeopleVisitedCountRight;
        @BindView(R.id.framePlaceItemRight)
        FrameLayout framePlaceItemRight;

        SearchResultPlaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ExpressAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root view itself is the ad view, so no lookup by id is needed; bind loads the row's
         * ads model into it.
         */
        AdsFeedExpressView adView;

        public ExpressAdViewHolder(View v) {
            super(v);
            // Throws ClassCastException if the inflated root is not an AdsFeedExpressView.
            adView = (AdsFeedExpressView) v;
        }
    }

    static class PhotoWallViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inner list gets a new photo wall adapter on each bind.
         */
        @BindView(R.id.recyclerPhotoWall)
        RecyclerView recyclerPhotoWall;
        @BindView(R.id.btnMorePhotoWall)
        Button btnMorePhotoWall;

        public PhotoWallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCover)
        ImageView ivCover;
        @BindView(R.id.tvRecommendVideoTitle)
        TextView tvRecommendVideoTitle;
        @BindView(R.id.tvDateTime)
        TextView tvDateTime;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvVideoLocation)
        IconFontTextView tvVideoLocation;
        @BindView(R.id.tvVideoCollectNumber)
        IconFontTextView tvVideoCollectNumber;
        @BindView(R.id.tvVideoViewTimeNumber)
        IconFontTextView tvVideoViewTimeNumber;
        @BindView(R.id.tvVideoCommentNumber)
        IconFontTextView tvVideoCommentNumber;
        @BindView(R.id.viewPlayVideo)
        LinearLayout viewPlayVideo;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class PlaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvRecommendPlaceTitle)
        TextView tvRecommendPlaceTitle;
        @BindView(R.id.recyclerRecommendPlaces)
        RecyclerView recyclerRecommendPlaces;

        /**
         * The inner list is given a new horizontal layout manager and adapter on each bind.
         */
        PlaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class UsersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        /**
         * An icon-font view used as a button, tagged with the row position.
         */
        @BindView(R.id.btnRefreshUser)
        IconFontTextView btnRefreshUser;
        @BindView(R.id.recyclerRecommendUsers)
        RecyclerView recyclerRecommendUsers;

        UsersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HuoDongViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewHuoDong)
        LinearLayout viewHuoDong;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvAdTitle)
        TextView tvAdTitle;
        @BindView(R.id.tvAdSubtitleLeft)
        TextView tvAdSubtitleLeft;
        @BindView(R.id.tvAdSubtitleRight)
        TextView tvAdSubtitleRight;
        @BindView(R.id.ivAdCover)
        ImageView ivAdCover;

        HuoDongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class BigImageWithTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_ad)
        FrameLayout viewAd;

        @BindView(R.id.ad_container)
        LinearLayout advertContainer;
        /**
         * Hidden when the row's first entry is a blank ad.
         */
        @BindView(R.id.ll_ad_view)
        LinearLayout ll_ad_view;
        /**
         * Also the click target for ad and content entries in this layout.
         */
        @BindView(R.id.ivBigImage)
        ImageView ivBigImage;
        @BindView(R.id.tvBitImageTitle)
        TextView tvBitImageTitle;
        @BindView(R.id.tvTag)
        TextView tvTag;

        BigImageWithTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class BigImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvSubTitle)
        TextView tvSubTitle;
        @BindView(R.id.adTag)
        TextView adTag;

        @BindView(R.id.cover)
        RatioImageView cover;
        /**
         * Click target of content rows, tagged with their data type and link data.
         */
        @BindView(R.id.viewHeaderItem)
        LinearLayout viewHeaderItem;

        BigImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SmallImageWithTitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Click target for both ad and content entries in this layout.
         */
        @BindView(R.id.viewSmallImageWithTitle)
        LinearLayout viewSmallImageWithTitle;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvArticleDescription)
        TextView tvArticleDescription;
        @BindView(R.id.tvNumbersViewTimes)
        IconFontTextView tvNumbersViewTimes;
        @BindView(R.id.tvArticleNumbersLeft)
        IconFontTextView tvArticleNumbersLeft;
        @BindView(R.id.tvArticleNumbersRight)
        IconFontTextView tvArticleNumbersRight;
        @BindView(R.id.ivArticleCover)
        ImageView ivArticleCover;
        @BindView(R.id.tvTag)
        TextView tvTag;

        SmallImageWithTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    static class SmallImageWithUserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvAdTitle)
        TextView tvAdTitle;
        @BindView(R.id.tvAdSubtitleLeft)
        TextView tvAdSubtitleLeft;
        @BindView(R.id.tvAdSubtitleRight)
        TextView tvAdSubtitleRight;
        @BindView(R.id.ivAdCover)
        ImageView ivAdCover;
        @BindView(R.id.tvNumbersLeft)
        IconFontTextView tvNumbersLeft;
        @BindView(R.id.tvArticleNumbersRight)
        IconFontTextView tvArticleNumbersRight;
        @BindView(R.id.tvNumbersViewTimes)
        IconFontTextView tvNumbersViewTimes;
        @BindView(R.id.tvTag)
        TextView tvTag;
        /**
         * Clickable root whose tag holds the trip id string.
         */
        @BindView(R.id.viewTrip)
        LinearLayout viewTrip;

        SmallImageWithUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Header ViewHolder
     **/
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Checked for null before use in bindHeader and updateHeaderHeight.
         */
        @BindView(R.id.pager)
        AutoScrollViewPager pager;
        @BindView(R.id.indicator)
        CircleIndicator indicator;
        @BindView(R.id.llItemTrips)
        LinearLayout llItemTrips;
        @BindView(R.id.llItemDestination)
        LinearLayout llItemDestination;
        @BindView(R.id.llItemActive)
        FrameLayout llItemActive;
        @BindView(R.id.llItemHuoDong)
        LinearLayout llItemHuoDong;
        @BindView(R.id.llItemYueBan)
        LinearLayout llItemYueBan;
        /**
         * Kept so that bindHeader can remove the listener it added on an earlier bind before
         * adding a new one.
         */
        ViewPager.OnPageChangeListener pageChangeListener;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
