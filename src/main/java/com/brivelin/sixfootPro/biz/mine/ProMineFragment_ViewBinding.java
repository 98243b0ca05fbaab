/*
 * Wires a ProMineFragment to its profile screen by finding the count, avatar, name, bio, fan and
 * follower views and the menu rows. It stores 24 of them in the fragment's fields and gives 20
 * views a debounced click listener that passes the tapped view to the fragment's single
 * onClickView handler. Eleven of the clickable views are also stored in fields, while nine, such
 * as the config and shop buttons, only get a listener. unbind reverses both halves, nulling the 24
 * fields and detaching the 20 listeners, and it may run only once per construction.
 */
package com.brivelin.sixfootPro.biz.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.MineItemView;

public class ProMineFragment_ViewBinding<T extends ProMineFragment> implements Unbinder {
  protected T target;

  /**
   * Each viewXxx field keeps one clickable view so unbind can detach its listener. For the nine
   * views that have no fragment field, these are the only references kept.
   */
  private View viewMyCollect;

  private View viewMyReference;

  private View viewMyRecent;

  private View viewMyTarget;

  private View viewMyTargetComment;

  private View viewOffLineMapManage;

  private View viewHuoDong;

  private View viewShop;

  /**
   * ivAvatar is stored both on target and here, but only this copy is used to detach its listener.
   */
  private View viewAvatar;

  private View viewTripCount;

  private View viewFootprintCount;

  private View viewConfig;

  /**
   * btnMessage, like btnConfig, has no fragment field, so this is the only reference to it.
   */
  private View viewMessage;

  private View viewYueBan;

  private View viewFans;

  private View viewFollowers;

  private View viewShopMyOrder;

  private View viewShopMyAddress;

  private View viewShopMyCollected;

  private View viewShopMyDistance;

