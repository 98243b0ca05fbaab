/*
 * Shows the "mine" screen: the user's profile header, trip, footprint and lifeline counts, VIP
 * status, and a set of entries that open other screens. View fields are filled by ButterKnife in
 * onCreateView and cleared in onDestroyView. A Realm instance opened in onCreate lives until
 * onDestroy and is handed to the presenter for local data. onResume asks MinePresenter to load
 * data, and results come back through the MineMvpView methods implemented here. Every click lands
 * in onClickView, which for most entries sends a guest to the login route before opening anything.
 */
package com.brivelin.sixfootPro.biz.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.activity.CollectionActivity;
import com.brivelin.sixfoot.activity.MinePlaceCommentsActivity;
import com.brivelin.sixfoot.activity.PayVipActivity;
import com.brivelin.sixfoot.activity.PlaceWantOrBeenToActivity;
import com.brivelin.sixfoot.activity.RecentBrowserTripActivity;
import com.brivelin.sixfoot.activity.ReferenceListActivity;
import com.brivelin.sixfoot.activity.WalletDetailActivity;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.DxVipBeans;
import com.brivelin.sixfoot.lib.net.response.LifeLineData;
import com.brivelin.sixfoot.lib.net.response.MineInfoBeans;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.utils.TrackHelper;
import com.brivelin.sixfootPro.biz.VipInfoManager;
import com.brivelin.sixfootPro.biz.config.ProConfigActivity;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.message.MessageActivity;
import com.brivelin.sixfootPro.biz.mine.presetner.MinePresenter;
import com.brivelin.sixfootPro.biz.mine.presetner.MinePresenterImpl;
import com.brivelin.sixfootPro.biz.mine.view.MineMvpView;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.ui.MineItemView;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.brivelin.v2.biz.myfootprint.MyFootprintActivity;
import com.brivelin.v2.biz.profile.MineProfileActivity;
import com.brivelin.v2.biz.trip.V2TripListActivity;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The MinePresenterImpl built in onCreate receives this fragment, and that is the object it writes
 * its results back to.
 */
public class ProMineFragment extends BaseFragment implements MineMvpView {

