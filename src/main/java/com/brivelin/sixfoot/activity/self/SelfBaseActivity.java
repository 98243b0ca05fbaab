/*
 * Shows another user's profile page: the avatar and nickname passed in the launching Intent, then
 * that user's trip list and visited-places grid loaded from the user service, plus a follow
 * toggle. onCreate binds the views, reads the extras, wires the lists and clicks, sets the icon
 * fonts and then starts the info request. The response goes to showSelfInfo, which switches each
 * section between its list and an empty-state label, and shows or hides the "more" rows by the
 * reported totals. The userId from the Intent is shared by the info, follow, unfollow and
 * more-trips calls. isFollowing holds the follow state that decides which request a tap on the
 * follow button sends.
 */
package com.brivelin.sixfoot.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.adapters.self.SelfBaseDestinationAdapter;
import com.brivelin.sixfoot.adapters.self.SelfBaseTripsAdapter;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfInfo;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.lib.net.response.SelfInfoData;
import com.brivelin.sixfoot.lib.net.response.SelfPlacesBean;
import com.brivelin.sixfoot.lib.net.response.SelfTripsBean;
import com.brivelin.sixfoot.lib.utils.FontUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.BottomDialog;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.views.MyGridViewNotScroll;
import com.brivelin.sixfoot.views.MyListView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.v2.biz.flutter.SFRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 *   个人基地
 */

public class SelfBaseActivity extends BaseActivity implements View.OnClickListener{

    // bind
    @BindView(R.id.tv_slefbase_place_icon)
    TextView tv_slefbase_place_icon;
    @BindView(R.id.tv_slefbase_trip_icon)
    TextView tv_slefbase_trip_icon;
    @BindView(R.id.tv_selfbase_sendmsg)
    TextView tv_selfbase_sendmsg;
    @BindView(R.id.tv_selfbase_nickname)
    TextView tv_selfbase_nickname;
    @BindView(R.id.tv_common_left)
    TextView tv_common_left;
    @BindView(R.id.tv_selfbase_tripcount)
    TextView tv_selfbase_tripcount;
    @BindView(R.id.tv_selfbase_notrip)
    TextView tv_selfbase_notrip;
    @BindView(R.id.tv_selfbase_destination_count)
    TextView tv_selfbase_destination_count;
    @BindView(R.id.tv_selfbase_nodestination)
    TextView tv_selfbase_nodestination;
    @BindView(R.id.tv_selfbase_follow)
    TextView tv_selfbase_follow;//关注
    @BindView(R.id.mylx_trip)
    MyListView mylx_trip;//展示行程的listview
    @BindView(R.id.ll_common_right)
    LinearLayout ll_common_right;// 通用的右面的按钮
    @BindView(R.id.iv_selfbase_headphoto)
    ImageView iv_selfbase_headphoto;
    @BindView(R.id.rl_selfbase_trips_more)
    RelativeLayout rl_selfbase_trips_more;//行程的更多
    @BindView(R.id.rl_selfbase_place_more)
    RelativeLayout rl_selfbase_place_more;//目的地 更多
    @BindView(R.id.mg_ns_selfbase_destination)
    MyGridViewNotScroll mg_ns_selfbase_destination;//九宫格展示目的地
    @BindView(R.id.sc_selfbase)
    ScrollView sc_selfbase;


    /**
     * Both adapters are created in setupLists before any request starts, and they are filled only
     * from showSelfInfo once the server data arrives.
     */
    private SelfBaseTripsAdapter tripsAdapter;
    private SelfBaseDestinationAdapter destinationAdapter;


