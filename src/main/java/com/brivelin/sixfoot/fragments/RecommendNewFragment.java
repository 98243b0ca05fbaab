/*
 * Builds the recommendation home screen: a banner pager, a destination grid, a trips list and a
 * route-activities list inside a pull-to-refresh scroll view, plus buttons that open other
 * screens. onCreateView inflates the layout once and reuses it on later calls, and sets the
 * refresh flag so onActivityCreated either fetches the recommendation list from the network or
 * redraws the cached response. The fetch runs on an IO thread and delivers on the main thread. It
 * stores the result in responseRecomment and passes it to showRecomment, which fills the banner
 * and grid directly and posts the trip and route lists through messageHandler. onActivityResult
 * sends scanned QR text to a trip detail screen when it contains a trip navigation link, and
 * otherwise to a general QR result screen.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.activity.QrCodeResultActivity;
import com.brivelin.sixfoot.activity.TrackSearchFilterActivity;
import com.brivelin.sixfoot.activity.TravelGroupActivity;
import com.brivelin.sixfoot.activity.travel.DestinationActivity;
import com.brivelin.sixfoot.activity.travel.HotAndNearByActivity;
import com.brivelin.sixfoot.adapters.RecmomentBandlePagerAdapter;
import com.brivelin.sixfoot.adapters.comment.RecommentDestinationAdapter;
import com.brivelin.sixfoot.adapters.comment.RecommentRouteAdapter;
import com.brivelin.sixfoot.adapters.comment.RecommentTipsAdapter;
import com.brivelin.sixfoot.beans.recommend.RecommentDestinationBean;
import com.brivelin.sixfoot.beans.recommend.RecommentTripsBean;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.http.response.recomment.ResponseRecomment;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;
import com.brivelin.sixfoot.lib.utils.FontUtils;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.showutil.LoadingDialog;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.ToActivityUtils;
import com.brivelin.sixfoot.views.MyGridViewNotScroll;
import com.brivelin.sixfoot.views.MyListView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnRefreshListener so a swipe on refreshLayout calls onRefresh, which reloads the
 * whole list.
 */
