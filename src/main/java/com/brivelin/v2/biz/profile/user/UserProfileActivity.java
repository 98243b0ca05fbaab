/*
 * Shows a user's profile page, identified by the UID long extra that ProfileLauncher puts in the
 * intent. onCreate sets up the toolbar, then loadUserInfo fetches the person info. Its callback
 * stores that info, renders the header through renderProfile, and builds the tabbed pager from the
 * trip and place counts. Click handlers wired in renderProfile do one of four things: send guests
 * to login, toggle following through followOrUnFollowUser, start an IM friend request whose result
 * arrives in onAddFriend, or open the avatar full size. All these handlers share the same response
 * object, so the follow flag flipped after a follow call is what the next click reads.
 */
package com.brivelin.v2.biz.profile.user;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.im.ChatActivity;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.utils.LogUtils2;
import com.brivelin.v2.APIService;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.entity.ResponsePersonInfo;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements FriendshipManageView so the friendship presenter created on nickname clicks can
 * report its result back to this activity.
 */
public final class UserProfileActivity extends BaseActivity implements FriendshipManageView {
    private HashMap findViewCache;
    /**
     * Id of the profile owner; 0 when the intent carries no UID extra.
     */
    private long uid;
    /**
     * Person info from the most recent successful load; null until the first reply arrives.
     */
    @Nullable
    private ResponsePersonInfo responsePersonInfo;
    /**
     * Single launcher instance; the private constructor keeps it the only one.
     */
    public static final UserProfileActivity.ProfileLauncher launcher = new UserProfileActivity.ProfileLauncher();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.v2_activity_profile);
        // Read before initView and loadUserInfo, because the request and the isMySelf check both
        // rely on it.
        this.uid = this.getIntent().getLongExtra("UID", 0L);
        this.initView();
        this.loadUserInfo();
    }

    private final void loadUserInfo() {
        Call<ResponseDataT<ResponsePersonInfo>> call = APIService.companion.getInstance().getUserInfo(this.uid);
        Callback callback = (Callback)(new ApiCallback() {
            // Runs for each successful reply; every step below assumes getData is non-null.
            public void handleResponse(@NotNull final ResponseDataT<ResponsePersonInfo> response) {
                UserProfileActivity.this.setResponsePersonInfo((ResponsePersonInfo)response.getData());
                UserProfileActivity.this.renderProfile(response);
                FragmentManager fm = UserProfileActivity.this.getSupportFragmentManager();
                // The pager is built only after the data arrives, because the adapter takes the
                // trip total and place total plus the uid.
                ProfilePagerAdapter mAdapter = new ProfilePagerAdapter(fm, ((ResponsePersonInfo)response.getData()).getTrips_created(), ((ResponsePersonInfo)response.getData()).getPlace_been_to_total(), UserProfileActivity.this.getUid());
                ViewPager pager = (ViewPager)UserProfileActivity.this.findViewCached(R.id.pager);
                pager.setAdapter((PagerAdapter)mAdapter);
                pager = (ViewPager)UserProfileActivity.this.findViewCached(R.id.pager);
                // A limit of 3 keeps up to three pages on each side of the current one alive, so
                // switching tabs does not recreate their fragments; the tab strip is then bound to
                // the same pager so its tabs follow the adapter's pages.
                pager.setOffscreenPageLimit(3);
                ((TabLayout)UserProfileActivity.this.findViewCached(R.id.pagerTabStrip)).setupWithViewPager((ViewPager)UserProfileActivity.this.findViewCached(R.id.pager));
            }

            @Override
            public void onSuccess(Object o) {
                this.handleResponse((ResponseDataT)o);
            }

            @Override
            public void onFinish() {
            }
        });
        call.enqueue(callback);
        super.callList.add(call);
    }

    /**
     * Fills the header from the reply and wires three click handlers. Each listener captures this
     * same response, so later changes to its follow flag are visible to them.
     */
    private final void renderProfile(final ResponseDataT<ResponsePersonInfo> response) {
        GlideUtils.loadRoundAvatarImage(((ResponsePersonInfo)response.getData()).getAvatar_url(), (ImageView)this.findViewCached(R.id.ivAvatar));
        TextView textView = (TextView)this.findViewCached(R.id.tvNickName);
        textView.setText((CharSequence)((ResponsePersonInfo)response.getData()).getNickname());
        textView = (TextView)this.findViewCached(R.id.tvBio);
        textView.setText((CharSequence)((ResponsePersonInfo)response.getData()).getDescription());
        textView = (TextView)this.findViewCached(R.id.tvFansAndFollowers);
        // For example, 12 followers and 5 following gives the follower label, 12, two spaces, the
        // following label, then 5.
        textView.setText((CharSequence)("粉丝 " + ((ResponsePersonInfo)response.getData()).getNum_of_follower() + "  关注 " + ((ResponsePersonInfo)response.getData()).getNum_of_following()));
        ((ImageView)this.findViewCached(R.id.ibFollowStatus)).setImageResource(((ResponsePersonInfo)response.getData()).is_follow()?R.drawable.ic_user_following:R.drawable.ic_user_follow);
        // The icon set above reflects is_follow: ic_user_following when already following,
        // ic_user_follow otherwise.
        ImageView followStatus = (ImageView)this.findViewCached(R.id.ibFollowStatus);
        byte visibility;
        // The follow button is hidden on the user's own profile.
        if(this.isMySelf()) {
            // 8 is View.GONE and 0 is View.VISIBLE, so the hidden button also takes up no layout
            // space.
            visibility = 8;
        } else {
            visibility = 0;
        }

        followStatus.setVisibility(visibility);
        ((ImageView)this.findViewCached(R.id.ibFollowStatus)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View localView) {
                VdsAgent.onClick(this, localView);
                // Guests are sent to login instead of changing follow state.
                if(UserInfoInstance.instance.isGuestUser()) {
                    WebViewWithToolBarActivity.navigationToLogin((Context)UserProfileActivity.this);
                } else {
                    UserProfileActivity.this.followOrUnFollowUser(response);
                }

            }
        }));
        ((TextView)this.findViewCached(R.id.tvNickName)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View localView) {
                VdsAgent.onClick(this, localView);
                // On someone else's profile, tapping the nickname sends a friend request with
                // three empty string arguments; on one's own profile the tap does nothing. The
                // loading dialog shown here is closed in onAddFriend.
                if(!UserProfileActivity.this.isMySelf()) {
                    if(UserInfoInstance.instance.isGuestUser()) {
                        WebViewWithToolBarActivity.navigationToLogin((Context)UserProfileActivity.this);
                    } else {
                        UserProfileActivity.this.showLoadingDialog();
                        (new FriendshipManagerPresenter((FriendshipManageView)UserProfileActivity.this)).addFriend(String.valueOf(UserProfileActivity.this.getUid()), "", "", "");
                    }
                }

            }
        }));
        ((ImageView)this.findViewCached(R.id.ivAvatar)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View localView) {
                VdsAgent.onClick(this, localView);
                // Opens the avatar URL in the zoom screen; unlike the other handlers, this one has
                // no guest check.
                ZoomOutImageActivity.launcher.launch((Context)UserProfileActivity.this, ((ResponsePersonInfo)response.getData()).getAvatar_url());
            }
        }));
    }

    /**
     * Decides whether the follow button is hidden and whether the nickname tap is ignored, by
     * comparing the shown uid with the signed-in user's id.
     */
    private final boolean isMySelf() {
        long currentUid = this.uid;
        UserInfoInstance userInfoInstance = UserInfoInstance.instance;
        return currentUid == userInfoInstance.getUserInfo().user_id;
    }

    /**
     * Chooses unfollow when is_follow is true and follow otherwise, using the user id from the
     * reply rather than the uid extra.
     */
    private final void followOrUnFollowUser(final ResponseDataT<ResponsePersonInfo> response) {
        Call<ResponseDataT<Object>> call;
        this.showLoadingDialog();
        if(((ResponsePersonInfo)response.getData()).is_follow()) {
            call = APIService.companion.getInstance().userUnfollow(((ResponsePersonInfo)response.getData()).getUser_id());
        } else {
            call = APIService.companion.getInstance().userFollow(((ResponsePersonInfo)response.getData()).getUser_id());
        }

        Callback callback = (Callback)(new ApiCallback() {
            // The local flag is flipped only after a successful reply, and the toast and icon then
            // follow the new value. For example, a false flag becomes true, which shows the
            // follow-success toast and the following icon.
            public void handleResponse(@NotNull ResponseDataT<Object> rp) {
                ((ResponsePersonInfo)response.getData()).set_follow(!((ResponsePersonInfo)response.getData()).is_follow());
                if(((ResponsePersonInfo)response.getData()).is_follow()) {
                    ToastGlobal.showToast("关注成功");
                } else {
                    ToastGlobal.showToast("取消关注成功");
                }

                ((ImageView)UserProfileActivity.this.findViewCached(R.id.ibFollowStatus)).setImageResource(((ResponsePersonInfo)response.getData()).is_follow()?R.drawable.ic_user_following:R.drawable.ic_user_follow);
            }

            @Override
            public void onSuccess(Object o) {
                this.handleResponse((ResponseDataT)o);
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened at the start of followOrUnFollowUser.
                UserProfileActivity.this.dismissLoadingDialog();
            }
        });
        call.enqueue(callback);
        // Tracked in the inherited callList, like the profile load.
        super.callList.add(call);
    }

    /**
     * Uses the layout's toolbar as the action bar, shows its up arrow, and blanks the built-in
     * title so only the custom title view shows text.
     */
    private final void initView() {
        this.setSupportActionBar((Toolbar)this.findViewCached(R.id.toolbar));
        TextView toolbarTitle = (TextView)this.findViewCached(R.id.sixfootLib_toolbarTitle);
        toolbarTitle.setText((CharSequence)"个人主页");
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle((CharSequence)"");
        }

    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        // The up arrow enabled in initView acts like the back button.
        if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            handled = true;
            VdsAgent.handleClickResult(new Boolean(handled));
            return handled;
        } else {
            handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
            return handled;
        }
    }

    /**
     * Callback from the presenter started by a nickname tap; it first closes the loading dialog
     * that tap opened.
     */
    @Override
    public void onAddFriend(@Nullable TIMFriendStatus status) {
        this.dismissLoadingDialog();
        // A null status skips the switch and falls through to opening the chat.
        if(status != null) {
            switch(status) {
            // A pending request ends here, with no chat and no toast.
            case TIM_ADD_FRIEND_STATUS_PENDING:
                return;
            case TIM_FRIEND_STATUS_SUCC:
                ChatActivity.startChat((Context)this, String.valueOf(this.uid), TIMConversationType.C2C);
                return;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                ToastGlobal.showToast("对方拒绝添加任何好友");
                return;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                ToastGlobal.showToast("我在对方黑名单中");
                return;
            // When the other user is in one's own blacklist, only a log line is written.
            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                LogUtils2.log("---im--黑名单管理");
                return;
            default:
                break;
            }
        }

        // Any other status opens the chat.
        ChatActivity.startChat((Context)this, String.valueOf(this.uid), TIMConversationType.C2C);
    }

    /**
     * The group-change and delete callbacks from the view interface do nothing on this screen.
     */
    @Override
    public void onChangeGroup(@Nullable TIMFriendStatus status, @Nullable String s) {
    }

    @Override
    public void onDelFriend(@Nullable TIMFriendStatus status) {
    }

    /** Looks up a view by id, caching the result. */
    public View findViewCached(int id) {
        if(this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(Integer.valueOf(id));
        // Each view is looked up once per activity; clearFindViewByIdCache forces a fresh lookup.
        if(view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearFindViewByIdCache() {
        if(this.findViewCache != null) {
            this.findViewCache.clear();
        }

    }

    public final long getUid() {
        return this.uid;
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Set from each profile reply; the click handlers read the captured response, not this field.
     */
    public final void setResponsePersonInfo(@Nullable ResponsePersonInfo responsePersonInfo) {
        this.responsePersonInfo = responsePersonInfo;
    }

    @Nullable
    public final ResponsePersonInfo getResponsePersonInfo() {
        return this.responsePersonInfo;
    }

    public static final class ProfileLauncher {

        private ProfileLauncher() {
        }

        /**
         * Puts uid into the intent as the UID long extra that onCreate reads.
         */
        public final void launch(@NotNull Context context, long uid) {
            context.startActivity(AnkoInternals.createIntent(context, UserProfileActivity.class, new Pair[]{TuplesKt.to("UID", Long.valueOf(uid))}));
        }
    }
}