    /**
     * Read once from the "userId" extra. If the extra is absent it is null, and that null is still
     * passed to every service call below.
     */
    private String userId;
    private String headPhtoUrl;
    private String nickName;
    /**
     * This mirrors what the follow button shows. It is written only through updateFollowButton and
     * the two request methods, and onClick reads it to pick follow or unfollow.
     */
    private boolean isFollowing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_base);
        // Binding must come before readIntentExtras, because showHeader may write to the avatar
        // and nickname views straight away.
        ButterKnife.bind(this);
        readIntentExtras();
        setupLists();
        bindClickListeners();
        setupFonts();
        // The request is started last, so the adapters and listeners already exist when the
        // response is delivered on the main thread.
        loadSelfInfo();
    }

    //1、初始化Listview（行程  和 九宫格）
    private void setupLists() {
        tripsAdapter = new SelfBaseTripsAdapter(this);
        mylx_trip.setDividerHeight(0);
        mylx_trip.setAdapter(tripsAdapter);

        destinationAdapter = new SelfBaseDestinationAdapter(this,0);
        mg_ns_selfbase_destination.setAdapter(destinationAdapter);
        // Starts the page scrolled to the top, even though the lists above it fill in later.
        sc_selfbase.fullScroll(ScrollView.FOCUS_UP);

        // 去掉更多按钮
        rl_selfbase_trips_more.setVisibility(View.GONE);
        // Both "more" rows start hidden. showSelfInfo reveals them only when the server totals are
        // large enough, so without data the user never sees them.
        rl_selfbase_place_more.setVisibility(View.GONE);

        // handle listitem's click event
        mylx_trip.setOnItemClickListener((parent, view, position, id) -> onTripItemClick(parent, view, position, id));
        // Grid taps read the tapped item back from the grid's own adapter. Trip taps instead read
        // from tripsAdapter directly.
        mg_ns_selfbase_destination.setOnItemClickListener((parent, view, position, id) -> onDestinationItemClick(parent, view, position, id));
    }

    // 行程点击事件
    private void onTripItemClick(AdapterView<?> parent, View view, int position, long id) {
        // trip_id is a String parsed to long. A non-numeric id throws NumberFormatException here,
        // in the click handler.
        TripDetailActivityV2.start(SelfBaseActivity.this, Long.parseLong(tripsAdapter.getItem(position).trip_id), false);
    }

    // 九宫格点击事件
    private void onDestinationItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to SelfPlacesBean. Its string id is parsed to a long and sent as
        // "placeId", together with "from" set to "List".
        SelfPlacesBean bean = (SelfPlacesBean) parent.getItemAtPosition(position);
        startActivity(new Intent(SelfBaseActivity.this, PlaceDetailActivity.class)
                .putExtra("from","List")
                .putExtra("placeId",Long.parseLong(bean.id))
        );
    }

    //2、设置字体
    private void setupFonts() {
        // 设置小地点标致图标
        tv_slefbase_place_icon.setTypeface(FontUtils.getFont(this));
        //设置小行程标志图标
        tv_slefbase_trip_icon.setTypeface(FontUtils.getFont(this));
    }

    //3、绑定点击事件
    private void bindClickListeners() {
        tv_selfbase_sendmsg.setOnClickListener(this);
        tv_common_left.setOnClickListener(this);
        ll_common_right.setOnClickListener(this);
        rl_selfbase_trips_more.setOnClickListener(this);
        rl_selfbase_place_more.setOnClickListener(this);
        tv_selfbase_follow.setOnClickListener(this);
    }


    //4、读取数据准备展示页面
    private void readIntentExtras() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        headPhtoUrl = intent.getStringExtra("headPhtoUrl");
        nickName = intent.getStringExtra("nickName");
        // The header is drawn early only when a photo URL was passed. A nickname without a URL
        // waits for the server profile.
        if(!TextUtils.isEmpty(headPhtoUrl)){
            showHeader(headPhtoUrl, nickName);
        }
    }

    //展示头部 - 主要显示是头像和昵称
    private void showHeader(String url,String nickName) {
        // GlideUtils loads the URL into the avatar view as a round image. The nickname is set on
        // the view without any empty check.
        GlideUtils.loadRoundImage(url,iv_selfbase_headphoto);
        tv_selfbase_nickname.setText(nickName);
    }



    //5、获取主界面信息
    private void loadSelfInfo() {
        // The loading dialog is shown here and closed in onFinish, or earlier in handleSelfInfo
        // when data is present.
        showLoadingDialog();
        IServiceUser service = SixfootFactory.getService(IServiceUser.class);
        // The call runs on the io scheduler, and results come back on the main thread, so the
        // callbacks below may touch views.
        service.getInfoByUserId(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSelfInfo((ResponseSelfInfo) o);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    private void handleSelfInfo(ResponseSelfInfo result) {
                        // A null response or null data returns without changing the page. It keeps
                        // the header from the extras, the hidden "more" rows and the layout
                        // defaults, and leaves closing the dialog to onFinish.
                        if (result == null || result.data == null)
                            return;
                        else {
                            dismissLoadingDialog();
                            onSelfInfoLoaded(result);
                        }

                    }
                });
    }