  /**
   * Must run on the UI thread, with source being the inflated root. Every lookup is required, so a
   * layout missing any of these ids throws IllegalStateException naming the field or method, and
   * the fields set before that point stay in place.
   */
  @UiThread
  public ProMineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view so that the view can be both cast into a fragment field and
    // remembered for unbind.
    View view;
    // The two count texts are only displayed; their clickable containers, llTripCount and
    // llFootprintCount, are bound further down.
    target.tvTripCount = Utils.findRequiredViewAsType(source, R.id.tvTripCount, "field 'tvTripCount'", TextView.class);
    target.tvFootprintCount = Utils.findRequiredViewAsType(source, R.id.tvFootprintCount, "field 'tvFootprintCount'", TextView.class);
    // Lookup and typing are done in two steps so the same view can also get a listener. A view of
    // the wrong type throws with the 'field' description.
    view = Utils.findRequiredView(source, R.id.llMyCollect, "field 'llMyCollect' and method 'onClickView'");
    target.llMyCollect = Utils.castView(view, R.id.llMyCollect, "field 'llMyCollect'", MineItemView.class);
    viewMyCollect = view;
    // Every listener here is debounced: a tap that arrives before the reset posted to the main
    // thread has run is ignored, and this holds across all of them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each view passes itself, so onClickView can tell the rows apart only by v.
        target.onClickView(v);
      }
    });
    // The rows from here to llShop follow the same pattern and are all cast to MineItemView.
    view = Utils.findRequiredView(source, R.id.llMyReference, "field 'llMyReference' and method 'onClickView'");
    target.llMyReference = Utils.castView(view, R.id.llMyReference, "field 'llMyReference'", MineItemView.class);
    viewMyReference = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyRecent, "field 'llMyRecent' and method 'onClickView'");
    target.llMyRecent = Utils.castView(view, R.id.llMyRecent, "field 'llMyRecent'", MineItemView.class);
    viewMyRecent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyTarget, "field 'llMyTarget' and method 'onClickView'");
    target.llMyTarget = Utils.castView(view, R.id.llMyTarget, "field 'llMyTarget'", MineItemView.class);
    viewMyTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyTargetComment, "field 'llMyTargetComment' and method 'onClickView'");
    target.llMyTargetComment = Utils.castView(view, R.id.llMyTargetComment, "field 'llMyTargetComment'", MineItemView.class);
    viewMyTargetComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOffLineMapManage, "field 'llOffLineMapManage' and method 'onClickView'");
    target.llOffLineMapManage = Utils.castView(view, R.id.llOffLineMapManage, "field 'llOffLineMapManage'", MineItemView.class);
    viewOffLineMapManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHuoDong, "field 'llHuoDong' and method 'onClickView'");
    target.llHuoDong = Utils.castView(view, R.id.llHuoDong, "field 'llHuoDong'", MineItemView.class);
    viewHuoDong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShop, "field 'llShop' and method 'onClickView'");
    target.llShop = Utils.castView(view, R.id.llShop, "field 'llShop'", MineItemView.class);
    viewShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // scrollView's id is read from a different R class than the others. If it does not match the
    // id in the inflated layout, this lookup throws.
    target.scrollView = Utils.findRequiredViewAsType(source, com.kwad.sdk.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The avatar image is clickable, while frameAvatar and ibFollowStatus below are bound only for
    // display.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClickView'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The views from here to tvFollowers get neither a listener nor a viewXxx copy.
    target.ibFollowStatus = Utils.findRequiredViewAsType(source, R.id.ibFollowStatus, "field 'ibFollowStatus'", ImageView.class);
    target.frameAvatar = Utils.findRequiredViewAsType(source, R.id.frameAvatar, "field 'frameAvatar'", FrameLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvBio = Utils.findRequiredViewAsType(source, R.id.tvBio, "field 'tvBio'", TextView.class);
    target.tvNickNameIcon = Utils.findRequiredViewAsType(source, R.id.tvNickNameIcon, "field 'tvNickNameIcon'", IconFontTextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    // tvFans and tvFollowers are only stored; the clickable llFans and llFollowers are separate
    // views, bound later without fields.
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'tvFans'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollowers, "field 'tvFollowers'", TextView.class);
    // llTripCount and llFootprintCount are clickable LinearLayouts, unlike the MineItemView rows
    // above.
    view = Utils.findRequiredView(source, R.id.llTripCount, "field 'llTripCount' and method 'onClickView'");
    target.llTripCount = Utils.castView(view, R.id.llTripCount, "field 'llTripCount'", LinearLayout.class);
    viewTripCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFootprintCount, "field 'llFootprintCount' and method 'onClickView'");
    target.llFootprintCount = Utils.castView(view, R.id.llFootprintCount, "field 'llFootprintCount'", LinearLayout.class);
    viewFootprintCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.unread_num = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unread_num'", TextView.class);
    // From here on the views only get a listener: the description names just the method, and a
    // missing id throws with that text.
    view = Utils.findRequiredView(source, R.id.btnConfig, "method 'onClickView'");
    viewConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMessage, "method 'onClickView'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // llYueBan, llFans and llFollowers are reachable only through viewYueBan, viewFans and
    // viewFollowers.
    view = Utils.findRequiredView(source, R.id.llYueBan, "method 'onClickView'");
    viewYueBan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFans, "method 'onClickView'");
    viewFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFollowers, "method 'onClickView'");
    viewFollowers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The four shop buttons complete the 20 listeners, and each still routes to onClickView.
    view = Utils.findRequiredView(source, R.id.btnShopMyOrder, "method 'onClickView'");
    viewShopMyOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShopMyAddress, "method 'onClickView'");
    viewShopMyAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShopMyCollected, "method 'onClickView'");
    viewShopMyCollected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShopMyDistance, "method 'onClickView'");
    viewShopMyDistance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checking and nulling target first means a repeated unbind throws before it touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 24 view fields, including the eleven clickable ones, so the fragment holds no
    // views from the old layout.
    target.tvTripCount = null;
    target.tvFootprintCount = null;
    target.llMyCollect = null;
    target.llMyReference = null;
    target.llMyRecent = null;
    target.llMyTarget = null;
    target.llMyTargetComment = null;
    target.llOffLineMapManage = null;
    target.llHuoDong = null;
    target.llShop = null;
    target.scrollView = null;
    target.ivAvatar = null;
    target.ibFollowStatus = null;
    target.frameAvatar = null;
    target.tvNickName = null;
    target.tvBio = null;
    target.tvNickNameIcon = null;
    target.llInfo = null;
    target.llHeader = null;
    target.tvFans = null;
    target.tvFollowers = null;
    target.llTripCount = null;
    target.llFootprintCount = null;
    target.unread_num = null;

    // Detaches all 20 listeners. Each one captured target, so any listener left attached would let
    // its view keep the fragment reachable.
    viewMyCollect.setOnClickListener(null);
    viewMyCollect = null;
    viewMyReference.setOnClickListener(null);
    viewMyReference = null;
    viewMyRecent.setOnClickListener(null);
    viewMyRecent = null;
    viewMyTarget.setOnClickListener(null);
    viewMyTarget = null;
    viewMyTargetComment.setOnClickListener(null);
    viewMyTargetComment = null;
    viewOffLineMapManage.setOnClickListener(null);
    viewOffLineMapManage = null;
    viewHuoDong.setOnClickListener(null);
    viewHuoDong = null;
    viewShop.setOnClickListener(null);
    viewShop = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewTripCount.setOnClickListener(null);
    viewTripCount = null;
    viewFootprintCount.setOnClickListener(null);
    viewFootprintCount = null;
    // The nine views that only have a listener are released here and nowhere else, because the
    // fragment never held them.
    viewConfig.setOnClickListener(null);
    viewConfig = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewYueBan.setOnClickListener(null);
    viewYueBan = null;
    viewFans.setOnClickListener(null);
    viewFans = null;
    viewFollowers.setOnClickListener(null);
    viewFollowers = null;
    viewShopMyOrder.setOnClickListener(null);
    viewShopMyOrder = null;
    viewShopMyAddress.setOnClickListener(null);
    viewShopMyAddress = null;
    viewShopMyCollected.setOnClickListener(null);
    viewShopMyCollected = null;
    viewShopMyDistance.setOnClickListener(null);
    viewShopMyDistance = null;
  }
}
