/*
 * Gives typed, direct access to the views of the pro_fragment_mine layout, so callers can reach
 * them without searching the view tree each time. A caller gets an instance in one of two ways:
 * inflate builds the layout and hands its root to bind, or bind is called directly on a view
 * already inflated from that layout. bind looks up each required child by resource id in a fixed
 * order, stops at the first one it cannot find and throws, and otherwise passes every view to the
 * constructor, which stores them in final fields. After that the object holds only these
 * references and does no further work; getRoot returns the root FrameLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.MineItemView;

/**
 * Implements ViewBinding, so any code that accepts that interface can call getRoot on it. All view
 * references are public final fields set only once in the constructor, and the class is final, so
 * a binding always points at the views it was built with and cannot be subclassed to swap them.
 */
public final class ProFragmentMineBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot. bind casts the view it receives to FrameLayout,
   * so the layout's root element must be a FrameLayout or bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView btnConfig;

  @NonNull
  public final ImageView btnMessage;

  @NonNull
  public final FrameLayout compactHeader;

  /**
   * Declared as a plain View, so the layout may use any view class for this id without breaking
   * the cast in bind.
   */
  @NonNull
  public final View compactHeaderBg;

  @NonNull
  public final FrameLayout compactHistoryContainer;

  @NonNull
  public final LinearLayout compactTopInfo;

  @NonNull
  public final FrameLayout frameAvatar;

  @NonNull
  public final FrameLayout historyBestContainer;

  @NonNull
  public final ImageView ibFollowStatus;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBioEdit;

  @NonNull
  public final ImageView ivCompactAvatar;

  @NonNull
  public final ImageView ivCompactHistoryArrow;

  @NonNull
  public final ImageView ivSeniorUser;

  /**
   * Looked up under the resource id iv_vip_commit, not ivVipCommit, so a search of the layout for
   * the field name will not find it; the same holds for ivVipIcon and ivVipName below.
   */
  @NonNull
  public final ImageView ivVipCommit;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final ImageView ivVipName;

  @NonNull
  public final LinearLayout llAchievement;

  @NonNull
  public final LinearLayout llCustomMapSources;

  @NonNull
  public final LinearLayout llDurationCount;

  /**
   * Typed as MineItemView, so the element with this id in the layout must be that class or a
   * subclass; otherwise the assignment in bind throws a ClassCastException. The same applies to
   * every MineItemView field here.
   */
  @NonNull
  public final MineItemView llEquipmentConnect;

  @NonNull
  public final LinearLayout llExploreFootprint;

  @NonNull
  public final LinearLayout llFans;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final MineItemView llFeedbackClear;

  @NonNull
  public final LinearLayout llFollowers;

  @NonNull
  public final LinearLayout llFootprintCount;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final MineItemView llHuoDong;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llMyCollect;

  @NonNull
  public final LinearLayout llMyEquipment;

  @NonNull
  public final LinearLayout llMyMarker;

  @NonNull
  public final LinearLayout llMyRecent;

  @NonNull
  public final LinearLayout llMyReference;

  @NonNull
  public final LinearLayout llMyTarget;

  @NonNull
  public final LinearLayout llMyTargetComment;

  @NonNull
  public final LinearLayout llOffLineMapManage;

  @NonNull
  public final MineItemView llSettings;

  @NonNull
  public final MineItemView llShop;

  @NonNull
  public final LinearLayout llSportData;

  @NonNull
  public final LinearLayout llTeamCount;

  @NonNull
  public final LinearLayout llTrackLibrary;

  @NonNull
  public final LinearLayout llTripCount;

  @NonNull
  public final MineItemView llYueBan;

  /**
   * The only RelativeLayout in the binding; changing that element's class in the layout means
   * changing this type, the constructor parameter and the local in bind together.
   */
  @NonNull
  public final RelativeLayout mVipPayLayout;

  /**
   * Declared as a plain View like compactHeaderBg, so its concrete class in the layout is free to
   * change.
   */
  @NonNull
  public final View mineStatusBarBg;

  /**
   * Found by id like any other child, so it must sit below the root rather than be the root
   * itself.
   */
  @NonNull
  public final SwipeRefreshLayout mineSwipeRefresh;

  @NonNull
  public final MineItemView myActive;

  @NonNull
  public final MineItemView myWallet;

  /**
   * Must be a NestedScrollView or a subclass in the layout, since bind casts the looked-up view to
   * this type.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout summaryContainer;

  @NonNull
  public final LinearLayout topActionBar;

  @NonNull
  public final TextView tvAchievementTip;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvCompactHistoryBestSummary;

  @NonNull
  public final TextView tvExploreFootprintTip;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFollowers;

  @NonNull
  public final TextView tvFootprintCount;

  @NonNull
  public final TextView tvHistoryBestDistanceValue;

  @NonNull
  public final TextView tvHistoryBestUphillValue;

  @NonNull
  public final TextView tvMyEquipmentTip;

  @NonNull
  public final TextView tvMyMarkerTip;

  @NonNull
  public final TextView tvMyReferenceTip;

  @NonNull
  public final TextView tvNickName;

  /**
   * Typed as IconFontTextView, so the layout element with id tvNickNameIcon must be that class or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final IconFontTextView tvNickNameIcon;

  @NonNull
  public final TextView tvOfflineTip;

  @NonNull
  public final TextView tvReferenceCountMetric;

  @NonNull
  public final TextView tvTeamCount;

  @NonNull
  public final TextView tvTrackLibraryTip;

  @NonNull
  public final TextView tvTripCount;

  @NonNull
  public final TextView tvVipAction;

  /**
   * Looked up under tv_vip_dec; tvVipTime below uses tv_vip_time, and unreadNum uses unread_num,
   * so field names and resource ids differ for these three.
   */
  @NonNull
  public final TextView tvVipDec;

  @NonNull
  public final TextView tvVipTime;

  @NonNull
  public final TextView unreadNum;

  /**
   * Does no lookups and no checks of its own; the non-null guarantee comes from bind, which calls
   * this only after every lookup has succeeded. Code that calls it directly must supply views that
   * meet the same rule.
   */
  public ProFragmentMineBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnConfig,
      @NonNull ImageView btnMessage, @NonNull FrameLayout compactHeader,
      @NonNull View compactHeaderBg, @NonNull FrameLayout compactHistoryContainer,
      @NonNull LinearLayout compactTopInfo, @NonNull FrameLayout frameAvatar,
      @NonNull FrameLayout historyBestContainer, @NonNull ImageView ibFollowStatus,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivBioEdit, @NonNull ImageView ivCompactAvatar,
      @NonNull ImageView ivCompactHistoryArrow, @NonNull ImageView ivSeniorUser,
      @NonNull ImageView ivVipCommit, @NonNull ImageView ivVipIcon, @NonNull ImageView ivVipName,
      @NonNull LinearLayout llAchievement, @NonNull LinearLayout llCustomMapSources,
      @NonNull LinearLayout llDurationCount, @NonNull MineItemView llEquipmentConnect,
      @NonNull LinearLayout llExploreFootprint, @NonNull LinearLayout llFans,
      @NonNull LinearLayout llFeedback, @NonNull MineItemView llFeedbackClear,
      @NonNull LinearLayout llFollowers, @NonNull LinearLayout llFootprintCount,
      @NonNull LinearLayout llHeader, @NonNull MineItemView llHuoDong,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llMyCollect,
      @NonNull LinearLayout llMyEquipment, @NonNull LinearLayout llMyMarker,
      @NonNull LinearLayout llMyRecent, @NonNull LinearLayout llMyReference,
      @NonNull LinearLayout llMyTarget, @NonNull LinearLayout llMyTargetComment,
      @NonNull LinearLayout llOffLineMapManage, @NonNull MineItemView llSettings,
      @NonNull MineItemView llShop, @NonNull LinearLayout llSportData,
      @NonNull LinearLayout llTeamCount, @NonNull LinearLayout llTrackLibrary,
      @NonNull LinearLayout llTripCount, @NonNull MineItemView llYueBan,
      @NonNull RelativeLayout mVipPayLayout, @NonNull View mineStatusBarBg,
      @NonNull SwipeRefreshLayout mineSwipeRefresh, @NonNull MineItemView myActive,
      @NonNull MineItemView myWallet, @NonNull NestedScrollView scrollView,
      @NonNull FrameLayout summaryContainer, @NonNull LinearLayout topActionBar,
      @NonNull TextView tvAchievementTip, @NonNull TextView tvBio,
      @NonNull TextView tvCompactHistoryBestSummary, @NonNull TextView tvExploreFootprintTip,
      @NonNull TextView tvFans, @NonNull TextView tvFollowers, @NonNull TextView tvFootprintCount,
      @NonNull TextView tvHistoryBestDistanceValue, @NonNull TextView tvHistoryBestUphillValue,
      @NonNull TextView tvMyEquipmentTip, @NonNull TextView tvMyMarkerTip,
      @NonNull TextView tvMyReferenceTip, @NonNull TextView tvNickName,
      @NonNull IconFontTextView tvNickNameIcon, @NonNull TextView tvOfflineTip,
      @NonNull TextView tvReferenceCountMetric, @NonNull TextView tvTeamCount,
      @NonNull TextView tvTrackLibraryTip, @NonNull TextView tvTripCount,
      @NonNull TextView tvVipAction, @NonNull TextView tvVipDec, @NonNull TextView tvVipTime,
      @NonNull TextView unreadNum) {
    // Each parameter is stored in the field of the same name, in the same order as the parameter
    // list. Because arguments are positional and many share a type, a misordered call still
    // compiles: swapping tvFans and tvFollowers, both TextView, would silently bind each field to
    // the other view. Adding a view therefore means adding the field, the parameter, this
    // assignment and the matching argument in bind at the same position.
    this.rootView = rootView;
    this.btnConfig = btnConfig;
    this.btnMessage = btnMessage;
    this.compactHeader = compactHeader;
    this.compactHeaderBg = compactHeaderBg;
    this.compactHistoryContainer = compactHistoryContainer;
    this.compactTopInfo = compactTopInfo;
    this.frameAvatar = frameAvatar;
    this.historyBestContainer = historyBestContainer;
    this.ibFollowStatus = ibFollowStatus;
    this.ivAvatar = ivAvatar;
    this.ivBioEdit = ivBioEdit;
    this.ivCompactAvatar = ivCompactAvatar;
    this.ivCompactHistoryArrow = ivCompactHistoryArrow;
    this.ivSeniorUser = ivSeniorUser;
    this.ivVipCommit = ivVipCommit;
    this.ivVipIcon = ivVipIcon;
    this.ivVipName = ivVipName;
    this.llAchievement = llAchievement;
    this.llCustomMapSources = llCustomMapSources;
    this.llDurationCount = llDurationCount;
    this.llEquipmentConnect = llEquipmentConnect;
    this.llExploreFootprint = llExploreFootprint;
    this.llFans = llFans;
    this.llFeedback = llFeedback;
    this.llFeedbackClear = llFeedbackClear;
    this.llFollowers = llFollowers;
    this.llFootprintCount = llFootprintCount;
    this.llHeader = llHeader;
    this.llHuoDong = llHuoDong;
    this.llInfo = llInfo;
    this.llMyCollect = llMyCollect;
    this.llMyEquipment = llMyEquipment;
    this.llMyMarker = llMyMarker;
    this.llMyRecent = llMyRecent;
    this.llMyReference = llMyReference;
    this.llMyTarget = llMyTarget;
    this.llMyTargetComment = llMyTargetComment;
    this.llOffLineMapManage = llOffLineMapManage;
    this.llSettings = llSettings;
    this.llShop = llShop;
    this.llSportData = llSportData;
    this.llTeamCount = llTeamCount;
    this.llTrackLibrary = llTrackLibrary;
    this.llTripCount = llTripCount;
    this.llYueBan = llYueBan;
    this.mVipPayLayout = mVipPayLayout;
    this.mineStatusBarBg = mineStatusBarBg;
    this.mineSwipeRefresh = mineSwipeRefresh;
    this.myActive = myActive;
    this.myWallet = myWallet;
    this.scrollView = scrollView;
    this.summaryContainer = summaryContainer;
    this.topActionBar = topActionBar;
    this.tvAchievementTip = tvAchievementTip;
    this.tvBio = tvBio;
    this.tvCompactHistoryBestSummary = tvCompactHistoryBestSummary;
    this.tvExploreFootprintTip = tvExploreFootprintTip;
    this.tvFans = tvFans;
    this.tvFollowers = tvFollowers;
    this.tvFootprintCount = tvFootprintCount;
    this.tvHistoryBestDistanceValue = tvHistoryBestDistanceValue;
    this.tvHistoryBestUphillValue = tvHistoryBestUphillValue;
    this.tvMyEquipmentTip = tvMyEquipmentTip;
    this.tvMyMarkerTip = tvMyMarkerTip;
    this.tvMyReferenceTip = tvMyReferenceTip;
    this.tvNickName = tvNickName;
    this.tvNickNameIcon = tvNickNameIcon;
    this.tvOfflineTip = tvOfflineTip;
    this.tvReferenceCountMetric = tvReferenceCountMetric;
    this.tvTeamCount = tvTeamCount;
    this.tvTrackLibraryTip = tvTrackLibraryTip;
    this.tvTripCount = tvTripCount;
    this.tvVipAction = tvVipAction;
    this.tvVipDec = tvVipDec;
    this.tvVipTime = tvVipTime;
    this.unreadNum = unreadNum;
  }

  /**
   * Narrows the return type from View to FrameLayout, so callers get the root's concrete type
   * without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching. With a null parent the
   * inflater has no container to build LayoutParams from, so layout_ attributes on the root
   * element are not applied until someone adds the root to a parent.
   */
  @NonNull
  public static ProFragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static ProFragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns the layout's own root rather than the parent; bind
    // therefore always receives the FrameLayout it casts. A non-null parent still supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.pro_fragment_mine, parent, false);
    // Attaches by hand after inflating, which gives the same end result as letting the inflater
    // attach while keeping the returned view equal to the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any view missing from the freshly inflated layout makes bind throw here, so the exception
    // passes out through inflate to the caller.
    return bind(root);
  }

  /**
   * Requires that rootView came from pro_fragment_mine, or from a layout with the same ids and
   * view classes. It searches the tree under rootView for each id, and returns a binding only when
   * all of them are found and each has the expected class.
   */
  @NonNull
  public static ProFragmentMineBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. After a break it still holds the id that was not found,
    // which is what the error message reports.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error code
    // below. The String local of the same name further down does not clash, because Java keeps
    // labels in a separate namespace from variables.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if both
      // compactHeader and tvBio were absent, the break would happen at compactHeader with id still
      // equal to R.id.compactHeader, and only that name would appear in the message.
      id = R.id.btnConfig;
      // findChildViewById is generic, so the cast to the declared local type happens at this
      // assignment. A view with the right id but an incompatible class throws a ClassCastException
      // here rather than producing a null.
      ImageView btnConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      ImageView btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.compactHeader;
      FrameLayout compactHeader = ViewBindings.findChildViewById(rootView, id);
      if (compactHeader == null) {
        break missingId;
      }

      id = R.id.compactHeaderBg;
      View compactHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (compactHeaderBg == null) {
        break missingId;
      }

      id = R.id.compactHistoryContainer;
      FrameLayout compactHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (compactHistoryContainer == null) {
        break missingId;
      }

      id = R.id.compactTopInfo;
      LinearLayout compactTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (compactTopInfo == null) {
        break missingId;
      }

      id = R.id.frameAvatar;
      FrameLayout frameAvatar = ViewBindings.findChildViewById(rootView, id);
      if (frameAvatar == null) {
        break missingId;
      }

      id = R.id.historyBestContainer;
      FrameLayout historyBestContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyBestContainer == null) {
        break missingId;
      }

      id = R.id.ibFollowStatus;
      ImageView ibFollowStatus = ViewBindings.findChildViewById(rootView, id);
      if (ibFollowStatus == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBioEdit;
      ImageView ivBioEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivBioEdit == null) {
        break missingId;
      }

      id = R.id.ivCompactAvatar;
      ImageView ivCompactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCompactAvatar == null) {
        break missingId;
      }

      id = R.id.ivCompactHistoryArrow;
      ImageView ivCompactHistoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCompactHistoryArrow == null) {
        break missingId;
      }

      id = R.id.ivSeniorUser;
      ImageView ivSeniorUser = ViewBindings.findChildViewById(rootView, id);
      if (ivSeniorUser == null) {
        break missingId;
      }

      // One of the lookups whose resource id, iv_vip_commit, is spelled differently from the field
      // that receives it.
      id = R.id.iv_vip_commit;
      ImageView ivVipCommit = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCommit == null) {
        break missingId;
      }

      id = R.id.iv_vip_icon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.iv_vip_name;
      ImageView ivVipName = ViewBindings.findChildViewById(rootView, id);
      if (ivVipName == null) {
        break missingId;
      }

      id = R.id.llAchievement;
      LinearLayout llAchievement = ViewBindings.findChildViewById(rootView, id);
      if (llAchievement == null) {
        break missingId;
      }

      id = R.id.llCustomMapSources;
      LinearLayout llCustomMapSources = ViewBindings.findChildViewById(rootView, id);
      if (llCustomMapSources == null) {
        break missingId;
      }

      id = R.id.llDurationCount;
      LinearLayout llDurationCount = ViewBindings.findChildViewById(rootView, id);
      if (llDurationCount == null) {
        break missingId;
      }

      // A failure here can come from either the id being absent, which breaks out of the block, or
      // the found view not being a MineItemView, which throws at the assignment.
      id = R.id.llEquipmentConnect;
      MineItemView llEquipmentConnect = ViewBindings.findChildViewById(rootView, id);
      if (llEquipmentConnect == null) {
        break missingId;
      }

      id = R.id.llExploreFootprint;
      LinearLayout llExploreFootprint = ViewBindings.findChildViewById(rootView, id);
      if (llExploreFootprint == null) {
        break missingId;
      }

      id = R.id.llFans;
      LinearLayout llFans = ViewBindings.findChildViewById(rootView, id);
      if (llFans == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.llFeedbackClear;
      MineItemView llFeedbackClear = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackClear == null) {
        break missingId;
      }

      id = R.id.llFollowers;
      LinearLayout llFollowers = ViewBindings.findChildViewById(rootView, id);
      if (llFollowers == null) {
        break missingId;
      }

      id = R.id.llFootprintCount;
      LinearLayout llFootprintCount = ViewBindings.findChildViewById(rootView, id);
      if (llFootprintCount == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llHuoDong;
      MineItemView llHuoDong = ViewBindings.findChildViewById(rootView, id);
      if (llHuoDong == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.llMyCollect;
      LinearLayout llMyCollect = ViewBindings.findChildViewById(rootView, id);
      if (llMyCollect == null) {
        break missingId;
      }

      id = R.id.llMyEquipment;
      LinearLayout llMyEquipment = ViewBindings.findChildViewById(rootView, id);
      if (llMyEquipment == null) {
        break missingId;
      }

      id = R.id.llMyMarker;
      LinearLayout llMyMarker = ViewBindings.findChildViewById(rootView, id);
      if (llMyMarker == null) {
        break missingId;
      }

      id = R.id.llMyRecent;
      LinearLayout llMyRecent = ViewBindings.findChildViewById(rootView, id);
      if (llMyRecent == null) {
        break missingId;
      }

      id = R.id.llMyReference;
      LinearLayout llMyReference = ViewBindings.findChildViewById(rootView, id);
      if (llMyReference == null) {
        break missingId;
      }

      id = R.id.llMyTarget;
      LinearLayout llMyTarget = ViewBindings.findChildViewById(rootView, id);
      if (llMyTarget == null) {
        break missingId;
      }

      id = R.id.llMyTargetComment;
      LinearLayout llMyTargetComment = ViewBindings.findChildViewById(rootView, id);
      if (llMyTargetComment == null) {
        break missingId;
      }

      id = R.id.llOffLineMapManage;
      LinearLayout llOffLineMapManage = ViewBindings.findChildViewById(rootView, id);
      if (llOffLineMapManage == null) {
        break missingId;
      }

      id = R.id.llSettings;
      MineItemView llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.llShop;
      MineItemView llShop = ViewBindings.findChildViewById(rootView, id);
      if (llShop == null) {
        break missingId;
      }

      id = R.id.llSportData;
      LinearLayout llSportData = ViewBindings.findChildViewById(rootView, id);
      if (llSportData == null) {
        break missingId;
      }

      id = R.id.llTeamCount;
      LinearLayout llTeamCount = ViewBindings.findChildViewById(rootView, id);
      if (llTeamCount == null) {
        break missingId;
      }

      id = R.id.llTrackLibrary;
      LinearLayout llTrackLibrary = ViewBindings.findChildViewById(rootView, id);
      if (llTrackLibrary == null) {
        break missingId;
      }

      id = R.id.llTripCount;
      LinearLayout llTripCount = ViewBindings.findChildViewById(rootView, id);
      if (llTripCount == null) {
        break missingId;
      }

      id = R.id.llYueBan;
      MineItemView llYueBan = ViewBindings.findChildViewById(rootView, id);
      if (llYueBan == null) {
        break missingId;
      }

      id = R.id.mVipPayLayout;
      RelativeLayout mVipPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (mVipPayLayout == null) {
        break missingId;
      }

      id = R.id.mineStatusBarBg;
      View mineStatusBarBg = ViewBindings.findChildViewById(rootView, id);
      if (mineStatusBarBg == null) {
        break missingId;
      }

      // Looked up as a descendant of rootView like every other view, so the swipe-refresh
      // container must sit below the root FrameLayout rather than be the root itself.
      id = R.id.mineSwipeRefresh;
      SwipeRefreshLayout mineSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mineSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.myActive;
      MineItemView myActive = ViewBindings.findChildViewById(rootView, id);
      if (myActive == null) {
        break missingId;
      }

      id = R.id.myWallet;
      MineItemView myWallet = ViewBindings.findChildViewById(rootView, id);
      if (myWallet == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.summaryContainer;
      FrameLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.topActionBar;
      LinearLayout topActionBar = ViewBindings.findChildViewById(rootView, id);
      if (topActionBar == null) {
        break missingId;
      }

      id = R.id.tvAchievementTip;
      TextView tvAchievementTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievementTip == null) {
        break missingId;
      }

      id = R.id.tvBio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvCompactHistoryBestSummary;
      TextView tvCompactHistoryBestSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvCompactHistoryBestSummary == null) {
        break missingId;
      }

      id = R.id.tvExploreFootprintTip;
      TextView tvExploreFootprintTip = ViewBindings.findChildViewById(rootView, id);
      if (tvExploreFootprintTip == null) {
        break missingId;
      }

      id = R.id.tvFans;
      TextView tvFans = ViewBindings.findChildViewById(rootView, id);
      if (tvFans == null) {
        break missingId;
      }

      id = R.id.tvFollowers;
      TextView tvFollowers = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowers == null) {
        break missingId;
      }

      id = R.id.tvFootprintCount;
      TextView tvFootprintCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintCount == null) {
        break missingId;
      }

      id = R.id.tvHistoryBestDistanceValue;
      TextView tvHistoryBestDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryBestDistanceValue == null) {
        break missingId;
      }

      id = R.id.tvHistoryBestUphillValue;
      TextView tvHistoryBestUphillValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryBestUphillValue == null) {
        break missingId;
      }

      id = R.id.tvMyEquipmentTip;
      TextView tvMyEquipmentTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMyEquipmentTip == null) {
        break missingId;
      }

      id = R.id.tvMyMarkerTip;
      TextView tvMyMarkerTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMyMarkerTip == null) {
        break missingId;
      }

      id = R.id.tvMyReferenceTip;
      TextView tvMyReferenceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMyReferenceTip == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      // The only lookup typed as IconFontTextView; the element with this id must be that class or
      // a subclass, or the assignment here throws.
      id = R.id.tvNickNameIcon;
      IconFontTextView tvNickNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvNickNameIcon == null) {
        break missingId;
      }

      id = R.id.tvOfflineTip;
      TextView tvOfflineTip = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTip == null) {
        break missingId;
      }

      id = R.id.tvReferenceCountMetric;
      TextView tvReferenceCountMetric = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceCountMetric == null) {
        break missingId;
      }

      id = R.id.tvTeamCount;
      TextView tvTeamCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamCount == null) {
        break missingId;
      }

      id = R.id.tvTrackLibraryTip;
      TextView tvTrackLibraryTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackLibraryTip == null) {
        break missingId;
      }

      id = R.id.tvTripCount;
      TextView tvTripCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTripCount == null) {
        break missingId;
      }

      id = R.id.tvVipAction;
      TextView tvVipAction = ViewBindings.findChildViewById(rootView, id);
      if (tvVipAction == null) {
        break missingId;
      }

      id = R.id.tv_vip_dec;
      TextView tvVipDec = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDec == null) {
        break missingId;
      }

      id = R.id.tv_vip_time;
      TextView tvVipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTime == null) {
        break missingId;
      }

      // The last required lookup; its resource id, unread_num, uses underscores while the field is
      // unreadNum.
      id = R.id.unread_num;
      TextView unreadNum = ViewBindings.findChildViewById(rootView, id);
      if (unreadNum == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The FrameLayout cast is not checked
      // beforehand, so a root of another class throws a ClassCastException here, after all the
      // child lookups have already passed.
      return new ProFragmentMineBinding((FrameLayout) rootView, btnConfig, btnMessage, compactHeader,
          compactHeaderBg, compactHistoryContainer, compactTopInfo, frameAvatar,
          historyBestContainer, ibFollowStatus, ivAvatar, ivBioEdit, ivCompactAvatar,
          ivCompactHistoryArrow, ivSeniorUser, ivVipCommit, ivVipIcon, ivVipName, llAchievement,
          llCustomMapSources, llDurationCount, llEquipmentConnect, llExploreFootprint, llFans,
          llFeedback, llFeedbackClear, llFollowers, llFootprintCount, llHeader, llHuoDong, llInfo,
          llMyCollect, llMyEquipment, llMyMarker, llMyRecent, llMyReference, llMyTarget,
          llMyTargetComment, llOffLineMapManage, llSettings, llShop, llSportData, llTeamCount,
          llTrackLibrary, llTripCount, llYueBan, mVipPayLayout, mineStatusBarBg, mineSwipeRefresh,
          myActive, myWallet, scrollView, summaryContainer, topActionBar, tvAchievementTip, tvBio,
          tvCompactHistoryBestSummary, tvExploreFootprintTip, tvFans, tvFollowers, tvFootprintCount,
          tvHistoryBestDistanceValue, tvHistoryBestUphillValue, tvMyEquipmentTip, tvMyMarkerTip,
          tvMyReferenceTip, tvNickName, tvNickNameIcon, tvOfflineTip, tvReferenceCountMetric,
          tvTeamCount, tvTrackLibraryTip, tvTripCount, tvVipAction, tvVipDec, tvVipTime, unreadNum);
    }
    // Turns the numeric id into its full resource name, which has the form package:type/entry. For
    // example, a missing btnMessage gives a name ending in id/btnMessage, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException instead of returning null, so bind either returns a
    // complete binding or none at all; callers never get a binding with some views missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