//6、根据数据展示页面
    private void onSelfInfoLoaded(ResponseSelfInfo result) {
        SelfInfoData selfInfoData =result.data;
        showSelfInfo(selfInfoData);
    }

    private void showSelfInfo(SelfInfoData selfInfoData) {

        // If trips or their list are missing, both sections show zero, even when places came back.
        // For example, a null trips.data hides the grid too.
        if ( selfInfoData == null || selfInfoData.trips == null || selfInfoData.trips.data == null) {
            tv_selfbase_tripcount.setText("Ta的行程(0)");
            tv_selfbase_notrip.setVisibility(View.VISIBLE);
            mylx_trip.setVisibility(View.GONE);

            tv_selfbase_destination_count.setText("ta去过(0)");
            tv_selfbase_nodestination.setVisibility(View.VISIBLE);
            mg_ns_selfbase_destination.setVisibility(View.GONE);
        }else {
            // trips
            if (selfInfoData.trips.data.size() == 0){
                tv_selfbase_tripcount.setText("Ta的行程(0)");
                tv_selfbase_notrip.setVisibility(View.VISIBLE);
                mylx_trip.setVisibility(View.GONE);
            }else {
                // The label uses the server's total, not the list size. With total "12" and five
                // items loaded, it reads Ta的行程(12) while the list shows five.
                tv_selfbase_tripcount.setText("Ta的行程("+ selfInfoData.trips.total +")");
                tv_selfbase_notrip.setVisibility(View.GONE);
                mylx_trip.setVisibility(View.VISIBLE);
                tripsAdapter.setItems(selfInfoData.trips.data);
                // total is parsed as an int. "6" shows the trips "more" row and "5" hides it, and
                // a non-numeric total throws here.
                if (Integer.parseInt(selfInfoData.trips.total) > 5){
                    rl_selfbase_trips_more.setVisibility(View.VISIBLE);
                }else {
                    rl_selfbase_trips_more.setVisibility(View.GONE);
                }
            }
            // destination
            if(selfInfoData.places == null || selfInfoData.places.data == null || selfInfoData.places.data.size() == 0){
                tv_selfbase_destination_count.setText("ta去过(0)");
                tv_selfbase_nodestination.setVisibility(View.VISIBLE);
                mg_ns_selfbase_destination.setVisibility(View.GONE);
            }else {
                tv_selfbase_destination_count.setText("ta去过("+ selfInfoData.places.total +")");
                tv_selfbase_nodestination.setVisibility(View.GONE);
                mg_ns_selfbase_destination.setVisibility(View.VISIBLE);
                destinationAdapter.setPlaces(selfInfoData.places.data);
                // The places check is the other way round from trips: total "5" shows the places
                // "more" row, and "4" hides it.
                if (Integer.parseInt(selfInfoData.places.total) < 5){
                    rl_selfbase_place_more.setVisibility(View.GONE);
                }else {
                    rl_selfbase_place_more.setVisibility(View.VISIBLE);
                }
            }
            // This branch reads userprofile without a null check, so a response with trips must
            // also carry a profile. The server avatar and nickname replace the ones from the
            // Intent.
            showHeader(selfInfoData.userprofile.avatar_url,selfInfoData.userprofile.nickname);
            updateFollowButton(selfInfoData.userprofile.is_follow);
        }

    }

    /**
     * This sets both the state field and the button look. True gives white text on the filled
     * green shape labelled 取消关注, and false gives green text on the outline shape labelled 关注.
     */
    private void updateFollowButton(boolean isFollow) {
        isFollowing = isFollow;
        if(isFollow){
            tv_selfbase_follow.setTextColor(getResources().getColor(R.color.white));
            tv_selfbase_follow.setBackground(getResources().getDrawable(R.drawable.shape_hcircle_green_true));
            tv_selfbase_follow.setText("取消关注");
        }else {
            tv_selfbase_follow.setTextColor(getResources().getColor(R.color.common_green));
            tv_selfbase_follow.setBackground(getResources().getDrawable(R.drawable.shape_hcircle_green));
            tv_selfbase_follow.setText("关注");
        }
    }


    @Override
    public void onClick(View v) {
        // Every view registered in bindClickListeners shares this handler, and the branch is
        // chosen by view id.
        switch (v.getId()) {
            case R.id.tv_common_left: // 返回
                finish();
                break;
            case R.id.ll_common_right: // 更多
                showMoreDialog();
                break;
            case R.id.tv_selfbase_sendmsg: // 私聊
                // Guest users are sent to the flutter wx_login route with an empty argument map,
                // and the method returns at once.
                if (UserInfoInstance.instance.isGuestUser()){
                    HashMap<String,Object> arg =new HashMap<>();
                    SFRouter.INSTANCE.open("flutter://wx_login",arg);
                    return;
                }
                break;
            case R.id.rl_selfbase_place_more: // 更多目的地
                // The places list opens with an empty string argument rather than this page's
                // userId.
                MoreDestinationActivity.start(SelfBaseActivity.this,"");
                break;
            case R.id.rl_selfbase_trips_more: // 更多行程
                 // The trips list is opened for the same userId this page was loaded with.
                 MoreTripsActivity.start(SelfBaseActivity.this,userId);
                break;
            case R.id.tv_selfbase_follow: //关注
                LogUtils.log("--- follow--- "+isFollowing);
                // Following needs a signed-in user. Guests get the same wx_login route as the
                // message button, and no request is sent.
                if (UserInfoInstance.instance.isGuestUser()){
                    HashMap<String,Object> arg =new HashMap<>();
                    SFRouter.INSTANCE.open("flutter://wx_login",arg);
                    return;
                }
                // The tap sends the request opposite to the current state: when already following,
                // it unfollows.
                if (isFollowing){
                    unfollowUser();
                }else {
                    followUser();
                }
                break;
            default:
        }
    }

    /**
     * BottomDialog is subclassed only to supply its layout. Both buttons share one listener, and
     * that listener just dismisses the dialog.
     */
    private void showMoreDialog() {
        BottomDialog bottomDialog = new BottomDialog(SelfBaseActivity.this) {
            @Override
            public int getLayoutId() {
                return R.layout.item_bottom_selfbase;
            }
        };
        View.OnClickListener listener=(view -> {
            onMoreDialogClick(bottomDialog,view);
        });
        bottomDialog.getContentView().findViewById(R.id.msg_alert_tv_cancel).setOnClickListener(listener);
        bottomDialog.getContentView().findViewById(R.id.msg_alert_tv_tomain).setOnClickListener(listener);
        bottomDialog.show();
    }

    /**
     * This is static because it needs nothing from the activity. Whichever button was tapped, the
     * result is the same dismiss.
     */
    private static void onMoreDialogClick(BottomDialog dialog, View v) {
        v.getId();
        dialog.dismiss();
    }


    private void unfollowUser(){
        // The state and button flip before the request is sent, so the page shows the change right
        // away. The response handler below leaves them as set.
        isFollowing = false;
        updateFollowButton(false);
        SixfootFactory.getService(IServiceUser.class)
                .unFollowPserson(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUnfollowResult((ResponseSixfootSimpleData) o);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.log("---unfollow - onFinish");
                        // This closes the shared loading dialog, although unfollowing itself never
                        // opened it.
                        dismissLoadingDialog();
                    }

                    private void handleUnfollowResult(ResponseSixfootSimpleData result) {
                        //for now do nothing
                    }
                });
    }

    private void followUser(){
        // As with unfollowing, the button turns to its following look at once, before the server
        // has answered.
        isFollowing = true;
        updateFollowButton(true);
        SixfootFactory.getService(IServiceUser.class)
                .followPserson(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleFollowResult((ResponseSixfootSimpleData) o);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.log("---follow - onFinish");
                        dismissLoadingDialog();
                    }

                    private void handleFollowResult(ResponseSixfootSimpleData result) {
                        // Success is only logged. The button state was already set before the
                        // request went out.
                        LogUtils.log("---follow - sucess");
                    }
                });
    }

}
