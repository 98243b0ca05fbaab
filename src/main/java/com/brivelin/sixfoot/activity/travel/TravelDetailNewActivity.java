/*
 * Shows one trip's detail screen: a list whose header holds an image carousel, title, tags,
 * author, date and duration, destination, member avatars and up to three linked trips, while the
 * list adapter shows albums and discussion. onCreate picks one of two entry paths by the
 * "fromtype" extra. Type 0 carries the whole bean and fills the header at once; type 1 carries
 * only an id and fetches the detail from the server. Members, discussion and albums load through
 * RxJava calls that run on the io scheduler and deliver results on the main thread. The membership
 * result and the tab-change events go through a Handler that switches the bottom bar between the
 * apply-to-join bar and the comment input. travelGroup and routeId hold the current trip for the
 * click handlers.
 */
package com.brivelin.sixfoot.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;
import com.brivelin.sixfoot.adapters.BandlePagerAdapter;
import com.brivelin.sixfoot.adapters.travel.ListTravelDetailTopAdapter;
import com.brivelin.sixfoot.beans.events.EventTravelDetailButtom;
import com.brivelin.sixfoot.beans.events.EventTravelDetailRefreshAlbum;
import com.brivelin.sixfoot.beans.events.EventTravelDetailReply;
import com.brivelin.sixfoot.beans.travel.ResponseDiscuss;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.beans.travel.TripsBean;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumListBean;
import com.brivelin.sixfoot.http.response.ResponseTeamMemberExamine;
import com.brivelin.sixfoot.http.response.ResponseTravelDetailData;
import com.brivelin.sixfoot.http.response.traveldiscuss.ResponseTravelDisscuss;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;
import com.brivelin.sixfoot.lib.showutil.tools.ShowToastTools;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.BottomDialog;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.ToActivityUtils;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情页面
 */
