/*
 * Drives the trip detail list. Row 0 shows the trip summary and the rows after it show the trip's
 * footprints; with server data an expand row and a recommend row may follow. Footprints come from
 * one of two exclusive sources, a local Realm result set or a server list, chosen through
 * setFootprintResults or setFootprintDetails. The trip itself is read from TripDataInstance each
 * time row 0 binds. getItemCount and getItemViewType share EXPAND_THRESHOLD and footprintsExpanded
 * to decide how many rows exist and which holder each row gets, and onBindViewHolder dispatches to
 * one bind method per holder. Clicks on footprints, audio buttons, avatars, the ad image and the
 * expand button come back to onClick, which reads the tags set during binding.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.activity.RewardActivity;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.adapters.RewardListAdapter;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.views.ExpandableTextView;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.biz.SettingsManager;
import com.brivelin.sixfootPro.biz.homepage.HomePageAdapter;
import com.brivelin.sixfootPro.biz.homepage.HomePageFragment;
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.ui.MyLayoutManager;
import com.brivelin.sixfootPro.utils.AudioPlayerUtils;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService;
import com.brivelin.v2.entity.ResponseSixfootADBean;
import com.brivelin.v2.entity.ResponseTripAdBean;
import com.brivelin.v2.entity.ResponseTripShopBean;

import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

/**
 * Also acts as the click listener for most row views, and each branch of onClick depends on tags
 * written by the bind methods.
 */
