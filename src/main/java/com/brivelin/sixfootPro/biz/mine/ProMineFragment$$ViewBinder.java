/*
 * Binds the views of the ProMineFragment layout to the fragment's fields and sends clicks on
 * twenty-five of those views to the fragment's single onClickView handler. bind looks up each
 * required view by id in the source, casts it to its field's type and stores it on the target. For
 * each clickable view it also keeps the view in an InnerUnbinder so the listener can be removed
 * later. The returned unbinder is the only holder of those references. Calling unbind once nulls
 * the target's fields and clears every listener; a second call throws.
 */
package com.brivelin.sixfootPro.biz.mine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.ui.MineItemView;

/**
 * The type bound accepts ProMineFragment or any subclass, so one binder serves both. The fields it
 * writes are package-private on the fragment, which is why this class sits in the same package.
 */
public class ProMineFragment$$ViewBinder<T extends ProMineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded as soon as
    // it is found. If a later lookup throws, the views recorded so far are lost along with the
    // unbinder, since it is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Reused as scratch for every view that gets a click listener. It is reassigned before each
    // use, so its value is only meaningful within one lookup, cast and listener block.
    View view;
    // findRequiredView fails with an exception whose message includes the quoted description if
    // the id is absent from the inflated layout. castView does the same if the view is not of the
    // field's type. A layout change that removes or retypes any of these ids therefore breaks bind
    // itself, not a later access.
    target.tvTripCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTripCount, "field 'tvTripCount'"), R.id.tvTripCount, "field 'tvTripCount'");
    target.tvFootprintCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFootprintCount, "field 'tvFootprintCount'"), R.id.tvFootprintCount, "field 'tvFootprintCount'");
    target.tvLifeLineCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvLifeLineCount, "field 'tvLifeLineCount'"), R.id.tvLifeLineCount, "field 'tvLifeLineCount'");
    // The description names both the field and the method because this one view is used for both.
    // An error message then points at both places that depend on the id.
    view = (View) finder.findRequiredView(source, R.id.llMyCollect, "field 'llMyCollect' and method 'onClickView'");
    target.llMyCollect = (MineItemView) finder.castView(view, R.id.llMyCollect, "field 'llMyCollect'");
    // Kept here rather than read back from the fragment because releaseViews nulls the fragment
    // field. That field could also be reassigned by the fragment in the meantime.
    unbinder.myCollectView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been handed
    // back through the main thread. A quick double tap therefore opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClickView, which tells entries apart only by view
        // id. A new clickable view needs both a listener here and a case in that switch.
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llMyReference, "field 'llMyReference' and method 'onClickView'");
    target.llMyReference = (MineItemView) finder.castView(view, R.id.llMyReference, "field 'llMyReference'");
    unbinder.referenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llMyRecent, "field 'llMyRecent' and method 'onClickView'");
    target.llMyRecent = (MineItemView) finder.castView(view, R.id.llMyRecent, "field 'llMyRecent'");
    unbinder.recentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llMyTarget, "field 'llMyTarget' and method 'onClickView'");
    target.llMyTarget = (MineItemView) finder.castView(view, R.id.llMyTarget, "field 'llMyTarget'");
    unbinder.targetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llMyTargetComment, "field 'llMyTargetComment' and method 'onClickView'");
    target.llMyTargetComment = (MineItemView) finder.castView(view, R.id.llMyTargetComment, "field 'llMyTargetComment'");
    unbinder.targetCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llOffLineMapManage, "field 'llOffLineMapManage' and method 'onClickView'");
    target.llOffLineMapManage = (MineItemView) finder.castView(view, R.id.llOffLineMapManage, "field 'llOffLineMapManage'");
    unbinder.offlineMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llHuoDong, "field 'llHuoDong' and method 'onClickView'");
    target.llHuoDong = (MineItemView) finder.castView(view, R.id.llHuoDong, "field 'llHuoDong'");
    unbinder.activityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llFeedback, "field 'llFeedback' and method 'onClickView'");
    target.llFeedback = (MineItemView) finder.castView(view, R.id.llFeedback, "field 'llFeedback'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llShop, "field 'llShop' and method 'onClickView'");
    target.llShop = (MineItemView) finder.castView(view, R.id.llShop, "field 'llShop'");
    unbinder.shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Bound as a field only; the scroll view gets no click listener and therefore has no slot in
    // the unbinder.
    target.scrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
    // The avatar image is both a field and a click target, so it follows the same find, cast,
    // record, listen pattern as the item rows above.
    view = (View) finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClickView'");
    target.ivAvatar = (ImageView) finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // From here to the next clickable view, the header views are plain field bindings that the
    // fragment fills from user data.
    target.ibFollowStatus = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ibFollowStatus, "field 'ibFollowStatus'"), R.id.ibFollowStatus, "field 'ibFollowStatus'");
    target.frameAvatar = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.frameAvatar, "field 'frameAvatar'"), R.id.frameAvatar, "field 'frameAvatar'");
    target.tvNickName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'"), R.id.tvNickName, "field 'tvNickName'");
    target.tvBio = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvBio, "field 'tvBio'"), R.id.tvBio, "field 'tvBio'");
    target.tvNickNameIcon = (IconFontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNickNameIcon, "field 'tvNickNameIcon'"), R.id.tvNickNameIcon, "field 'tvNickNameIcon'");
    target.llInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llInfo, "field 'llInfo'"), R.id.llInfo, "field 'llInfo'");
    target.llHeader = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llHeader, "field 'llHeader'"), R.id.llHeader, "field 'llHeader'");
    target.tvFans = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFans, "field 'tvFans'"), R.id.tvFans, "field 'tvFans'");
    target.tvFollowers = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFollowers, "field 'tvFollowers'"), R.id.tvFollowers, "field 'tvFollowers'");
    view = (View) finder.findRequiredView(source, R.id.llTripCount, "field 'llTripCount' and method 'onClickView'");
    target.llTripCount = (LinearLayout) finder.castView(view, R.id.llTripCount, "field 'llTripCount'");
    unbinder.tripCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llFootprintCount, "field 'llFootprintCount' and method 'onClickView'");
    target.llFootprintCount = (LinearLayout) finder.castView(view, R.id.llFootprintCount, "field 'llFootprintCount'");
    unbinder.footprintCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.unread_num = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.unread_num, "field 'unread_num'"), R.id.unread_num, "field 'unread_num'");
    // The ids for these VIP widgets use underscores while the fields use camel case. The
    // description string carries the field name, so errors show the Java name.
    target.ivVipCommit = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_commit, "field 'ivVipCommit'"), R.id.iv_vip_commit, "field 'ivVipCommit'");
    target.ivVipIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_icon, "field 'ivVipIcon'"), R.id.iv_vip_icon, "field 'ivVipIcon'");
    target.ivVipName = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_name, "field 'ivVipName'"), R.id.iv_vip_name, "field 'ivVipName'");
    target.tvVipDec = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_dec, "field 'tvVipDec'"), R.id.tv_vip_dec, "field 'tvVipDec'");
    target.tvVipTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_time, "field 'tvVipTime'"), R.id.tv_vip_time, "field 'tvVipTime'");
    view = (View) finder.findRequiredView(source, R.id.myWallet, "field 'myWallet' and method 'onClickView'");
    target.myWallet = (MineItemView) finder.castView(view, R.id.myWallet, "field 'myWallet'");
    unbinder.walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.myActive, "field 'myActive' and method 'onClickView'");
    target.myActive = (MineItemView) finder.castView(view, R.id.myActive, "field 'myActive'");
    unbinder.activeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mVipPayLayout, "field 'mVipPayLayout' and method 'onClickView'");
    target.mVipPayLayout = (RelativeLayout) finder.castView(view, R.id.mVipPayLayout, "field 'mVipPayLayout'");
    unbinder.vipPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Ids bound with a description of only "method 'onClickView'" have no field on the fragment.
    // The view lives solely in the unbinder, which is therefore the only way to clear its
    // listener.
    view = (View) finder.findRequiredView(source, R.id.btnConfig, "method 'onClickView'");
    unbinder.configView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llLifeLineCount, "method 'onClickView'");
    unbinder.lifeLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnMessage, "method 'onClickView'");
    unbinder.messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llYueBan, "method 'onClickView'");
    unbinder.yueBanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llFans, "method 'onClickView'");
    unbinder.fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llFollowers, "method 'onClickView'");
    unbinder.followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnShopMyOrder, "method 'onClickView'");
    unbinder.shopOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnShopMyAddress, "method 'onClickView'");
    unbinder.shopAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnShopMyCollected, "method 'onClickView'");
    unbinder.shopCollectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btnShopMyDistance, "method 'onClickView'");
    unbinder.shopDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The caller must keep this unbinder and call unbind once when the views go away.
    return unbinder;
  }

  /**
   * Overridable factory so a subclass of this binder can return an InnerUnbinder subclass that
   * releases extra state in its own releaseViews.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment plus every view that received a listener. Its target field doubles as
   * the bound/unbound flag.
   */
  protected static class InnerUnbinder<T extends ProMineFragment> implements Unbinder {
    /**
     * Non-null while bindings are live; set to null by unbind, which makes a second unbind throw
     * instead of touching views twice.
     */
    private T target;

    /**
     * Each field is written once by bind and read only by releaseViews. All twenty-five are set
     * whenever bind returns normally, so releaseViews can dereference them without null checks.
     */
    View myCollectView;
    View referenceView;
    View recentView;
    View targetView;
    View targetCommentView;
    View offlineMapView;
    View activityView;
    View feedbackView;
    View shopView;
    View avatarView;
    View tripCountView;
    View footprintCountView;
    View walletView;
    View activeView;
    View vipPayView;
    View configView;
    View lifeLineView;
    View messageView;
    View yueBanView;
    View fansView;
    View followersView;
    View shopOrderView;
    View shopAddressView;
    View shopCollectedView;
    View shopDistanceView;

    /**
     * Only stores the target. The view fields start null and are filled by bind.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a double unbind: the target reference is the only record that bindings are
      // still active.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Views are released before target is cleared because releaseViews needs the target to null
      // its fields.
      releaseViews(target);
      target = null;
    }

    /**
     * Field nulling and listener removal follow the same order as bind. Views that have a fragment
     * field get both steps; views bound only for clicks get just the listener cleared.
     */
    protected void releaseViews(T target) {
      target.tvTripCount = null;
      target.tvFootprintCount = null;
      target.tvLifeLineCount = null;
      // Removing the listener drops the anonymous class that captures target, so the view no
      // longer keeps the fragment reachable.
      myCollectView.setOnClickListener(null);
      target.llMyCollect = null;
      referenceView.setOnClickListener(null);
      target.llMyReference = null;
      recentView.setOnClickListener(null);
      target.llMyRecent = null;
      targetView.setOnClickListener(null);
      target.llMyTarget = null;
      targetCommentView.setOnClickListener(null);
      target.llMyTargetComment = null;
      offlineMapView.setOnClickListener(null);
      target.llOffLineMapManage = null;
      activityView.setOnClickListener(null);
      target.llHuoDong = null;
      feedbackView.setOnClickListener(null);
      target.llFeedback = null;
      shopView.setOnClickListener(null);
      target.llShop = null;
      // The scroll view had no listener, so only its field is cleared.
      target.scrollView = null;
      avatarView.setOnClickListener(null);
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
      tripCountView.setOnClickListener(null);
      target.llTripCount = null;
      footprintCountView.setOnClickListener(null);
      target.llFootprintCount = null;
      target.unread_num = null;
      target.ivVipCommit = null;
      target.ivVipIcon = null;
      target.ivVipName = null;
      target.tvVipDec = null;
      target.tvVipTime = null;
      walletView.setOnClickListener(null);
      target.myWallet = null;
      activeView.setOnClickListener(null);
      target.myActive = null;
      vipPayView.setOnClickListener(null);
      target.mVipPayLayout = null;
      // From here on the views were bound only for clicks, so there is no fragment field to null,
      // only the listener to remove.
      configView.setOnClickListener(null);
      lifeLineView.setOnClickListener(null);
      messageView.setOnClickListener(null);
      yueBanView.setOnClickListener(null);
      fansView.setOnClickListener(null);
      followersView.setOnClickListener(null);
      shopOrderView.setOnClickListener(null);
      shopAddressView.setOnClickListener(null);
      shopCollectedView.setOnClickListener(null);
      shopDistanceView.setOnClickListener(null);
    }
  }
}