    /**
     * These fields are assigned by the view binder during onCreateView and set back to null by
     * unbind in onDestroyView. Code that can run outside that window must check them for null.
     */
    @BindView(R.id.tvTripCount)
    TextView tvTripCount;
    @BindView(R.id.tvFootprintCount)
    TextView tvFootprintCount;
    @BindView(R.id.tvLifeLineCount)
    TextView tvLifeLineCount;
    @BindView(R.id.llMyCollect)
    MineItemView llMyCollect;
    @BindView(R.id.llMyReference)
    MineItemView llMyReference;
    @BindView(R.id.llMyRecent)
    MineItemView llMyRecent;
    @BindView(R.id.llMyTarget)
    MineItemView llMyTarget;
    @BindView(R.id.llMyTargetComment)
    MineItemView llMyTargetComment;
    @BindView(R.id.llOffLineMapManage)
    MineItemView llOffLineMapManage;
    @BindView(R.id.llHuoDong)
    MineItemView llHuoDong;
    @BindView(R.id.llFeedback)
    MineItemView llFeedback;
    @BindView(R.id.llShop)
    MineItemView llShop;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.ibFollowStatus)
    ImageView ibFollowStatus;
    @BindView(R.id.frameAvatar)
    FrameLayout frameAvatar;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.tvBio)
    TextView tvBio;
    @BindView(R.id.tvNickNameIcon)
    IconFontTextView tvNickNameIcon;
    @BindView(R.id.llInfo)
    LinearLayout llInfo;
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.tvFans)
    TextView tvFans;
    @BindView(R.id.tvFollowers)
    TextView tvFollowers;
    @BindView(R.id.llTripCount)
    LinearLayout llTripCount;
    @BindView(R.id.llFootprintCount)
    LinearLayout llFootprintCount;
    /**
     * Visibility is set from the host activity's unread flag in onViewCreated.
     */
    @BindView(R.id.unread_num)
    TextView unread_num;
    /**
     * 会员
     */
    @BindView(R.id.iv_vip_commit)
    ImageView ivVipCommit;
    @BindView(R.id.iv_vip_icon)
    ImageView ivVipIcon;
    @BindView(R.id.iv_vip_name)
    ImageView ivVipName;
    @BindView(R.id.tv_vip_dec)
    TextView tvVipDec;
    @BindView(R.id.tv_vip_time)
    TextView tvVipTime;
    /**
     * The wallet, active and VIP pay entries below all require a signed-in user when clicked.
     */
    @BindView(R.id.myWallet)
    MineItemView myWallet;

    @BindView(R.id.myActive)
    MineItemView myActive;

    @BindView(R.id.mVipPayLayout)
    RelativeLayout mVipPayLayout;

    /**
     * Created in onCreate, so it outlives each view. Its callbacks may therefore arrive while view
     * fields are null, which is why showMineInfo, showExpireTime and setCountText check for null.
     */
    private MinePresenter presenter;

    /**
     * Both start at 0. localTripCount is set by showExpireTime and profileTripCount by
     * showMineInfo. For a signed-in user the trip count shows their sum, e.g. local 3 and profile
     * 5 shows 8.
     */
    private int localTripCount;
    private int profileTripCount;

    /**
     * Returned by ButterKnife.bind in onCreateView and consumed exactly once in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Opened in onCreate and closed in onDestroy. It spans every view the fragment creates in
     * between, not just one.
     */
    Realm realm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate rather than onCreateView so a recreated view reuses the same Realm
        // instance.
        realm = SixfootRealm.getInstance().getRealm();

        presenter = new MinePresenterImpl(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pro_fragment_mine, container, false);
        // Must run before onViewCreated, which reads the bound fields directly.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the footprint count at 0 until showMineInfo supplies the real value.
        setCountText(tvFootprintCount, 0, "脚印");

        // 我的消息未读提示
        getUnreadNum().setVisibility(View.GONE);
        ibFollowStatus.setVisibility(View.GONE);

        // Observed with the view lifecycle owner, so updates are tied to this view instance rather
        // than to the whole fragment.
        UserInfoInstance.instance.observe(getViewLifecycleOwner(), info -> showUserInfo(info));

        // The cast requires the host activity to be ProMainActivity; any other host throws
        // ClassCastException here. This replaces the GONE set just above with the activity's
        // actual unread state.
        unread_num.setVisibility(((ProMainActivity) requireActivity()).hasUnread() ? View.VISIBLE : View.GONE);

        // Shows the cached VIP state straight away so the card is filled before any network
        // refresh; a null value is handled inside showVipInfo.
        showVipInfo(VipInfoManager.INSTANCE.getVipInfo(requireContext()));

    }

    /**
     * 显示登录用户信息
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void showUserInfo(ResponseUserInfo userInfo) {
        // Name and avatar are set for guests and signed-in users alike; only the fields after this
        // depend on the guest check.
        tvNickName.setText(userInfo.nickname + "");
        // 设置用户头像
        GlideUtils.loadRoundAvatarImage(userInfo.avatar_url, ivAvatar);
        if (!UserInfoInstance.instance.isGuestUser()) {

            // Only real users' ids are passed on for track records.
            TrackHelper.getInstance().updateRealmCreatorId(userInfo.user_id);

            // Comparing from the literal side means a null gender falls through to the empty icon
            // instead of throwing. "M" and "F" pick the two gender icons; anything else clears it.
            if ("M".equals(userInfo.gender)) {
                tvNickNameIcon.setTextWithIcon(getResources().getString(R.string.iconGenderMale));
            } else if ("F".equals(userInfo.gender)) {
                tvNickNameIcon.setTextWithIcon(getResources().getString(R.string.iconGenderfemale));
            } else {
                tvNickNameIcon.setTextWithIcon("");
            }


        } else {
            tvNickNameIcon.setTextWithIcon("");
            // Guests get zeroed counters and an empty bio, since onResume skips the profile
            // request for them.
            tvFans.setText(String.format(Locale.getDefault(), "%d", 0));           //显示Fans数量
            tvFollowers.setText(String.format(Locale.getDefault(), "%d", 0));      //显示Followers数量
            tvBio.setText("");
            setCountText(tvFootprintCount, 0, "脚印");
        }

        // Runs for both guests and signed-in users, after the user info has been applied.
        SixfootApp.getInstance2().updateCrashUserId();
    }

    @Override
    public void showVipInfo(VipInfoBean entity) {
        // A missing result is replaced with a fresh VipInfoBean, so the card renders from that
        // object's isVip instead of failing.
        if (entity == null) {
            entity = new VipInfoBean();
        }


        // Each branch sets the same group of widgets, so switching between VIP and non-VIP fully
        // repaints the card.
        if (entity.isVip()) {
            ivVipIcon.setImageResource((R.mipmap.icon_vip_yes));
            ivVipName.setImageResource((R.mipmap.icon_vip_text_yes));
            tvVipDec.setText("您已享受会员服务");
            tvVipDec.setTextColor(getResources().getColor(R.color.vipFontColor));
            tvVipTime.setVisibility(View.VISIBLE);
            // The end time is shown exactly as the bean returns it, followed by the expiry
            // caption.
            tvVipTime.setText(entity.getEndTime() + " 到期");
            tvVipTime.setTextColor(getResources().getColor(R.color.vipFontColor));
            ivVipCommit.setImageResource((R.mipmap.icon_vip_commit_yes));
            mVipPayLayout.setBackgroundResource(R.mipmap.bg_vip_yes);


        } else {
            ivVipIcon.setImageResource((R.mipmap.icon_vip_no));
            ivVipName.setImageResource((R.mipmap.icon_vip_text_no));
            tvVipDec.setText("开通会员可享受会员无广告服务");
            tvVipDec.setTextColor(getResources().getColor(R.color.grall_fc666666));
            // INVISIBLE rather than GONE keeps the expiry line's space, so the card layout does
            // not shift between states.
            tvVipTime.setVisibility(View.INVISIBLE);
            ivVipCommit.setImageResource((R.mipmap.icon_vip_commit_no));
            mVipPayLayout.setBackgroundResource(R.mipmap.bg_vip_no);


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All loading is skipped unless Realm is open and the views are bound. llMyReference
        // stands in as the check that binding happened.
        if (realm != null && !realm.isClosed() && llMyReference != null) {
            // Counts the reference track rows stored locally and shows that number as the
            // reference entry's tip text.
            long count = realm.where(RMReferenceTrackTable.class).count();
            llMyReference.setTipsText(String.valueOf(count));

            //加载轨迹数据
            presenter.loadTrackCount(realm);

            // Guests skip the three account requests, so their header keeps the zeros set in
            // showUserInfo.
            if (!UserInfoInstance.instance.isGuestUser()) {
                //加载用户信息
                presenter.loadMineInfo();
                //加载用户生命线信息
                presenter.loadLifeLines();
                presenter.loadActiveVip();
            }

        }
    }

    /**
     * Every id listed here must also exist in the layout, because the binder looks each one up as
     * required.
     */
    @OnClick({
            R.id.llMyCollect,
            R.id.llMyReference,
            R.id.llTripCount,
            R.id.llMyTarget,
            R.id.llMyRecent,
            R.id.llMyTargetComment,
            R.id.llHuoDong,
            R.id.llFeedback,
            R.id.llOffLineMapManage,
            R.id.llShop,
            R.id.llYueBan,
            R.id.btnMessage,
            R.id.llFans,
            R.id.llFollowers,
            R.id.btnConfig,
            R.id.llFootprintCount,
            R.id.ivAvatar,
            R.id.btnShopMyOrder,
            R.id.btnShopMyAddress,
            R.id.btnShopMyCollected,
            R.id.btnShopMyDistance,
            R.id.myWallet,
            R.id.myActive,
            R.id.mVipPayLayout,
            R.id.llLifeLineCount

    })
    void onClickView(View view) {
        // Ids without a case do nothing. Cases that call checkLoginRequired return instead of
        // breaking, so nothing after the check runs for a guest.
        switch (view.getId()) {
            case R.id.llMyCollect: {
                // For a guest this opens the login route and leaves the method before the
                // analytics event or the screen start.
                if (checkLoginRequired()) return;

                MobclickAgent.onEvent(getContext(), "MyProfile_myFavorite");

                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.llMyRecent:
                MobclickAgent.onEvent(getContext(), "MyProfile_recent_browser");
                Intent intent42 = new Intent(getActivity(), RecentBrowserTripActivity.class);
                startActivity(intent42);
                break;
            case R.id.llMyReference:
                MobclickAgent.onEvent(getContext(), "MyProfile_myRoadnet");
                Intent intent44 = new Intent(getActivity(), ReferenceListActivity.class);
                startActivity(intent44);
                break;
            case R.id.llTripCount: {
                MobclickAgent.onEvent(getContext(), "MyProfile_myTrips");
                V2TripListActivity.Companion.start(getContext());
            }
            break;
            case R.id.llMyTarget: {
                if (checkLoginRequired()) return;

                Intent intent1 = new Intent(getActivity(), PlaceWantOrBeenToActivity.class);
                intent1.putExtra("selected", 0);
                startActivity(intent1);
            }
            break;
            case R.id.llMyTargetComment: {
                if (checkLoginRequired()) return;

                Intent intent1 = new Intent(getActivity(), MinePlaceCommentsActivity.class);
                startActivity(intent1);
            }
            break;
            case R.id.llOffLineMapManage:
                // Offline maps and feedback open without any login check.
                SFRouter.INSTANCE.openRoute("flutter://offlineMap", new HashMap<>());

                MobclickAgent.onEvent(getContext(), "MyProfile_offlinemap");
                break;
            case R.id.llHuoDong:

                if (checkLoginRequired()) return;

                // Appends the stored token as a query parameter to the activity page address.
                String url = "https://club.example:8999/web/order/orderMange" + buildTokenParam();
                WebViewWithToolBarActivity.navigationTo(getContext(), url, "我的活动");
                break;
            case R.id.llFeedback:
                SFRouter.INSTANCE.openRoute("flutter://feedBack", new HashMap<>());
                MobclickAgent.onEvent(getContext(),  "MyProfile_feedback");
                break;
            case R.id.llShop:
                // The shop needs a signed-in user whose siebel_id is non-empty; either missing
                // condition sends the user to the login route instead.
                if (UserInfoInstance.instance.isGuestUser() || TextUtils.isEmpty(UserInfoInstance.instance.getUserInfo().siebel_id)) {
                    SFRouter.INSTANCE.openRoute("flutter://wx_login", new HashMap<>());
                } else {
                    // Only starts the presenter's request here; this method does not open any
                    // screen itself.
                    presenter.loadSqToken();
                }
                break;
            case R.id.btnConfig:
                Intent intent3 = new Intent(getActivity(), ProConfigActivity.class);
                startActivity(intent3);
                MobclickAgent.onEvent(getContext(), "MyProfile_Setting");
                break;
            case R.id.btnMessage:
                if (checkLoginRequired()) return;

                Intent intent2 = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent2);
                break;
            case R.id.llFans:
                if (checkLoginRequired()) return;

                // Fans and followers lists are opened for the current user's id, so both require a
                // signed-in user.
                UserListActivity.Companion.startFans(requireContext(), UserInfoInstance.instance.getUserInfo().user_id);
                break;
            case R.id.llFollowers:
                if (checkLoginRequired()) return;

                UserListActivity.Companion.startFollowers(requireContext(), UserInfoInstance.instance.getUserInfo().user_id);
                break;
            case R.id.llFootprintCount:
                if (checkLoginRequired()) return;

                MyFootprintActivity.Companion.start(getContext());
                break;
            case R.id.llLifeLineCount:

                // Does its own guest check instead of checkLoginRequired, so a guest here is
                // routed to login without the analytics event that helper logs.
                if (UserInfoInstance.instance.isGuestUser()) {
                    SFRouter.INSTANCE.openRoute("flutter://wx_login", new HashMap<>());
                } else {
                    SFRouter.INSTANCE.openRoute("flutter://lifeLine", new HashMap<>());
                }
                break;
            case R.id.ivAvatar:
                if (checkLoginRequired()) return;

                MineProfileActivity.Companion.start(requireContext());

                break;
            case R.id.llYueBan:
                if (checkLoginRequired()) return;
                // Starts the activity by its class name string, so there is no compile-time link
                // to that class.
                ActivityUtils.startActivity(requireActivity(), "com.belvivex.yuebanlib.module.mine.YBMyYueBanActivity");
                break;
            case R.id.btnShopMyOrder:
                if (checkLoginRequired()) return;

                // Each shop button opens a page built from SixfootApp.mallUrl plus a fixed
                // relative path in the in-app web view.
                WebViewWithToolBarActivity.navigationTo(getContext(), SixfootApp.mallUrl + "order/orderlist.html");
                break;
            case R.id.btnShopMyAddress:
                if (checkLoginRequired()) return;

                WebViewWithToolBarActivity.navigationTo(getContext(), SixfootApp.mallUrl + "address/index.html");
                break;
            case R.id.btnShopMyCollected:
                if (checkLoginRequired()) return;

                WebViewWithToolBarActivity.navigationTo(getContext(), SixfootApp.mallUrl + "collection/index.html");
                break;
            case R.id.btnShopMyDistance:
                if (checkLoginRequired()) return;

                WebViewWithToolBarActivity.navigationTo(getContext(), SixfootApp.mallUrl + "member_trip/index.html");
                break;
            case R.id.myWallet:
                if (checkLoginRequired()) return;

                startActivity(new Intent(getActivity(), WalletDetailActivity.class));
                break;
            case R.id.myActive:
                if (checkLoginRequired()) return;

                SFRouter.INSTANCE.openRoute("flutter://activeManager", new HashMap<>());
                break;
            case R.id.mVipPayLayout:
                // Guests are sent to login; only signed-in users reach the payment screen.
                if (checkLoginRequired()) {
                    return;
                }
                startActivity(new Intent(getActivity(), PayVipActivity.class));
                break;
        }
    }

    /**
     * 拼接token
     */
    private String buildTokenParam() {
        // If no token is stored the default "0" is used, so the result is "?token=0" rather than
        // an empty parameter.
        String token = EasySharePreference.getPrefInstance(getContext()).getString("lvyeToken", "0");
        return "?token=" + token;
    }

    /**
     * Returns true after routing a guest to login, telling the caller to stop. Returns false for a
     * signed-in user.
     */
    private boolean checkLoginRequired() {
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.openRoute("flutter://wx_login", new HashMap<>());
            // The same event name and label are logged whichever entry triggered the login prompt.
            MobclickAgent.onEvent(getContext(), "MyProfile_avatar", "login");
            return true;
        }
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run once per created view. unbind throws if the bindings were already cleared, and
        // it leaves every bound field null afterwards.
        unbinder.unbind();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭Realm数据库
        if (!(null == realm) && !realm.isClosed()) {
            realm.close();
        }

    }


    @Override
    public void showMineInfo(MineInfoBeans mineInfoBeans) {

        // The tvBio check stands in for "view is bound": a result arriving after onDestroyView is
        // dropped.
        if (null == mineInfoBeans || null == mineInfoBeans.getUserprofile() ||
                null == tvBio) {

            return;
        }

        MineInfoBeans.UserprofileBean userProfile = mineInfoBeans.getUserprofile();
        int trip_count = userProfile.getTrips_created();
        int following_count = userProfile.getNum_of_following();
        int followers_count = userProfile.getNum_of_follower();
        tvBio.setText(userProfile.getDescription());
        tvFans.setText(String.format(Locale.getDefault(), "%d", followers_count));
        tvFollowers.setText(String.format(Locale.getDefault(), "%d", following_count));
        // The profile count is stored so showExpireTime can add it to later local counts, e.g.
        // profile 5 plus local 2 shows 7.
        profileTripCount = trip_count;
        setCountText(tvTripCount, localTripCount + profileTripCount, "行程");
        // num_of_footprint comes as a string (MineInfoBeans): parsed here for the count.
        String footprints = userProfile.getNum_of_footprint();
        // An empty or null value shows 0. Any other text must be a decimal integer, or parseInt
        // throws NumberFormatException.
        setCountText(tvFootprintCount, TextUtils.isEmpty(footprints) ? 0 : Integer.parseInt(footprints), "脚印");

    }

    @Override
    public void showLifeLines(List<LifeLineData> result) {
        // Only the first element's lifeline_count is shown. A null or empty list leaves the
        // previous text unchanged.
        if (null != result && !result.isEmpty()) {
            int count = result.get(0).getLifeline_count();
            setCountText(tvLifeLineCount, count, "生命线");
        }
    }

    @Override
    public void showExpireTime(long count) {

        // With the view gone the count is ignored entirely, including the update to
        // localTripCount.
        if (tvTripCount != null) {
            if (localTripCount == 0) {
                setCountText(tvTripCount, (int) count, "行程");
            }
            // The long is cast to int, so values beyond int range wrap.
            localTripCount = (int) count;

            // The text written last wins: guests see only the local count, while signed-in users
            // see it added to the profile count, e.g. local 4 and profile 6 shows 10.
            if (UserInfoInstance.instance.isGuestUser()) {
                setCountText(tvTripCount, localTripCount, "行程");
            } else {
                setCountText(tvTripCount, localTripCount + profileTripCount, "行程");
            }
        }
    }

    @Override
    public void showNotice(String notice, String url) {

        // Opens a signed web page through WebPageActivity, passing the notice text and url
        // received from the caller along with a fixed page address.
        WebPageActivity.startWithSign(
                this.getContext(),
                "http://wd.example/index.php/m/Webapi/sibleToSq",
                notice,
                url
        );
    }

    @Override
    public void showDxVip(DxVipBeans dxVipBeans) {


    }

    @Override
    public void showLoading() {
        // Both loading methods delegate to BaseFragment's shared wait dialog.
        showWaitDialog();
    }

    @Override
    public void hideLoading() {
        dismissWaitDialog();
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Returns the unread badge typed as View; onViewCreated uses it to hide the badge first.
     */
    public View getUnreadNum() {
        return unread_num;
    }

    /**
     * A null tv is ignored, so calls that arrive after the view is destroyed do nothing. Only the
     * number is written.
     */
    private void setCountText(TextView tv, int count, String caption) {
        if (null == tv) {
            return;
        }

        tv.setText(String.valueOf(count));
    }

    private void setTextValue(TextView tv, String value, String caption) {
        tv.setText(String.valueOf(value));
    }

}
