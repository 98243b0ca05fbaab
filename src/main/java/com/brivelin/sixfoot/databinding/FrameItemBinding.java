/*
 * Builds a typed holder for the frame_item layout: a FrameLayout root holding one ImageView with
 * the id thumbnail. inflate passes the inflated root to bind, which requires that child and throws
 * if it is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * 帧项布局的ViewBinding类
 * 
 * 功能：为帧项提供类型安全的UI绑定
 * - 缩略图视图
 */
public final class FrameItemBinding implements ViewBinding {
  /**
   * 根布局视图
   */
  @NonNull
  public final FrameLayout root;

  /**
   * 缩略图视图
   * 显示帧的缩略图
   */
  @NonNull
  public final ImageView thumbnail;

  public FrameItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView thumbnail) {
    this.root = rootView;
    this.thumbnail = thumbnail;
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
   * @return FrameItemBinding实例
   */
  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 从指定的LayoutInflater和父容器创建ViewBinding实例
   * @param inflater LayoutInflater实例
   * @param parent 父容器视图
   * @param attachToParent 是否将视图附加到父容器
   * @return FrameItemBinding实例
   */
  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding to it is done below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.frame_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 从已有的视图创建ViewBinding实例
   * @param rootView 根视图
   * @return FrameItemBinding实例
   */
  @NonNull
  public static FrameItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so the missing-view exception can only ever name thumbnail.
      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new FrameItemBinding((FrameLayout) rootView, thumbnail);
    }
    // Resolves the id to its resource name so the error message names the view instead of giving a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