public class RecommendNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	SwipeRefreshLayout refreshLayout;
	private AutoScrollViewPager bandleViewpager;
    private CircleIndicator bandleViewPagerIndicator;
    private RecmomentBandlePagerAdapter bandleViewpagerAdapter;
    private View mainView;
    private MyGridViewNotScroll gridView;
    private MyListView lvTips,lvActivitys;
    private RecommentDestinationAdapter destinationAdapter;
    private RecommentTipsAdapter tipsAdapter;
    private RecommentRouteAdapter routeAdapter;
    private ScrollView scrollView;
    private LoadingDialog loadingDialog;
    /**
     * Last response that had data. It outlives view recreation, so a reused view can be filled
     * again without a network call. It starts as an empty ResponseRecomment on the first inflate,
     * but that case always fetches.
     */
    private ResponseRecomment responseRecomment;
    /**
     * True when mainView was inflated in this onCreateView call. onActivityCreated reads it to
     * choose between a fetch and a redraw from responseRecomment.
     */
    private boolean refresh = true;

    /**
     * No arguments are passed, because all state is built in onCreateView and the network
     * callback.
     */
    public static RecommendNewFragment newInstance(){
        RecommendNewFragment recommendNewFragment = new RecommendNewFragment();
        return recommendNewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("---------oncreateView-----------");
        // The inflated view is kept in mainView. When the fragment's view is recreated, the same
        // view tree is returned and refresh becomes false, so the data is not fetched again.
        if (mainView == null) {
            LogUtils.debug("---------oncreateView  null-----------");
            mainView = inflater.inflate(R.layout.fragment_recomment_new,null,false);
            refresh = true;
            responseRecomment = new ResponseRecomment();
        }else {
            LogUtils.debug("---------oncreateView-  not null----------");
            refresh = false;
        }
        // A reused mainView may still be attached to the container it was last in. A view that has
        // a parent cannot be added to another one, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeView(mainView);
        }
        // Runs on every call, including reuse, so the adapters, listeners and loading dialog are
        // created again each time. The new adapters are empty until showRecomment fills them.
        initViews(mainView);
        return mainView;
    }

    private void initViews(View view){
        scrollView = (ScrollView)view.findViewById(R.id.sc_recommend_new);
        bandleViewpager = (AutoScrollViewPager) view.findViewById(R.id.vp_bandle_viewpagers);
        // The banner height is 64% of the screen width. For example, a 1080 px wide screen gives
        // (int)(1080 * 0.64) = 691 px.
        int height = (int) (getResources().getDisplayMetrics().widthPixels * 0.64F);
        bandleViewpager.getLayoutParams().height = height;
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        TextView tvRecommendDestination = (TextView) view.findViewById(R.id.rl_recommend_destination);
        TextView tvRecommendRoute = (TextView) view.findViewById(R.id.rl_recommend_route);
        TextView tvRecommendTravel = (TextView) view.findViewById(R.id.rl_recommend_travel);
        TextView tvYueBan = view.findViewById(R.id.rl_yueban);

        TextView tvMoreRoute = (TextView) view.findViewById(R.id.tv_recomment_more_route);
        TextView tvMoreDestination = (TextView) view.findViewById(R.id.tv_recomment_more_destination);
        TextView tvRecomentActivites = (TextView) view.findViewById(R.id.tv_recommend_activites);
        TextView tvExplorer = view.findViewById(R.id.tv_recommend_explorer);

        TextView tvIconScan = (TextView) view.findViewById(R.id.tv_recommend_scan);
        tvIconScan.setTypeface(FontUtils.getFont(getActivity()));

        bandleViewPagerIndicator = (CircleIndicator) view.findViewById(R.id.ci_bandle_indicators);
        bandleViewpagerAdapter = new RecmomentBandlePagerAdapter(getActivity());
        bandleViewpager.setAdapter(bandleViewpagerAdapter);
        bandleViewPagerIndicator.setViewPager(bandleViewpager);
        bandleViewpager.setSlideBorderMode(2);
        bandleViewpager.setStopScrollWhenTouch(true);
        loadingDialog = new LoadingDialog(getActivity(), R.style.LodingDialog,getString(R.string.isLoading));
        lvTips = (MyListView)view.findViewById(R.id.ml_recommend_tips);
        lvActivitys = (MyListView)view.findViewById(R.id.ml_recommentnew_activitys);
        gridView = (MyGridViewNotScroll)view.findViewById(R.id.mg_ns_recomment_destination);
        destinationAdapter = new RecommentDestinationAdapter(getActivity(),0);
        gridView.setAdapter(destinationAdapter);
        lvTips.setFocusable(false);
        tipsAdapter = new RecommentTipsAdapter(getActivity());
        lvTips.setAdapter(tipsAdapter);
        tvExplorer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToActivityUtils.startActivity(getActivity(), TrackSearchFilterActivity.class);
            }
        });
        tvYueBan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),TravelGroupActivity.class);
                startActivity(intent);
            }
        });
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The cast assumes tipsAdapter holds RecommentTripsBean items, which is the list
				// messageHandler gives it for what 0x00.
				RecommentTripsBean bean =(RecommentTripsBean) adapterView.getItemAtPosition(i);
				TripDetailActivityV2.start(getContext(),bean.trip_id,false);
			}
		});
        routeAdapter = new RecommentRouteAdapter(getActivity());
        lvActivitys.setAdapter(routeAdapter);
        
        lvActivitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The cast matches the ResponseTravelGroupListBean list that messageHandler gives
				// routeAdapter for what 0x03. The item's link opens in the web view with its
				// title.
				ResponseTravelGroupListBean bean = (ResponseTravelGroupListBean) adapterView.getItemAtPosition(i);
				WebViewWithToolBarActivity
						.navigationTo(getContext(),bean.link,bean.title);
			}
        });
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RecommentDestinationBean destination = (RecommentDestinationBean) adapterView.getItemAtPosition(i);
                // The string id is parsed to a long for the placeId extra. A non-numeric id makes
                // Long.parseLong throw NumberFormatException.
                startActivity(new Intent(getActivity(), PlaceDetailActivity.class).putExtra("from","List").putExtra("placeId",Long.parseLong(destination.id)));
            }
        });

        tvRecommendDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToActivityUtils.startActivity(getActivity(), DestinationActivity.class);
            }
        });
        // The section title and its "more" link open the same screen. The route title and
        // tvMoreRoute below likewise both open HotAndNearByActivity.
        tvMoreDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToActivityUtils.startActivity(getActivity(), DestinationActivity.class);
            }
        });
        tvRecommendRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToActivityUtils.startActivity(getActivity(),HotAndNearByActivity.class);
            }
        });
        tvMoreRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToActivityUtils.startActivity(getActivity(),HotAndNearByActivity.class);
            }
        });
        tvRecommendTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvRecomentActivites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Scrolls to the top after setup, which also covers a reused view that was left scrolled
        // down.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner auto-scrolls only while the fragment is started. onStop stops it again.
        bandleViewpager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        bandleViewpager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the loading dialog before the view is torn down, so it does not stay open
        // while a request is still running.
        loadingDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("----------onActivityCreate-----------");
        // refresh comes from onCreateView. A newly inflated view fetches from the network, and a
        // reused view is redrawn from the cached response.
        if (refresh) {
            LogUtils.debug("---------oncreateView   refresh-----------");
            loadRecommendList();
        }else {
            LogUtils.debug("---------oncreateView-   not refresh----------");
            if (responseRecomment != null) {
                showRecomment(responseRecomment);
            }
        }
    }

	/**
	 * Called from onActivityCreated and onRefresh. It shows the loading dialog and then subscribes
	 * to the request. onFinish dismisses the dialog, and on success the inner showRecomment caches
	 * the response and draws it.
	 */
	private void loadRecommendList(){
        loadingDialog.show();
        SixfootFactory.getService(IServicePlace.class)
                .getRecommentList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object response) {
                        showRecomment((ResponseRecomment) response);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.debug("------------recommentNewFrgment  onFinish------");
                        loadingDialog.dismiss();
                    }

                    // Ignores a null response or null data. Otherwise it caches the response even
                    // when the view is gone, and draws it only while getView() is non-null. A
                    // response that arrives after onDestroyView is kept for the next redraw
                    // instead of touching detached views.
                    public void showRecomment(ResponseRecomment recomment){
                        if (recomment == null || recomment.data == null) {
                            return;
                        }
                        // Logs the route activity count. data.activitys2 must be non-null here, or
                        // size() throws.
                        LogUtils.debug("------------------" + recomment.data.activitys2.size()+ " ----------size  10  -- 8 %   1/3  0.5");
                        responseRecomment = recomment;
                        if (getView() == null) {
                            return;
                        }
                        // Qualified with RecommendNewFragment.this because the plain name would
                        // resolve to this same inner method and call itself.
                        RecommendNewFragment.this.showRecomment(responseRecomment);
                        loadingDialog.dismiss();
                    }

                });


    }

    /**
     * Fills the banner and destination grid at once. The trips and route lists are posted to
     * messageHandler, so they are set on a later main-loop pass after this returns. Null data
     * leaves every view as it was. Callers always pass a non-null recomment.
     */
    private void showRecomment(ResponseRecomment recomment){
        if (recomment.data != null) {
            bandleViewpagerAdapter.setAdverts(recomment.data.advers);
            destinationAdapter.setData(recomment.data.dests);
            // Scrolls to 20 px from the top. Each handler case repeats this after its list
            // contents change height.
            scrollView.smoothScrollTo(0,20);
            Message msg = new Message();
            msg.obj = recomment.data.trips;
            msg.what = 0x00;
            messageHandler.sendMessage(msg);
            Message routeMsg = new Message();
            routeMsg.obj = recomment.data.activitys2;
            routeMsg.what = 0x03;
            messageHandler.sendMessage(routeMsg);
        }

    }

    // 0x00 carries the trip tips, 0x03 the route activities
    Handler messageHandler = new Handler(){
        // Overrides dispatchMessage rather than handleMessage. super.dispatchMessage runs first,
        // then the switch fills the adapter that matches msg.what, and any other code is ignored.
        // The unchecked casts depend on showRecomment putting the matching list type in msg.obj.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0x03:
                    routeAdapter.setItems((List<ResponseTravelGroupListBean>) msg.obj);
                    scrollView.smoothScrollTo(0,20);
                    break;
                case 0x00:
                    tipsAdapter.setItems((List<RecommentTripsBean>) msg.obj);
                    scrollView.smoothScrollTo(0,20);
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to super. A scanner result with null or empty contents does nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode, intent);
        if (result != null) {
            if (!TextUtils.isEmpty(result.getContents())) {
                if (isTripNavigationUrl(result.getContents())) {
                    long tripId = parseTripId(result.getContents());
                    // parseTripId returns 0 when no id was captured, so 0 means no trip screen is
                    // opened.
                    if( 0 != tripId ) {
                    	TripDetailActivityV2.start(getContext(),tripId,false);
                    }
                }else {
                    startActivity(new Intent(getContext(),QrCodeResultActivity.class).putExtra("qr",result.getContents()));

                }
            }

        }
        else {
            super.onActivityResult(requestCode,resultCode, intent);
        }
    }

    /**
     * Uses find(), so the link can appear anywhere inside the scanned text, not only as the whole
     * string.
     */
    private boolean isTripNavigationUrl(String url){
        Pattern p=Pattern.compile("http://trips\\.example/trip/\\d+/nav_to");
        Matcher m=p.matcher(url);
        boolean result=m.find();
        return result;
    }

    // the digits inside the trip navigation link are taken as the trip id
    private long parseTripId(String url){
        long tripId = 0;
        Pattern p=Pattern.compile("http://trips\\.example/trip/(\\d+)/nav_to");
        Matcher m=p.matcher(url);
        if (m.find()){
            tripId = Long.valueOf(m.group(1));
        }

        return tripId;
    }
    
    @Override
	public void onRefresh() {
    	// Clears the swipe spinner at once. Loading progress is then shown by the dialog that
    	// loadRecommendList opens.
    	refreshLayout.setRefreshing(false);
    	loadRecommendList();
	}
}
