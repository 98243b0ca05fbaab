/*
 * Builds a typed holder for the fragment_trip_detail_native_stats layout, whose FrameLayout root
 * holds a drag-handle container, a handle view and a LockableRecyclerView. inflate inflates the
 * layout, attaches it to the parent if asked, and passes it to bind. bind finds the three children
 * in order and throws on the first one that is missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.view.LockableRecyclerView;

/**
 * 轨迹详情原生统计 Fragment 的ViewBinding类
 * 
 * 功能：为轨迹详情统计页面提供类型安全的UI绑定
 * - 数据展示RecyclerView
 * - 拖拽手柄容器
 * - 手柄视图
 */
public final class FragmentTripDetailNativeStatsBinding implements ViewBinding {
  /**
   * 根布局视图
   */
  @NonNull
  public final FrameLayout root;

  /**
   * 拖拽手柄容器
   */
  @NonNull
  public final FrameLayout dragHandleContainer;

  /**
   * 拖拽手柄视图
   */
  @NonNull
  public final View dragHandleView;

  /**
   * 数据展示RecyclerView
   * 用于显示轨迹统计数据列表
   */
  @NonNull
  public final LockableRecyclerView recyclerView;

  /**
   * Stores the references only; bind calls it after all three lookups have succeeded.
   */
  public FragmentTripDetailNativeStatsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dragHandleContainer, @NonNull View dragHandleView,
      @NonNull LockableRecyclerView recyclerView) {
    this.root = rootView;
    this.dragHandleContainer = dragHandleContainer;
    this.dragHandleView = dragHandleView;
    this.recyclerView = recyclerView;
  }

  /**
   * 获取绑定的根视图
   * @return 根布局视图
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * 从指定的LayoutInflater创建ViewBinding实例
   * @param inflater LayoutInflater实例
   * @return FragmentTripDetailNativeStatsBinding实例
   */
  @NonNull
  public static FragmentTripDetailNativeStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 从指定的LayoutInflater和父容器创建ViewBinding实例
   * @param inflater LayoutInflater实例
   * @param parent 父容器视图
   * @param attachToParent 是否将视图附加到父容器
   * @return FragmentTripDetailNativeStatsBinding实例
   */
  @NonNull
  public static FragmentTripDetailNativeStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true needs a non-null parent
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_trip_detail_native_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 从已有的视图创建ViewBinding实例
   * @param rootView 根视图
   * @return FragmentTripDetailNativeStatsBinding实例
   */
  @NonNull
  public static FragmentTripDetailNativeStatsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order dragHandleContainer, dragHandleView, recyclerView; id keeps the id
    // of the failed one for the message after the block.
    missingId: {
      id = R.id.dragHandleContainer;
      FrameLayout dragHandleContainer = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleContainer == null) {
        break missingId;
      }

      id = R.id.dragHandleView;
      View dragHandleView = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The generic lookup is assigned to LockableRecyclerView, so a view with this id but a
      // different class fails with ClassCastException.
      LockableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new FragmentTripDetailNativeStatsBinding((FrameLayout) rootView, dragHandleContainer,
          dragHandleView, recyclerView);
    }
    // The exception message carries the resource name of the first missing view rather than its
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
