/*
 * Builds a typed holder of the views in the fragment_track_video_editor layout: a map view, a map
 * approval view, user info, distance and pace text, and a column of image buttons. The inflate
 * overloads inflate the layout, optionally add it to a parent, and always finish in bind. bind
 * looks up each required child by id in a fixed order and stops at the first one that is absent,
 * throwing an exception that names it. The constructor only stores the references that bind found,
 * so a binding exists only when every view is present.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

/**
 * 轨迹视频编辑器 Fragment 的ViewBinding类
 * 
 * 功能：为轨迹视频编辑页面提供类型安全的UI绑定
 * - 视频预览地图组件
 * - 用户信息显示区域
 * - 轨迹数据显示区域
 * - 交互控制按钮组
 */
public final class FragmentTrackVideoEditorBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot. It is the same object as rootContainer,
   * because bind casts rootView for both.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageButton btnBackgroundMusic;

  @NonNull
  public final ImageButton btnCloseTrackVideo;

  @NonNull
  public final ImageButton btnMapLayer;

  @NonNull
  public final ImageButton btnReplayTrack;

  @NonNull
  public final ImageButton btnShareVideoMini;

  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final MapApprovalView mapApproval;

  @NonNull
  public final View overlayGradient;

  @NonNull
  public final LinearLayout rightButtonGroup;

  /**
   * Not looked up by id: bind sets this to the root view itself, so it and root always refer to
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView tvDistanceValue;

  @NonNull
  public final TextView tvPaceValue;

  @NonNull
  public final TextView tvTrackTimeLocation;

  @NonNull
  public final TextView tvUserNickname;

  @NonNull
  public final ConstraintLayout userInfoContainer;

  @NonNull
  public final MapView videoMapView;

  @NonNull
  public final LinearLayout layoutControls;

  /**
   * Stores references without checking them; bind calls it only after every lookup has returned a
   * non-null view.
   */
  public FragmentTrackVideoEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBackgroundMusic, @NonNull ImageButton btnCloseTrackVideo,
      @NonNull ImageButton btnMapLayer, @NonNull ImageButton btnReplayTrack,
      @NonNull ImageButton btnShareVideoMini, @NonNull LinearLayout dataContainer,
      @NonNull ImageView ivPlayPause, @NonNull ImageView ivUserAvatar,
      @NonNull MapApprovalView mapApproval, @NonNull View overlayGradient,
      @NonNull LinearLayout rightButtonGroup, @NonNull ConstraintLayout rootContainer,
      @NonNull TextView tvDistanceValue, @NonNull TextView tvPaceValue,
      @NonNull TextView tvTrackTimeLocation, @NonNull TextView tvUserNickname,
      @NonNull ConstraintLayout userInfoContainer, @NonNull MapView videoMapView,
      @NonNull LinearLayout layoutControls) {
    this.root = rootView;
    this.btnBackgroundMusic = btnBackgroundMusic;
    this.btnCloseTrackVideo = btnCloseTrackVideo;
    this.btnMapLayer = btnMapLayer;
    this.btnReplayTrack = btnReplayTrack;
    this.btnShareVideoMini = btnShareVideoMini;
    this.dataContainer = dataContainer;
    this.ivPlayPause = ivPlayPause;
    this.ivUserAvatar = ivUserAvatar;
    this.mapApproval = mapApproval;
    this.overlayGradient = overlayGradient;
    this.rightButtonGroup = rightButtonGroup;
    this.rootContainer = rootContainer;
    this.tvDistanceValue = tvDistanceValue;
    this.tvPaceValue = tvPaceValue;
    this.tvTrackTimeLocation = tvTrackTimeLocation;
    this.tvUserNickname = tvUserNickname;
    this.userInfoContainer = userInfoContainer;
    this.videoMapView = videoMapView;
    this.layoutControls = layoutControls;
  }

  /**
   * 获取绑定的根视图
   * @return 根布局视图
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * 从指定的LayoutInflater创建ViewBinding实例
   * @param inflater LayoutInflater实例
   * @return FragmentTrackVideoEditorBinding实例
   */
  @NonNull
  public static FragmentTrackVideoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout is inflated detached and its root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * 从指定的LayoutInflater和父容器创建ViewBinding实例
   * @param inflater LayoutInflater实例
   * @param parent 父容器视图
   * @param attachToParent 是否将视图附加到父容器
   * @return FragmentTrackVideoEditorBinding实例
   */
  @NonNull
  public static FragmentTrackVideoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout params for the
    // root. Attaching is done separately below, so bind receives the layout root either way.
    View root = inflater.inflate(R.layout.fragment_track_video_editor, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 从已有的视图创建ViewBinding实例
   * @param rootView 根视图
   * @return FragmentTrackVideoEditorBinding实例
   */
  @NonNull
  public static FragmentTrackVideoEditorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw at its end; reaching the
    // return inside means every view was found.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if btn_map_layer is
      // absent, the first two buttons are found, then the block exits with id set to
      // btn_map_layer, and the exception names that view.
      id = R.id.btn_background_music;
      ImageButton btnBackgroundMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnBackgroundMusic == null) {
        break missingId;
      }

      id = R.id.btn_close_track_video;
      ImageButton btnCloseTrackVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTrackVideo == null) {
        break missingId;
      }

      id = R.id.btn_map_layer;
      ImageButton btnMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (btnMapLayer == null) {
        break missingId;
      }

      id = R.id.btn_replay_track;
      ImageButton btnReplayTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnReplayTrack == null) {
        break missingId;
      }

      id = R.id.btn_share_video_mini;
      ImageButton btnShareVideoMini = ViewBindings.findChildViewById(rootView, id);
      if (btnShareVideoMini == null) {
        break missingId;
      }

      id = R.id.data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.mapApproval;
      MapApprovalView mapApproval = ViewBindings.findChildViewById(rootView, id);
      if (mapApproval == null) {
        break missingId;
      }

      id = R.id.overlay_gradient;
      View overlayGradient = ViewBindings.findChildViewById(rootView, id);
      if (overlayGradient == null) {
        break missingId;
      }

      id = R.id.right_button_group;
      LinearLayout rightButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonGroup == null) {
        break missingId;
      }

      // Cast rather than looked up; a layout whose root is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tv_distance_value;
      TextView tvDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceValue == null) {
        break missingId;
      }

      id = R.id.tv_pace_value;
      TextView tvPaceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPaceValue == null) {
        break missingId;
      }

      id = R.id.tv_track_time_location;
      TextView tvTrackTimeLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackTimeLocation == null) {
        break missingId;
      }

      id = R.id.tv_user_nickname;
      TextView tvUserNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNickname == null) {
        break missingId;
      }

      id = R.id.user_info_container;
      ConstraintLayout userInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInfoContainer == null) {
        break missingId;
      }

      id = R.id.videoMapView;
      MapView videoMapView = ViewBindings.findChildViewById(rootView, id);
      if (videoMapView == null) {
        break missingId;
      }

      // The last lookup. On a miss it throws inside the block instead of breaking out, with the
      // same message format as the shared throw below.
      id = R.id.layoutControls;
      LinearLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
          throw new NullPointerException("Missing required view with ID: "
              .concat(rootView.getResources().getResourceName(id)));
      }
      // rootView is cast again for root, so both root and rootContainer hold the layout root.
      return new FragmentTrackVideoEditorBinding((ConstraintLayout) rootView, btnBackgroundMusic,
          btnCloseTrackVideo, btnMapLayer, btnReplayTrack, btnShareVideoMini, dataContainer,
          ivPlayPause, ivUserAvatar, mapApproval, overlayGradient, rightButtonGroup, rootContainer,
          tvDistanceValue, tvPaceValue, tvTrackTimeLocation, tvUserNickname, userInfoContainer,
          videoMapView, layoutControls);
    }
    // Turns the numeric id into its full resource name, so the message reads something like
    // "...:id/data_container" instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