public class TripDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, where each
     * maps to one holder class.
     */
    private static final int TYPE_DATA = 0;
    private static final int TYPE_FOOTPRINT_EXPAND = 1;
    private static final int TYPE_RECOMMEND = 2;
    private static final int TYPE_FOOTPRINT_TEXT = 3;
    private static final int TYPE_FOOTPRINT_PHOTO = 4;
    private static final int TYPE_FOOTPRINT_AUDIO = 5;
    private static final int TYPE_FOOTPRINT_VIDEO = 6;
    
    /**
     * With server footprints and more than ten of them, rows 1 to 10 show footprints and, while
     * collapsed, row 11 becomes the expand button.
     */
    private static final int EXPAND_THRESHOLD = 10;
    
    /**
     * Local footprints. The two footprint setters keep at most one of this and footprintDetails
     * non-null.
     */
    private RealmResults<RMFootprintTable> footprintResults;
    /**
     * Server footprints, indexed by row position minus one.
     */
    private List<ResponseFootprintDetail> footprintDetails;
    private HomePageAdapter recommendAdapter;
    private RewardListAdapter rewardAdapter;
    private List<MainPageBean> recommendBeans;
    /**
     * Toggled by the expand button. It changes both getItemCount and getItemViewType, which must
     * agree on the row layout.
     */
    private boolean footprintsExpanded = false;
    /**
     * isMine and isCreator are written only in bindDataHolder and are read later by footprint rows
     * and row 0's buttons. Footprint rows bound before row 0 therefore see the previous values.
     */
    private boolean isMine = false;
    private boolean isCreator = false;
    /**
     * Receives clicks on tvMore, tvEditTrip, tripSId and tvAddFootprint, and stays null until
     * setActionListener is called.
     */
    private View.OnClickListener actionListener;
    private FragmentManager fragmentManager;
    private int accentColor;
    private ResponseTripShopBean shopBean;
    private ResponseTripAdBean adBean;
    private ResponseSixfootADBean sixfootAdBean;
    private Activity activity;

    /**
     * Screen width in pixels, read once from the app's resources when the adapter is created.
     */
    private final int screenWidth = SixfootApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    /**
     * 65% of the screen width, truncated to an int, so a width of 1080 gives 702.
     */
    private final int imageHeight = (int) (screenWidth * 0.65);
    
    public TripDetailAdapter(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        // Accent tint passed along with icon text in row 0.
        this.accentColor = Color.parseColor("#00BC71");
        this.activity = activity;
    }
    
    /**
     * Refreshes only row 0, the trip data row.
     */
    public void setShopBean(ResponseTripShopBean shopBean) {
        this.shopBean = shopBean;
        notifyItemChanged(0);
    }
    
    /**
     * Row 0 hosts the ad image bound by bindSixfootAd, so only that row is refreshed.
     */
    public void setAdBean(ResponseTripAdBean adBean) {
        this.adBean = adBean;
        notifyItemChanged(0);
    }

    /**
     * The mobile ad shown in the recommend row (only while "isShowAdMobile" is set).
     */
    public void setSixfootAd(ResponseSixfootADBean sixfootAdBean) {
        this.sixfootAdBean = sixfootAdBean;
        // The recommend row's position depends on the footprint count and the expand state, so the
        // whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * A fresh HomePageAdapter is built on every call. The recommend row attaches it on its next
     * bind because it differs from the adapter the nested list already holds. recommendBeans also
     * decides whether getItemCount reserves a recommend row.
     */
    public void setRecommendBeans(List<MainPageBean> recommendBeans) {
        this.recommendBeans = recommendBeans;
        recommendAdapter = new HomePageAdapter(null, null);
        recommendAdapter.setItems(recommendBeans);
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder, whose constructor
     * runs the ButterKnife binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_fragment_trip_info_v2, parent, false);
            return new HolderData(itemView);
        } else if (viewType == TYPE_FOOTPRINT_EXPAND) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_fragment_trip_footprint_expand, parent,false);
            return new HolderFootprintExpand(itemView);
        } else if (viewType == TYPE_RECOMMEND) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_fragment_trip_recommend, null, false);
            return new RecommendHolder(inflate);
        } else if (viewType == TYPE_FOOTPRINT_PHOTO) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_photo, parent, false);
            return new HolderFootprintPhoto(inflate);
        } else if (viewType == TYPE_FOOTPRINT_AUDIO) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_audio, parent, false);
            return new HolderFootprintAudio(inflate);
        } else if (viewType == TYPE_FOOTPRINT_VIDEO) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_video, parent, false);
            return new HolderFootprintVideo(inflate);
        } else if (viewType == TYPE_FOOTPRINT_TEXT) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_record_part_footprint_text, parent, false);
            return new HolderFootprintText(inflate);
        }
        
        return null;
    }

    /**
     * Dispatches by holder class rather than by view type. The photo, text, audio and video
     * holders all extend HolderFootprintBase but none extends another, so the order of these
     * checks does not change which branch runs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HolderData) {
            bindDataHolder(holder, position);
        } else if (holder instanceof HolderFootprintPhoto) {
            bindPhotoHolder(holder, position);
        } else if (holder instanceof HolderFootprintExpand) {
            HolderFootprintExpand expand = (HolderFootprintExpand) holder;
            expand.btnExpandFootprints.setOnClickListener(this);
            // The button text carries the number of hidden footprints, so 14 footprints give 14 -
            // 10 = 4.
            expand.btnExpandFootprints.setText(
                    String.format(Locale.getDefault(), "显示剩余%d个脚印", getFootprintCount() - EXPAND_THRESHOLD));
        } else if (holder instanceof RecommendHolder) {
            RecommendHolder recHolder = (RecommendHolder) holder;
            // The current recommend adapter is attached whenever the holder does not already use
            // it.
            if (recHolder.recyclerView.getAdapter() != recommendAdapter) {
                recHolder.recyclerView.setAdapter(recommendAdapter);
            }
            
            // The mobile ad is shown only when the "isShowAdMobile" preference is true (default
            // false) and sixfootAdBean is set with a material, content and at least one image.
            // Otherwise it is hidden, so a reused holder does not keep an old ad.
            if (EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).getBoolean("isShowAdMobile", false)) {
                if (sixfootAdBean == null || sixfootAdBean.getMaterial() == null
                        || sixfootAdBean.getMaterial().getContent() == null
                        || sixfootAdBean.getMaterial().getContent().getImages() == null
                        || sixfootAdBean.getMaterial().getContent().getImages().isEmpty()) {
                    recHolder.llAdMobile.setVisibility(View.GONE);
                } else {
                    recHolder.llAdMobile.setVisibility(View.VISIBLE);
                    // Uses the first image.
                    GlideUtils.loadImage(sixfootAdBean.getMaterial().getContent().getImages().get(0), recHolder.ivAdView);
                    recHolder.tvAdTitle.setText(sixfootAdBean.getMaterial().getContent().getTitle());
                    if (!TextUtils.isEmpty(sixfootAdBean.getMaterial().getContent().getDescription())) {
                        recHolder.tvAdDescription.setVisibility(View.VISIBLE);
                        recHolder.tvAdDescription.setText(sixfootAdBean.getMaterial().getContent().getDescription());
                    } else {
                        recHolder.tvAdDescription.setVisibility(View.GONE);
                    }
                    // The click reads sixfootAdBean at click time, not the bean that was bound
                    // here.
                    recHolder.llAdMobile.setOnClickListener(
                            view -> openAdLanding(holder, view)
                    );
                }
            } else {
                recHolder.llAdMobile.setVisibility(View.GONE);
            }
        } else if (holder instanceof HolderFootprintText) {
            bindTextHolder((HolderFootprintText) holder, position);
        } else if (holder instanceof HolderFootprintAudio) {
            bindAudioHolder((HolderFootprintAudio) holder, position);
        } else if (holder instanceof HolderFootprintVideo) {
            bindVideoHolder(holder, position);
        }
    }
    
    /**
     * Reports the ad through SixfootADApiService.performShowLinks with true, then opens the
     * current sixfootAdBean's landing page URL in a web page activity.
     */
    private void openAdLanding(RecyclerView.ViewHolder holder, View view) {
        SixfootADApiService.Companion.performShowLinks(this.sixfootAdBean, true);
        WebPageActivity.startWithUrl(holder.itemView.getContext(), sixfootAdBean.getMaterial().getLanding_page_url());
    }

    /**
     * Counts whichever list is set, checking the local results first, and returns zero when
     * neither list is set.
     */
    private int getFootprintCount() {
        if (footprintResults != null) {
            return footprintResults.size();
        }
        if (footprintDetails != null) {
            return footprintDetails.size();
        }
        
        return 0;
    }

    /**
     * Photo rows show the shared footprint text plus a cover image for the same list index.
     */
    private void bindPhotoHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderFootprintPhoto photoHolder = (HolderFootprintPhoto) holder;
        bindFootprintBase(photoHolder, position);
        loadFootprintCover(position, photoHolder.cover);
    }

    private void bindVideoHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderFootprintVideo videoHolder = (HolderFootprintVideo) holder;
        bindFootprintBase(videoHolder, position);
        loadFootprintCover(position, videoHolder.cover);
        
    }

    /**
     * Row position maps to list index position - 1. Local footprints prefer the file path from
     * FootprintUtils and fall back to the server URL when that path is empty, while server
     * footprints load gallery_url. Both skip Glide's memory cache and show default_photo while
     * loading. When both lists are empty the ImageView is not touched.
     */
    private void loadFootprintCover(final int position, ImageView cover) {
        if (!CollectionUtils.isEmpty(footprintResults)) {
            RMFootprintTable footprint = footprintResults.get(position - 1);
            String localFootprintPath = FootprintUtils.getLocalFootprintPath(footprint);
            if (TextUtils.isEmpty(localFootprintPath)) {
                localFootprintPath = footprint.getServiceUrl();
            }
            
            Glide.with(cover.getContext())
                    .load(localFootprintPath)
                    .placeholder(R.drawable.default_photo)
                    .skipMemoryCache(true)
                    .into(cover);
        } else if (!CollectionUtils.isEmpty(footprintDetails)) {
            ResponseFootprintDetail footprint = footprintDetails.get(position - 1);
            Glide.with(cover.getContext())
                    .load(footprint.gallery_url)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_photo)
                    .into(cover);
        }
    }

    /**
     * Binds the shared footprint text, then resets the play button and the current time and, for
     * server footprints only, sets the total time.
     */
    private void bindAudioHolder(HolderFootprintAudio audioHolder, final int position) {
        bindFootprintBase(audioHolder, position);
        
        // The tag holds the list index (row - 1). onClick reads it back to pick the entry in
        // footprintDetails, and the player reads it to tell when the button is reused for another
        // row.
        audioHolder.ibPlayAudio.setTag(com.velneria.ads.R.id.zx, position - 1);
        audioHolder.ibPlayAudio.setOnClickListener(this);
        audioHolder.ibPlayAudio.setImageResource(com.velneria.ads.R.drawable.ic_audio_play);
        // A recycled holder may still show another row's progress, so the label restarts at 00:00.
        audioHolder.tvCurrentTime.setText("00:00");
        if (footprintDetails != null) {
            // The length is treated as seconds. For example, 125.4 gives minute 2 and second
            // (int)(125.4 - 120) = 5, which is shown as "02:05". For local footprints the total
            // time label is left as it was.
            float audioLength = footprintDetails.get(position - 1).exifinfo.getDuration();
            int minute = (int) (audioLength / 60);
            int second = (int) (audioLength - minute * 60);
            audioHolder.tvTotalTime.setText(String.format(Locale.getDefault(), "%02d:%02d", minute, second));
        }
    }

    /**
     * Text rows need nothing beyond the shared footprint fields.
     */
    private void bindTextHolder(HolderFootprintText textHolder, final int position) {
        bindFootprintBase(textHolder, position);
    }

    /**
     * Fills the fields shared by all footprint rows from the local list when it has items,
     * otherwise from the server list, always at index position - 1. The values are formatted into
     * icon string resources and set with IconFontTextView.setTextWithIcon. The menu view, tags,
     * position number and item click listener are set after either branch.
     */
    private void bindFootprintBase(HolderFootprintBase footprintHolder, final int position) {
        if (!CollectionUtils.isEmpty(footprintResults)) {
            // 本地数据
            RMFootprintTable footprintTable = footprintResults.get(position - 1);
            footprintHolder.description.setText(footprintTable.getDescription());
            String place = footprintTable.getAddress();
            // A null address is replaced by an empty string before it is formatted into the
            // location string.
            if (place == null) place = "";
            footprintHolder.place.setTextWithIcon(
                    footprintHolder.itemView.getContext().getString(R.string.iconLocationNameWithText, place));
            // 这个icon只表示时间
            footprintHolder.startTime.setTextWithIcon(
                    footprintHolder.itemView.getContext()
                            .getString(R.string.iconTimeWithText,
                                    DateTimeUtils.getYYYYMMDDHHMMDateTime(footprintTable.getTime())));
            footprintHolder.elevation.setTextWithIcon(
                    footprintHolder.itemView.getContext()
                            .getString(R.string.iconElevationWithText,
                                    TrackDataFormater.formatElevation(footprintTable.getAltitude())));
        } else if (!CollectionUtils.isEmpty(footprintDetails)) {
            // 服务器数据
            ResponseFootprintDetail footprintDetail = footprintDetails.get(position - 1);
            // description
            footprintHolder.description.setText(footprintDetail.title + " " + footprintDetail.content);
            // 这个icon只表示时间
            footprintHolder.startTime.setText(
                    DateTimeUtils.getYYYYMMDDHHMMDateTime(footprintDetail.occurtime * 1000L));
            // place
            footprintHolder.place.setTextWithIcon(
                    footprintHolder.itemView.getContext().getString(R.string.iconLocationNameWithText,
                            footprintDetail.place_name));
            // elevation
            footprintHolder.elevation.setTextWithIcon(
                    footprintHolder.itemView.getContext()
                            .getString(R.string.iconElevationWithText,
                                    TrackDataFormater.formatElevation(footprintDetail.elevation)));
            // occurtime is multiplied by 1000, so it is taken as seconds and passed on as
            // milliseconds; for example, 60 becomes 60000.
            footprintHolder.startTime.setTextWithIcon(
                    footprintHolder.itemView.getContext()
                            .getString(R.string.iconTimeWithText,
                                    DateTimeUtils.getYYYYMMDDHHMMDateTime(footprintDetail.occurtime * 1000L)));
        }

        // The per-footprint menu is shown only when the current user created the trip, using
        // isCreator from the last bind of row 0.
        footprintHolder.tvMore.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        // tvMore carries the list index for actionListener, and the item view carries the same
        // index for onClick, which opens the footprint guide at it.
        footprintHolder.tvMore.setTag(position-1);
        footprintHolder.tvMore.setOnClickListener(actionListener);
        footprintHolder.itemView.setTag(position - 1);
        // The displayed number is the row position, which for a footprint row equals its 1-based
        // index in the list.
        footprintHolder.tvPosition.setText(String.valueOf(position));
        footprintHolder.itemView.setOnClickListener(this);
    }

    /**
     * Binds row 0 from the trip held in TripDataInstance, using the local track table when present
     * and otherwise the server detail. It also updates isMine and isCreator, which footprint rows
     * and this row's buttons read. The places, click listeners, avatar tags and button visibility
     * are set after the branches for whichever source applied.
     */
    private void bindDataHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderData dataHolder = (HolderData) holder;

        String place1 = "";
        String place2 = "";
        String time = "";
        String distance;
        long authorId = 0;

        // Both values are read only at bind time, so a later change to them appears only when row
        // 0 binds again.
        RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
        ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();
        if (trackTable != null) {
            // 奖赏
            dataHolder.tvReward.setOnClickListener(view -> onRewardClick(trackTable, view));

            isMine = trackTable.isMine();
            // Compared with the signed-in user's id from UserInfoInstance.
            isCreator = trackTable.getCreatorId() == UserInfoInstance.instance.getUserInfo().user_id;
            authorId = trackTable.getCreatorId();
            // name
            dataHolder.tripName.setText(trackTable.getName());
            // author
            dataHolder.tvNickName.setText(UserInfoInstance.instance.getUserInfo().nickname);
            // For a local track the nickname and avatar shown are the signed-in user's, not values
            // read from the track.
            GlideUtils.loadRoundAvatarImage(UserInfoInstance.instance.getUserInfo().avatar_url, dataHolder.ivAvatar);
            // id
            if (trackTable.didSyncedToServer()) {
                // Only a track synced to the server shows its web id. The tag carries that id
                // alongside the actionListener click set further down.
                dataHolder.tripSId.setVisibility(View.VISIBLE);
                dataHolder.tripSId.setText(String.format(Locale.getDefault(), "#%d", trackTable.getWebTrackId()));
                dataHolder.tripSId.setTag(trackTable.getWebTrackId());
            } else {
                dataHolder.tripSId.setVisibility(View.GONE);
            }
            // place
            place1 = trackTable.getStartPlaceName();
            place2 = trackTable.getEndPlaceName();
            // 时长
            dataHolder.tvTripDuration.setText(TrackDataFormater.formatDuration(trackTable.getDuration()));
            // 类型
            String tripType = TrackDataFormater.getTripTypeName(holder.itemView.getContext(), trackTable.getSportType());
            // Combines the sport type name and the formatted start date, separated by one space.
            time = String.format("%s %s", tripType, TrackDataFormater.formatStartEndDate(trackTable.getStartTime()));
            // 开始时间
            dataHolder.tvStartTime.setTextWithIcon(time, accentColor);

            // 里程
            distance = TrackDataFormater.formatDistance(trackTable.getDistance());
            dataHolder.tvTripDistance.setText(distance);
            // The unit label switches only above 1000, so a distance of 1000 gets the metres label
            // and 1001 gets the kilometres label.
            if (trackTable.getDistance() > 1000) {
                dataHolder.tvTripDistanceUnit.setText("里程(公里)");
            } else {
                dataHolder.tvTripDistanceUnit.setText("里程(米)");
            }
            // 累积上升
            dataHolder.tvTripDataRise.setText(TrackDataFormater.formatElevation(trackTable.getAccumulateUphill()));

            // A non-empty description is rendered as HTML through HtmlHttpImageGetter. An empty
            // one clears the text and hides the view, so a reused holder shows nothing from
            // another trip.
            if (!TextUtils.isEmpty(trackTable.getDescription())) {
                HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(dataHolder.tvDescription, null, false);
                dataHolder.tvDescription.setHtml(trackTable.getDescription(), imageGetter);
                dataHolder.tvDescription.setVisibility(View.VISIBLE);
            } else {
                dataHolder.tvDescription.setText("");
                dataHolder.tvDescription.setVisibility(View.GONE);
            }
            // 难度
            String iconWithDifficulty = holder.itemView.getContext()
                    .getResources()
                    .getString(R.string.iconWithDifficulty,
                            TrackDataFormater.getTripDifficultyName(holder.itemView.getContext(), trackTable.getSportDifficult()));
            dataHolder.tvTripDifficulty.setTextWithIcon(iconWithDifficulty, accentColor);

            bindSixfootAd(dataHolder);
        } else if (trackDetail != null) {
            // The reward block is shown unless SettingsManager disables rewards. The count and
            // list are filled only when tips is non-null.
            if (!SettingsManager.INSTANCE.isRewardDisabled()) {
                dataHolder.mRewardLayout.setVisibility(View.VISIBLE);
                dataHolder.tvReward.setOnClickListener(view -> onRewardClick(trackDetail, view));
                if (trackDetail.tips != null) {
                    // The count text is the number of tip entries followed by the label, so 3 tips
                    // give "3 人赞赏".
                    dataHolder.rewardCount.setText(trackDetail.tips.size() + " 人赞赏");
                    // A new RewardListAdapter and layout manager are created on every bind of row
                    // 0.
                    rewardAdapter = new RewardListAdapter(trackDetail.tips);
                    MyLayoutManager layoutManager = new MyLayoutManager();
                    layoutManager.setAutoMeasureEnabled(true);
                    dataHolder.recyclerReward.setLayoutManager(layoutManager);
                    dataHolder.recyclerReward.setAdapter(rewardAdapter);
                }
            } else {
                dataHolder.mRewardLayout.setVisibility(View.GONE);
            }
            isCreator = trackDetail.creator_id == UserInfoInstance.instance.getUserInfo().user_id;
            // Server trips are never treated as the user's own, so the add-footprint button stays
            // hidden for them.
            isMine = false;
            authorId = trackDetail.creator_id;
            // name
            dataHolder.tripName.setText(trackDetail.name);
            // author
            dataHolder.tvNickName.setText(trackDetail.creator);
            GlideUtils.loadRoundAvatarImage(trackDetail.creator_avatar, dataHolder.ivAvatar);
            // id
            dataHolder.tripSId.setText(String.format(Locale.getDefault(), "#%d", trackDetail.id));
            // 时长
            dataHolder.tvTripDuration.setText(TrackDataFormater.formatDuration(trackDetail.duration));
            // 里程
            dataHolder.tvTripDistance.setText(TrackDataFormater.formatDistance(trackDetail.distance));
            if (trackDetail.distance > 1000) {
                dataHolder.tvTripDistanceUnit.setText("里程(公里)");
            } else {
                dataHolder.tvTripDistanceUnit.setText("里程(米)");
            }
            // 累积上升
            dataHolder.tvTripDataRise.setText(TrackDataFormater.formatElevation(trackDetail.accum_uphill));
            // 类型
            String tripType = TrackDataFormater.getTripTypeName(holder.itemView.getContext(), trackDetail.activity);
            // Unlike the footprint times, occurtime here goes through DateTimeUtils.getUTC before
            // formatting.
            time = String.format("%s %s", tripType, TrackDataFormater.formatStartEndDate(DateTimeUtils.getUTC(trackDetail.occurtime)));
            // 开始时间
            dataHolder.tvStartTime.setTextWithIcon(time, accentColor);
            // place
            place1 = trackDetail.start_place_name;
            place2 = trackDetail.end_place_name;
            // story
            if (!TextUtils.isEmpty(trackDetail.story)) {
                HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(dataHolder.tvDescription, null, false);
                dataHolder.tvDescription.setHtml(trackDetail.story, imageGetter);
                dataHolder.tvDescription.setVisibility(View.VISIBLE);
            } else {
                dataHolder.tvDescription.setText("");
                dataHolder.tvDescription.setVisibility(View.GONE);
            }
            // The server trip id travels as the tag of tripSId, whose clicks go to actionListener.
            dataHolder.tripSId.setTag(trackDetail.id);
            // 难度
            String iconWithDifficulty = holder
                    .itemView.getContext()
                    .getResources()
                    .getString(R.string.iconWithDifficulty,
                            TrackDataFormater.getTripDifficultyName(holder.itemView.getContext(), trackDetail.difficulty));
            dataHolder.tvTripDifficulty.setTextWithIcon(iconWithDifficulty, accentColor);
            bindSixfootAd(dataHolder);
        }
        
        // Null place names become empty strings before they are formatted into the icon strings.
        place1 = place1 == null ? "" : place1;
        place2 = place2 == null ? "" : place2;
        dataHolder.tvStartPlace.setTextWithIcon(holder.itemView.getResources().getString(R.string.iconWithStartPlace, place1), accentColor);
        dataHolder.tvEndPlace.setTextWithIcon(holder.itemView.getResources().getString(R.string.iconWithEndPlace, place2), accentColor);

        dataHolder.tvEditTrip.setOnClickListener(actionListener);
        dataHolder.tripSId.setOnClickListener(actionListener);
        // authorId is stored as a boxed Long under the R.id.avatar key, and onClick unboxes it
        // with a long cast. It stays 0 when neither trip source is present.
        dataHolder.ivAvatar.setTag(R.id.avatar, authorId);
        dataHolder.ivAvatar.setOnClickListener(this);
        dataHolder.tvNickName.setTag(R.id.avatar, authorId);
        dataHolder.tvNickName.setOnClickListener(this);
        
        // 添加脚印
        if (trackTable != null) {
            // A local trip allows adding footprints when it is the user's own and its sport type
            // is not "measure".
            dataHolder.tvAddFootprint.setVisibility((isMine && !"measure".equals(trackTable.getSportType())) ? View.VISIBLE : View.GONE);
        } else {
            dataHolder.tvAddFootprint.setVisibility((isMine) ? View.VISIBLE : View.GONE);
        }
        dataHolder.tvAddFootprint.setOnClickListener(actionListener);
        
        dataHolder.llMoreData.setOnClickListener(this);
        
        // The empty-footprints hint is shown when neither list has items.
        dataHolder.llNoFootprint.setVisibility(hasFootprints() ? View.GONE : View.VISIBLE);
        // The edit button shows for the owner or the creator, using the values just computed.
        dataHolder.tvEditTrip.setVisibility((isMine || isCreator) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the reward screen for the local track's id in the activity passed to the constructor.
     */
    private void onRewardClick(RMTrackTable trackTable, View view) {
        RewardActivity.start(activity, trackTable.getTrackId());
    }

    /**
     * Opens the reward screen for the server trip id.
     */
    private void onRewardClick(ResponseTrackDetail trackDetail, View view) {
        RewardActivity.start(activity, trackDetail.id);
    }

    /**
     * The ad block is shown only when adBean has a config with a non-empty thumbnail URL. The
     * config's data type and extend value travel as view tags to onClick, which passes them to
     * HomePageFragment.openLink.
     */
    private void bindSixfootAd(HolderData dataHolder) {
        if (adBean == null || adBean.getConfig() == null
                || TextUtils.isEmpty(adBean.getConfig().getThumbnail_url())) {
            dataHolder.llSixfootAd.setVisibility(View.GONE);
        } else {
            dataHolder.llSixfootAd.setVisibility(View.VISIBLE);
            dataHolder.ivSixfootAdView.setTag(com.velneria.ads.R.id.adDataType, adBean.getConfig().getData_type());
            dataHolder.ivSixfootAdView.setTag(com.velneria.ads.R.id.adExtend, adBean.getConfig().getExtend());
            dataHolder.ivSixfootAdView.setOnClickListener(this);
            GlideUtils.loadImage(adBean.getConfig().getThumbnail_url(), dataHolder.ivSixfootAdView);
        }
    }

    /**
     * True when either list has at least one item.
     */
    private boolean hasFootprints() {
        return !CollectionUtils.isEmpty(footprintResults) || !CollectionUtils.isEmpty(footprintDetails);
    }

    /**
     * Row 0 is always the data row, and with local footprints every later row is a footprint row.
     * With more than ten server footprints and the list collapsed, rows 1 to 10 are footprints,
     * row 11 is the expand button and later rows are the recommend row. When expanded, rows up to
     * the count are footprints and the next row is the recommend row. For example, 14 footprints
     * collapsed give row 11 as expand and row 12 as recommend, while expanded they give row 14 as
     * a footprint and row 15 as recommend.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_DATA;
        }
        
        // 因为position是从1开始的，所以才会有这样的判断
        if (footprintResults != null) {
            return getFootprintViewType(position);
        } else {
            if (getFootprintCount() > EXPAND_THRESHOLD) {
                if (!footprintsExpanded) {
                    if (position == EXPAND_THRESHOLD + 1) {
                        return TYPE_FOOTPRINT_EXPAND;
                    } else if (position > EXPAND_THRESHOLD + 1) {
                        return TYPE_RECOMMEND;
                    } else {
                        return getFootprintViewType(position);
                    }
                } else {
                    // expend了
                    if (position > getFootprintCount()) {
                        return TYPE_RECOMMEND;
                    } else {
                        return getFootprintViewType(position);
                    }
                }
            } else {
                // <= EXPAND_THRESHOLD
                if (position > getFootprintCount()) {
                    return TYPE_RECOMMEND;
                } else {
                    return getFootprintViewType(position);
                }
            }
        }
    }

    /**
     * Maps the entry at position - 1 to a view type. "text" and "txt" give the text row, "video"
     * and "audio" give their own rows, and any other value gives a photo row. Server entries use
     * content_type, while local entries map their kind through RecordHelper.
     */
    private int getFootprintViewType(int position) {
        String footprintType;
        // 来自服务器
        if (footprintDetails != null) {
            footprintType = footprintDetails.get(position - 1).content_type;
        } else {
            // 全部来自本地
            footprintType = RecordHelper.getLocalFootprintType(footprintResults.get(position - 1).getKind());
        }
        switch (footprintType) {
            case "text":
            case "txt":
                return TYPE_FOOTPRINT_TEXT;
            case "video":
                return TYPE_FOOTPRINT_VIDEO;
            case "audio":
                return TYPE_FOOTPRINT_AUDIO;
            default:
                return TYPE_FOOTPRINT_PHOTO;
        }
    }

    /**
     * Counts row 0, the footprint rows, and optionally an expand row and a recommend row. Local
     * footprints give size + 1 with no extra rows. For server data a recommend row is added only
     * when recommendBeans has items. While collapsed with more than ten footprints, only ten
     * footprint rows plus the expand row are counted. For example, 14 server footprints with
     * recommendations give 10 + 3 = 13 rows collapsed and 14 + 2 = 16 expanded; without
     * recommendations they give 12 rows collapsed.
     */
    @Override
    public int getItemCount() {
        int count;
        
        // 只有服务器数据
        if (footprintDetails != null) {
            count = footprintDetails.size();
        } else {
            // 只有本地数据
            if (footprintResults != null) {
                // The local path returns here, so recommendBeans and the expand state do not
                // affect it.
                return footprintResults.size() + 1;
            } else {
                // 无数据
                count = 1;
            }
        }

        if (CollectionUtils.isEmpty(recommendBeans)) {
            if (!footprintsExpanded) {
                if (count > EXPAND_THRESHOLD) {
                    // Row 0, ten footprint rows and the expand row.
                    return EXPAND_THRESHOLD + 2;
                } else {
                    return count + 1;
                }
            } else {
                return count + 1;
            }
        } else {
            if (count > EXPAND_THRESHOLD) {
                if (!footprintsExpanded) {
                    return EXPAND_THRESHOLD + 3;
                } else {
                    return count + 2;
                }
            } else {
                return count + 2;
            }
        }
    }

    /**
     * Switching to server data drops the local results, so the count and bind methods read only
     * this list. footprintsExpanded keeps its current value.
     */
    public void setFootprintDetails(List<ResponseFootprintDetail> data) {
        footprintDetails = data;
        footprintResults = null;
        notifyDataSetChanged();
    }
    
    /**
     * Switching to local data drops the server list. getItemViewType then treats every row after
     * row 0 as a footprint row.
     */
    public void setFootprintResults(RealmResults<RMFootprintTable> data) {
        footprintResults = data;
        footprintDetails = null;
        notifyDataSetChanged();
    }

    /**
     * Tells clicks apart by view id. Each branch reads the data that the bind methods stored in
     * the view's tags.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnExpandFootprints) {
            // Toggling changes both the row count and the row types, so the whole list is
            // refreshed.
            footprintsExpanded = !footprintsExpanded;
            notifyDataSetChanged();
        } else if (view.getId() == R.id.llMoreData) {
            TripDetailDataActivity.start(view.getContext());
        } else if (view.getId() == R.id.footprintItem) {
            // 打开详情
            int position = (int) view.getTag();
            // The audio player's resetStatus is called before the footprint guide opens at the
            // tagged index set in bindFootprintBase.
            AudioPlayerUtils.getInstance().resetStatus();
            FootprintGuideActivity.startAtPosition(view.getContext(), position);
        } else if (view.getId() == R.id.ibPlayAudio) {
            // 播放
            int position = (int) view.getTag(com.velneria.ads.R.id.zx);
            // Server footprints play from extend_url; a local trip's (no footprintDetails) from the
            // footprint's file, as in the footprint guide.
            String audioUrl = footprintDetails != null ? footprintDetails.get(position).extend_url
                    : FootprintUtils.buildFootprintMediaUri(FootprintUtils.getLocalFootprintPath(footprintResults.get(position))).toString();
            // The id comes from whichever list is active, using the index read from the tag set in
            // bindAudioHolder.
            long footprintId = footprintDetails != null ? footprintDetails.get(position).id : footprintResults.get(position).getId();
            // The play button's parent must be a LinearLayout that also contains the seek bar and
            // the current-time label, because both are looked up there and handed to the player.
            LinearLayout linearLayout = (LinearLayout) view.getParent();
            SeekBar audioSeekBar = linearLayout.findViewById(R.id.audioSeekBar);
            TextView currentTime = linearLayout.findViewById(R.id.tvCurrentTime);
            AudioPlayerUtils
                    .getInstance()
                    .play(view.getContext(), audioUrl, footprintId, (ImageButton) view, audioSeekBar, currentTime);
        } else if (view.getId() == R.id.ivAvatar || view.getId() == R.id.tvNickName) {
            // The author id that bindDataHolder tagged on the avatar and the nickname.
            long uid = (long) view.getTag(R.id.avatar);
            ActivityUtils.openPersonalPageActivity(view.getContext(), uid);
        } else if (view.getId() == R.id.ivSixfootAdView) {
            // The values tagged by bindSixfootAd.
            int configDataType = (int) view.getTag(com.velneria.ads.R.id.adDataType);
            String configExtend = (String) view.getTag(com.velneria.ads.R.id.adExtend);
            HomePageFragment.openLink(view.getContext(), configDataType, configExtend);
        }
    }

    /**
     * ButterKnife fills these fields through the HolderData binder when the constructor runs.
     */
    static class HolderData extends RecyclerView.ViewHolder {
        TextView tripName;
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tripSId;
        IconFontTextView tvStartTime;
        IconFontTextView tvStartPlace;
        IconFontTextView tvTripDifficulty;
        IconFontTextView tvEndPlace;
        TextView tvTripDuration;
        TextView tvTripDistance;
        TextView tvTripDistanceUnit;
        TextView tvTripDataRise;
        LinearLayout llMoreData;
        ExpandableTextView tvDescription;
        LinearLayout llNoFootprint;
        IconFontTextView tvAddFootprint;
        IconFontTextView tvEditTrip;
        LinearLayout llSixfootAd;
        ImageView ivSixfootAdView;
        TextView tvReward;
        TextView rewardCount;
        RecyclerView recyclerReward;
        LinearLayout mRewardLayout;

        public HolderData(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ButterKnife.bind picks the binder for the object's runtime class. For photo, video and audio
     * holders, this single call therefore runs their binder, which binds these base fields first.
     */
    static class HolderFootprintBase extends RecyclerView.ViewHolder {
        IconFontTextView startTime;
        IconFontTextView place;
        IconFontTextView elevation;
        IconFontTextView tvMore;
        TextView description;
        TextView tvPosition;

        HolderFootprintBase(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no bind call of its own, so cover is filled by the bind call in the base constructor.
     */
    static class HolderFootprintPhoto extends HolderFootprintBase {
        RatioImageView cover;

        HolderFootprintPhoto(View itemView) {
            super(itemView);
        }
    }

    static class HolderFootprintExpand extends RecyclerView.ViewHolder {
        Button btnExpandFootprints;

        public HolderFootprintExpand(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class RecommendHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        ImageView ivAdView;
        TextView tvAdTitle;
        TextView tvAdDescription;
        LinearLayout llAdMobile;

        public RecommendHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * These fields hide the base fields with the same names. Code that holds the row as a
     * HolderFootprintBase, such as bindFootprintBase, uses the base fields, and both sets refer to
     * the same views once bound.
     */
    static class HolderFootprintText extends HolderFootprintBase {
        TextView startTime;
        TextView place;
        TextView description;
        TextView tvPosition;

        HolderFootprintText(View view) {
            super(view);
            // Binds again after the base constructor, and both passes assign the views found under
            // the same ids.
            ButterKnife.bind(this, view);
        }
    }

    static class HolderFootprintVideo extends HolderFootprintBase {
        RatioImageView cover;

        HolderFootprintVideo(View view) {
            super(view);
        }
    }

    /**
     * Filled by the audio binder through the bind call in the base constructor.
     */
    static class HolderFootprintAudio extends HolderFootprintBase {
        ImageButton ibPlayAudio;
        TextView tvCurrentTime;
        TextView tvTotalTime;
        SeekBar audioSeekBar;

        HolderFootprintAudio(View view) {
            super(view);
        }
    }
    
    private void reserved() {
    }
}