public class TravelDetailNewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled by ButterKnife in onCreate. setupViews gives it the adapter and the header from
     * createHeader.
     */
    @BindView(R.id.xl_travel_detail_new_list)
    ListView mListview;

    /**
     * Which of these three bars shows is decided only by refreshState and by handler message 1.
     */
    @BindView(R.id.ll_travel_detail_bottom_discuss_photo)
    LinearLayout ll_travel_detail_bottom_discuss_photo;//带照片+评论
    @BindView(R.id.ll_travel_detail_new_senddiscuss)
    LinearLayout ll_travel_detail_new_senddiscuss;//仅评论
    @BindView(R.id.ll_travel_detail_bottom_addteam)
    LinearLayout ll_travel_detail_bottom_addteam;//申请加入

    @BindView(R.id.tv_travle_detail_senddiscuss)
    TextView tv_travle_detail_senddiscuss;
    @BindView(R.id.tv_travel_detail_new_photo)
    TextView tv_travel_detail_new_photo;
    @BindView(R.id.tv_travel_detail_discuss)
    EditText tv_travel_detail_discuss;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    Unbinder unbinder;

    /**
     * Created in setupViews. showAlbums and showDiscuss write into it, and both entry paths call
     * setupViews before starting any load.
     */
    private ListTravelDetailTopAdapter adapter;
    /**
     * 0 from startByGroup, 1 from startByActivityId, and -1 when the extra is absent. Any value
     * other than 0 or 1 skips setupViews and every load.
     */
    private int fromType;
    /**
     * Set in both onCreate branches. Used by the album refresh event and by resetDiscussInput to
     * reload, and by the team-member button as a fallback.
     */
    private String routeId;

    private TextView leftText;
    private LinearLayout rightLayout;


    private View headerView;
    private AutoScrollViewPager viewPager;
    private BandlePagerAdapter bandlePagerAdapter;
    private TextView expandText; //展开全文
    private TextView shortDescText; //路线短描述
    private LinearLayout hobbyLayout; //活动类型栏
    private TextView descText; //标题
    private ImageView headPhoto;   //主人照片

    private TextView nicknameText; //用户昵称
    private TextView statusText; //参与状态
    private TextView personCountText; //参与人数
    private TextView dateText; //时间
    private TextView destinationText; //目标地点
    private LinearLayout teamMemberLayout; //队友布局
    private LinearLayout routeLayout;//路线布局
    private TextView referenceText; //推荐路线标签
    private LinearLayout bottomLayout; //底部显示
    private ImageView moreButton;

    /**
     * These are static, so every open instance of this screen shares them. Each screen keeps its
     * own copy and puts it back on resume. isTeamMember is set by showTeamMembers and isAuthor by fillDetail.
     */
    public static boolean isTeamMember = false;
    public static boolean isAuthor = false;
    /**
     * Per-instance copies of the shared flags. refreshState, the handler and showMoreDialog read
     * these, not the static ones.
     */
    private boolean mIsTeamMember = false;
    private boolean mIsAuthor = false;
    /**
     * Passed unchanged to sendDisscussForRoute. Nothing in this class sets it to anything but "0".
     */
    public String discussType = "0";

    /**
     * The trip being shown. On the activity-id path it starts as a bean holding only the id, until
     * loadDetail's response replaces it with the server data.
     */
    ResponseTravelGroupListBean travelGroup;

    /**
     * Replaced by response.desc in fillDetail. The expand and collapse clicks rewrite
     * shortDescText from this field.
     */
    String description = "云途网创立的宗旨是帮助出行者更好的记录和分享出行体验，更好的选择目的地和计划出行，致力于成为体验最好的中文GPS旅行社区。（如果您对GPS还比较陌生，请阅读云途GPS系列教程）\n" +
            "云途行程，采用“地图游记”方式，在地图上展现出行路线和带有位置的照片、声音、文字等，不仅可以像欣赏电影一样重现旅程，还可以恣意漫游于旅程之中，去欣赏每一处的风光，体会每一处的感动。\n"+
            "云途支持徒步、骑行、自驾、登山、滑雪、寻宝、深度游、观光游等各种旅游和户外活动，支持地域遍及地球的每个角落。面向不同主题的小组，将旅游和户外活动某个方面有共同兴趣的人聚在一起，在这里讨论感兴趣的事，发现和你臭味相投的人，相互交流，彼此关注。\n"+
            "云途支持各种主流的国内外GPS轨迹采集设备，支持数十种GPS轨迹文件格式。云途提供的手机软件，不仅能记录GPS轨迹，而且能实时上传，帮助您实现一边旅行，一边与你远方的亲友分享。\n" +
            "云途得名是从徒步两只脚，交通工具四只脚而来，有个比较好记的域名，YUNTU.\n"+
            "更详细资料请查看云途自述。";

    /**
     * Starts empty and is replaced by the server list in loadTeamMembers.
     */
    List<ResponseTeamMemberBean> teamMembers = new ArrayList<>();

    /**
     * 从团建进入
     * @param context
     * @param travel
     */
    public static void startByGroup(Context context,ResponseTravelGroupListBean travel){
        // Puts fromtype 0 and the bean under "user". onCreate reads that same key back with
        // getSerializableExtra.
        Intent intent = new Intent();
        intent.setClass(context,TravelDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromtype",0);
        bundle.putSerializable("user", travel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 从活动进入
     * @param context
     * @param activityId
     */
    public static void startByActivityId(Context context,String activityId){
        Intent intent = new Intent();
        intent.setClass(context,TravelDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromtype",1);
        bundle.putString("activityId",activityId);
        intent.putExtras(bundle);
        // Needed because the context passed in may not be an Activity, and Android requires a new
        // task to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail_new);
        Intent intent = getIntent();
        // -1 is the fallback when no "fromtype" extra is present, and it matches neither branch
        // below.
        fromType = intent.getIntExtra("fromtype",-1);
        // Must run before setupViews, which calls methods on the bound views.
        unbinder = ButterKnife.bind(this);
        if(fromType == 0){
            travelGroup = (ResponseTravelGroupListBean) intent.getSerializableExtra("user");
            // setupViews has to come first, because createHeader creates the header views that
            // fillDetail writes into.
            setupViews();
            fillDetail(travelGroup);
            routeId = travelGroup.id;
            loadTeamMembers(travelGroup.id);
            loadDiscuss(travelGroup.id);
            loadAlbums(travelGroup.id, 0);
        }else if(fromType == 1){
            routeId = intent.getStringExtra("activityId");
            setupViews();
            loadTeamMembers(routeId);
            loadDiscuss(routeId);
            loadAlbums(routeId, 0);
            // The detail is requested last. fillDetail runs only when its response arrives on the
            // main thread, after onCreate has returned.
            loadDetail(routeId);
            // A placeholder holding only the id, so click handlers that read travelGroup.id work
            // before the detail arrives. Its other fields, such as author, stay unset until then.
            travelGroup = new ResponseTravelGroupListBean();
            travelGroup.id = routeId;
        }
    }

    /**
     * 加载/travel/get_detial/的数据
     * 通过活动id进入的页面优先走这里
     *
     * @param activityId
     */
    private void loadDetail(String activityId) {
        // Fetches the detail for an activity id. onFinish hides the loading dialog. On success the
        // data replaces travelGroup and fills the header. A null response or null data leaves the
        // placeholder bean in place.
        showLoadingDialog();
        SixfootFactory
                .getService(IServicePlace.class)
                .getDetailByActivityID(activityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseTravelDetailData>() {
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseTravelDetailData response) {
                        applyDetail(response);
                    }

                    void applyDetail(ResponseTravelDetailData response) {
                        if (response == null)
                            return;
                        if (response.data == null)
                            return;

                        travelGroup = response.data;
                        fillDetail(response.data);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * page is not sent to the server; it is only passed through to adapter.setAlbumList. onCreate
     * passes 0 and the refresh event passes 1. The routeId parameter shadows the field.
     */
    private void loadAlbums(String routeId, final int page) {
        showLoadingDialog();
        SixfootFactory
                .getService(IServicePlace.class)
                .getAlbumList(routeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseAlbumListBean>() {
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseAlbumListBean response) {
                        applyAlbums(response);
                    }

                    void applyAlbums(ResponseAlbumListBean response) {
                        if (response == null)
                            return;
                        if (response.data == null)
                            return;
                        showAlbums(response,page);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Hands the album list and the page value to the adapter, which decides how the page is
     * applied.
     */
    void showAlbums(ResponseAlbumListBean response,int page) {
        LogUtils.debug("------------response: data  size-----------"+response.data.size());
        adapter.setAlbumList(response.data, page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Puts the adapter on the list and adds the header built by createHeader. It also wires the
     * bottom-bar clicks to onClick.
     */
    private void setupViews() {
        adapter = new ListTravelDetailTopAdapter(this);
        mListview.setDividerHeight(0);
        mListview.setAdapter(adapter);
        mListview.addHeaderView(createHeader());

        tv_travel_detail_new_photo.setOnClickListener(this);
        ll_travel_detail_bottom_addteam.setOnClickListener(this);

        tv_travle_detail_senddiscuss.setOnClickListener(this);

        // Hides the soft keyboard whenever the comment box loses focus, including when
        // resetDiscussInput calls clearFocus after a comment is sent.
        tv_travel_detail_discuss.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm!=null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                }
            }
        });

    }

    /**
     * For a member it hides the join bar, shows the comment-only bar and empties the input back to
     * its hint. For a non-member only the join bar stays visible.
     */
    private void refreshState(){
        LogUtils.log("---refrshStrate : "+mIsTeamMember );
        if(mIsTeamMember){
            ll_travel_detail_bottom_addteam.setVisibility(View.GONE);
            ll_travel_detail_bottom_discuss_photo.setVisibility(View.GONE);//带照片+评论
            ll_travel_detail_new_senddiscuss.setVisibility(View.VISIBLE);//仅评论
            tv_travel_detail_discuss.setText("");
            tv_travel_detail_discuss.setHint("输入评论内容");

        }else{
            ll_travel_detail_bottom_addteam.setVisibility(View.VISIBLE);
            ll_travel_detail_bottom_discuss_photo.setVisibility(View.GONE);
            ll_travel_detail_new_senddiscuss.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isTeamMember = mIsTeamMember;
        isAuthor = mIsAuthor;

    }

    /**
     * Created on the main thread with the default looper, so messages run on the UI thread in the
     * order they were sent. Message 0 comes from showTeamMembers and applies refreshState. Message
     * 1 carries an EventTravelDetailButtom. For a member, tablePage 0 shows the comment-only bar
     * and 1 shows the photo-and-comment bar, while other tablePage values leave both as they are.
     * A non-member always gets the join bar.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            LogUtils.log("--- handler: "+isTeamMember+" what:"+msg.what);
            if(msg.what == 0){
                refreshState();
            }else if(msg.what == 1){
                EventTravelDetailButtom event = (EventTravelDetailButtom)msg.obj;
                if(mIsTeamMember){
                    ll_travel_detail_bottom_addteam.setVisibility(View.GONE);
                    if(event.tablePage == 0){
                        ll_travel_detail_bottom_discuss_photo.setVisibility(View.GONE);//带照片+评论
                        ll_travel_detail_new_senddiscuss.setVisibility(View.VISIBLE);//仅评论
                        tv_travel_detail_discuss.setText("");
                        tv_travel_detail_discuss.setHint("输入评论内容");
                    }else if(1 == event.tablePage){
                        ll_travel_detail_bottom_discuss_photo.setVisibility(View.VISIBLE);
                        ll_travel_detail_new_senddiscuss.setVisibility(View.GONE);
                    }
                }else{
                    ll_travel_detail_bottom_addteam.setVisibility(View.VISIBLE);
                    ll_travel_detail_new_senddiscuss.setVisibility(View.GONE);
                    ll_travel_detail_bottom_discuss_photo.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Inflates the list header and wires the carousel to its adapter and indicator. It stores the
     * view references that fillDetail and showTeamMembers fill later. The back text and the more
     * button are handled in onClick, the right layout opens showMoreDialog, and the author photo
     * opens the profile.
     */
    private View createHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_head_travel_detail,null);
        viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_travel_detail_bandle_viewpagers);
        CircleIndicator indicator = (CircleIndicator) headerView.findViewById(R.id.ci_travel_detail_bandle_indicators);
        bandlePagerAdapter = new BandlePagerAdapter(this);
        viewPager.setAdapter(bandlePagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.setSlideBorderMode(2);
        viewPager.setStopScrollWhenTouch(true);

        rightLayout = (LinearLayout) headerView.findViewById(R.id.ll_common_right);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });
        leftText = (TextView) headerView.findViewById(R.id.tv_common_left);
        leftText.setOnClickListener(this);
        descText = (TextView) headerView.findViewById(R.id.tv_travel_detail_des);
        shortDescText = (TextView) headerView.findViewById(R.id.tv_travel_detail_desold);
        shortDescText.setOnClickListener(this);
        expandText = (TextView) headerView.findViewById(R.id.tv_travel_detail_head_des_click);
        expandText.setOnClickListener(this);
        headPhoto = (ImageView) headerView.findViewById(R.id.iv_travel_detail_headphoto);
        headPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the activity-id path the placeholder bean has no author until the detail
                // arrives, so an early tap does nothing. author.id must parse as a long, or
                // parseLong throws.
                if (travelGroup == null || travelGroup.author == null) return;
                UserProfileActivity.Companion.start(TravelDetailNewActivity.this,Long.parseLong(travelGroup.author.id));
            }
        });

        hobbyLayout = (LinearLayout) headerView.findViewById(R.id.ll_travel_detail_hobbytype);
        teamMemberLayout = (LinearLayout) headerView.findViewById(R.id.ll_head_travel_detail_teammember);
        routeLayout = (LinearLayout) headerView.findViewById(R.id.ll_travel_detail_recomment_route);
        bottomLayout = (LinearLayout) headerView.findViewById(R.id.ll_travel_detail_bottom);
        referenceText = (TextView) headerView.findViewById(R.id.tv_traveldetail_reference_route);
        dateText = (TextView) headerView.findViewById(R.id.tv_travel_detail_middle_date);
        statusText = (TextView) headerView.findViewById(R.id.tv_head_travel_detail_status);
        nicknameText = (TextView) headerView.findViewById(R.id.tv_travel_detail_nickname);
        personCountText = (TextView) headerView.findViewById(R.id.tv_travel_detail_person_count);
        destinationText = (TextView) headerView.findViewById(R.id.tv_travel_detail_middle_destination);
        moreButton = (ImageView) headerView.findViewById(R.id.iv_headtravel_detail_pmore);
        moreButton.setOnClickListener(this);

        return headerView;
    }

    /**
     * 填充数据
     *
     * @param response
     */
    private void fillDetail(ResponseTravelGroupListBean response) {
        // Expects response.author, tags and trips to be non-null, since all three are
        // dereferenced.
        description = response.desc;
        // The numeric user_id is turned into a string and compared to author.id as text. For
        // example, user 42 matches author id "42" but not "042".
        isAuthor = mIsAuthor = TextUtils.equals(response.author.id,""+ UserInfoInstance.instance.getUserInfo().user_id);

        shortDescText.setText(description);
        LogUtils.debug("----------------tv_travel_detail_desold.count------------" + shortDescText.getLineCount());
        // The choice goes by character count, not by lines laid out. Up to 40 characters hides the
        // expand link and disables the text click. At 41 or more the text is capped at 3 lines and
        // the link shows, even if the text would fit on fewer lines.
        if (description.length() <= 40) {
            shortDescText.setText(description);
            expandText.setVisibility(View.GONE);
            shortDescText.setClickable(false);
        } else {
            shortDescText.setText(description);
            shortDescText.setMaxLines(3);
            expandText.setVisibility(View.VISIBLE);
            expandText.setText("查看全文");
            expandText.setClickable(true);
        }

        //主人
        nicknameText.setText(response.author.name);
        statusText.setText(response.statusZH);
        GlideUtils.loadRoundImage(response.author.head_img, headPhoto);

        //轮播图
        if (response.imgs != null && response.imgs.size() > 0) {
            bandlePagerAdapter.setImageUrls(response.imgs);
        }

        //圈子标签
        descText.setText(response.title);
        // At most three tag chips are added. For example, 5 tags give chips for the first 3, and 2
        // tags give 2.
        int typeSize = 3;
        if (response.tags.size() > 3) {
            typeSize = 3;
        } else {
            typeSize = response.tags.size();
        }
        for (int i = 0; i < typeSize; i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.common_white));
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins and setPadding take pixels, while setTextSize(14) is in sp.
            lps.setMargins(23, 0, 0, 0);

            textView.setLayoutParams(lps);

            textView.setTextSize(14);
            textView.setPadding(35, 2, 35, 2);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.shape_hcircle_white));
            textView.setText(response.tags.get(i).name);
            hobbyLayout.addView(textView);
        }

        //时间和地点
        dateText.setText(DataUtils.formatDate(response.begin_time * 1000L) + "  " + DataUtils.formatDuration((response.end_time - response.begin_time) * 1000L));
        destinationText.setText(response.dest);

        //路线引荐
        int routeCount = response.trips.size() > 3 ? 3 : response.trips.size();
        if (routeCount <= 0) {
            bottomLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < routeCount; i++) {
            referenceText.setVisibility(View.VISIBLE);
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.common_green));
            textView.setTextSize(14);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.setMargins(0, 25, 0, 0);

            textView.setLayoutParams(lps);
            textView.setPadding(18, 4, 18, 4);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.shape_hcircle_green));
            textView.setText(response.trips.get(i).title);
            routeLayout.addView(textView);
            // The tag stores the TripsBean, so the click listener reads back which trip was tapped
            // and opens it by its id.
            textView.setTag(response.trips.get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripsBean trip = (TripsBean) v.getTag();
                    openTripDetail(trip.id);
                }
            });
        }
    }

    private void openTripDetail(long id) {
        TripDetailActivityV2.start(this, id, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }


    /**
     * Fetches the member list, stores it in teamMembers and renders it. A null response or null
     * data is ignored.
     */
    private void loadTeamMembers(String routeId) {
        showLoadingDialog();
        SixfootFactory.getService(IServicePlace.class)
                .getTravelTeamMemberForPass(routeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseTeamMemberExamine>() {
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseTeamMemberExamine response) {
                        applyTeamMembers(response);
                    }

                    void applyTeamMembers(ResponseTeamMemberExamine response) {
                        if (response == null)
                            return;
                        if (response.data == null)
                            return;

                        teamMembers = response.data;
                        showTeamMembers(response);
                        dismissLoadingDialog();
                    }
                });
    }

    public void onTeamMemberChanged(ResponseTeamMemberBean pre) {
    }

    /**
     * A response can arrive after the screen is destroyed, and returning then keeps it from
     * touching the views.
     */
    void showTeamMembers(ResponseTeamMemberExamine response) {
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
        teamMemberLayout.removeAllViews();
        // The count shows every member, but at most seven 100x100 px avatars are drawn. For
        // example, 10 members show "10 人" and 7 avatars.
        personCountText.setText(response.data.size() + " 人");
        int showImageCount = 0;
        if (response.data.size() <= 7) {
            showImageCount = response.data.size();
        } else {
            showImageCount = 7;
        }
        for (int i = 0; i < showImageCount; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(100, 100);
            lps.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(lps);
            GlideUtils.loadRoundImage(response.data.get(i).member.head_img, imageView);
            teamMemberLayout.addView(imageView);

        }
        // Goes through the members in order. Each non-matching member sets both flags to false and
        // posts message 0. A match sets them true, posts message 0 and stops. For example, a user
        // listed third of five causes two false posts and then one true post, and the handler's
        // in-order processing leaves the member bar shown. An empty list posts nothing.
        for (ResponseTeamMemberBean bean: response.data){
            if(TextUtils.equals(bean.member.id, ""+UserInfoInstance.instance.getUserInfo().user_id)){
                isTeamMember = mIsTeamMember = true;
                handler.sendEmptyMessage(0);
                return;
            }
            isTeamMember = mIsTeamMember = false;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.stopAutoScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_left:
                finish();
                break;
            case R.id.iv_headtravel_detail_pmore:
                Bundle extra = new Bundle();
                // Uses the routeId field when no trip bean is set, otherwise the bean's id.
                if(travelGroup == null){
                    extra.putString("routeId", routeId);
                }else{
                    extra.putString("routeId", travelGroup.id);
                }
                ToActivityUtils.startActivityWithExtras(this, TeammateActivity.class, extra);
                boolean isAuthor = !teamMembers.isEmpty() && TextUtils.equals(""+UserInfoInstance.instance.getUserInfo().user_id,teamMembers.get(0).id);
                break;
            case R.id.tv_travel_detail_desold:
            case R.id.tv_travel_detail_head_des_click:  //  展开全文
                LogUtils.debug("----------onclcik");
                // A line count above 3 is treated as the expanded state, so the text collapses to
                // 3 lines with the "查看全文" link. Otherwise maxLines is raised to 1000 and the link
                // reads "收起".
                if (shortDescText.getLineCount() > 3) {
                    LogUtils.debug("----------onclcik >3");
                    shortDescText.setText(description);
                    shortDescText.setMaxLines(3);
                    expandText.setText("查看全文");
                    expandText.setVisibility(View.VISIBLE);
                    expandText.setClickable(true);
                } else {
                    LogUtils.debug("----------onclcik<3" );
                    shortDescText.setText(description);
                    shortDescText.setMaxLines(1000);
                    expandText.setText("收起");
                    expandText.setVisibility(View.VISIBLE);
                    expandText.setClickable(true);
                }

                break;
            case R.id.ll_travel_detail_bottom_addteam:
                LogUtils.debug("--------click request add----------");
                MobclickAgent.onEvent(this,"Apply_start");
                // The analytics event is recorded before the guest check. A guest is sent to login
                // and the apply screen is not opened.
                if (interceptGuest()) return;
                Bundle bundle = new Bundle();
                // RequestAddTeamActivity receives both the trip id and its title.
                bundle.putString("routeId", travelGroup.id);
                bundle.putString("routeTitle", travelGroup.title);
                ToActivityUtils.startActivityWithExtras(this, RequestAddTeamActivity.class, bundle);
                break;
            case  R.id.tv_travel_detail_new_photo:
                MobclickAgent.onEvent(this,"Discuss_AddPhoto_start");
                Bundle extra1 = new Bundle();
                extra1.putString("routeId", travelGroup.id);
                ToActivityUtils.startActivityWithExtras(this, SendPicForTravelDetailActivity.class, extra1);
                break;
            case R.id.tv_travle_detail_senddiscuss:
                MobclickAgent.onEvent(this,"Discuss_create_start");
                sendDiscuss();
                break;

            default:
                break;
        }
    }

    /**
     * Returns true after opening the login route for a guest user. Callers must stop when it
     * returns true.
     */
    private boolean interceptGuest() {
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<String, Object>());
            return true;
        }
        return false;
    }

    /**
     * Text that is empty after trimming, such as "   ", only shows a toast and sends nothing.
     * Otherwise the trimmed text is posted with discussType. On success resetDiscussInput reloads
     * the discussion and clears the input.
     */
    private void sendDiscuss(){

        if(TextUtils.isEmpty(tv_travel_detail_discuss.getText().toString().trim())){
            ShowToastTools.showShort(this,"请输入评论内容");
            return;
        }

        SixfootFactory
                .getService(IServicePlace.class)
                .sendDisscussForRoute(travelGroup.id,discussType,tv_travel_detail_discuss.getText().toString().trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseTravelDisscuss>(){
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseTravelDisscuss response) {
                        onSent(response);
                    }

                    private void onSent(ResponseTravelDisscuss response){
                        resetDiscussInput();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 重置讨论输入状态
     */
    void resetDiscussInput(){
        // Reloads the discussion through the routeId field, then empties the input back to its
        // hint. clearFocus triggers the focus listener from setupViews, which hides the keyboard.
        loadDiscuss(routeId);
        tv_travel_detail_discuss.setText("");
        tv_travel_detail_discuss.setHint("输入评论内容");
        tv_travel_detail_discuss.clearFocus();
    }

    /**
     * 更多操作：管理、删除、分享、举报
     */
    private void showMoreDialog() {
        // The anonymous BottomDialog supplies its layout id. One listener handles every option and
        // dismisses the dialog after any of them, including cancel and the tomain item, which have
        // no case of their own. Manage and delete are shown only when mIsAuthor was set by
        // fillDetail.
        final BottomDialog dialog = new BottomDialog(this) {

            @Override
            public int getLayoutId() {
                return R.layout.item_bottom_select_traveldetail;
            }
        };

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.msg_alert_tv_managerteam:
                        //团队管理
                        Bundle travel = new Bundle();
                        travel.putString("routeId",travelGroup.id);
                        ToActivityUtils.startActivityWithExtras(TravelDetailNewActivity.this, TeammateForAdminActivity.class,travel);
                        break;
                    case R.id.msg_alert_tv_deltravel:
                        //删除
                        deleteTravel(travelGroup.id);
                        break;
                    case R.id.msg_alert_tv_share:
                        //分享
                        String url = SixfootRetrofit.domains + travelGroup.mobile_share_url;
                        String imageUrl = (travelGroup.imgs != null && travelGroup.imgs.size() > 0) ? travelGroup.imgs.get(0) : "";
                        ShareUtils.doShare(TravelDetailNewActivity.this, imageUrl, travelGroup.desc, travelGroup.title, url,null);
                        break;
                    case R.id.msg_alert_tv_reportroute:
                        // Reporting only shows a toast; no request is sent.
                        ShowToastTools.showMiddleShort(TravelDetailNewActivity.this,"已经举报");
                        //举报路线
                        break;
                }
                dialog.dismiss();
            }
        };

        TextView managerTeam = (TextView) dialog.getContentView().findViewById(R.id.msg_alert_tv_managerteam);
        managerTeam.setOnClickListener(listener);
        TextView deleteTravel = (TextView) dialog.getContentView().findViewById(R.id.msg_alert_tv_deltravel);
        deleteTravel.setOnClickListener(listener);
        dialog.getContentView().findViewById(R.id.msg_alert_tv_reportroute).setOnClickListener(listener);
        dialog.getContentView().findViewById(R.id.msg_alert_tv_cancel).setOnClickListener(listener);
        dialog.getContentView().findViewById(R.id.msg_alert_tv_share).setOnClickListener(listener);
        dialog.getContentView().findViewById(R.id.msg_alert_tv_tomain).setOnClickListener(listener);

        if (mIsAuthor) {
            managerTeam.setVisibility(View.VISIBLE);
            deleteTravel.setVisibility(View.VISIBLE);
        } else {
            managerTeam.setVisibility(View.GONE);
            deleteTravel.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Sends the delete request for this trip. onNext is overridden without calling super, so the
     * raw response goes straight to handleResult. A true ret finishes this screen, and a false one
     * shows the server message in a long toast. The loading dialog is dismissed in onError and
     * onComplete, and onFinish does nothing.
     */
    private void deleteTravel(String travelId) {
        showLoadingDialog();
        SixfootFactory
                .getService(IServicePlace.class)
                .adminTravelDel(travelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseBase<String>>() {
                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ResponseBase<String> stringResponseBase) {
                        handleResult(stringResponseBase);
                    }

                    @Override
                    public void onSuccess(ResponseBase<String> response) {
                        handleSuccess(response);
                    }

                    void handleSuccess(ResponseBase<String> response) {
                    }

                    void handleResult(ResponseBase<String> response) {
                        if (response.ret) {
                            dismissLoadingDialog();
                            finish();
                        } else {
                            Toast.makeText(TravelDetailNewActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * 根据标签页切换底部栏
     * @param event
     */
    public void onEventMainThread(EventTravelDetailButtom event){
        // Posting the event as message 1 puts the bar change on the same queue as the membership
        // messages, so it runs after any message 0 already waiting there.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = event;
        handler.sendMessage(message);
    }

    public void onEventMainThread(EventTravelDetailRefreshAlbum event){
        // Only refresh value 0 triggers a reload, and that reload passes page 1 to the adapter.
        // Other values are ignored.
        if(event.refresh == 0)
            loadAlbums(routeId,1);
    }

    public void onEventMainThread(EventTravelDetailReply event){
        // Prefills "@name " with the hint cleared, focuses the box, shows the keyboard and moves
        // the cursor to the end. For example, the name "abc" gives "@abc " with the cursor at 5.
        tv_travel_detail_discuss.setHint("");
        tv_travel_detail_discuss.setText("@"+event.name+" ");
        tv_travel_detail_discuss.setFocusable(true);
        tv_travel_detail_discuss.requestFocus();
        InputMethodManager inputManager =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        tv_travel_detail_discuss.setSelection(tv_travel_detail_discuss.getText().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the seven bound views. It runs once per instance, since a second unbind would
        // throw.
        unbinder.unbind();
    }

    /**
     * Public, and called from onCreate and resetDiscussInput. It fetches the discussion for the
     * given id and passes it to showDiscuss. A null response or null data is ignored.
     */
    public void loadDiscuss(String routeId) {
        SixfootFactory.getService(IServicePlace.class)
                .getTravelDiscuss(routeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseDiscuss>() {
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseDiscuss response) {
                        applyDiscuss(response);
                    }

                    void applyDiscuss(ResponseDiscuss response) {
                        if (response == null)
                            return;
                        if (response.data == null)
                            return;

                        showDiscuss(response);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Replaces the discussion shown by the list adapter with the server list.
     */
    void showDiscuss(ResponseDiscuss response) {
        adapter.setDiscussList(response.data);
    }


}
