/*
 * Runs the trip search screen: a text input, keyword history, hot keywords, search action rows, an
 * optional feed ad and handling of QR scan results. History lives in searchKeywords as one
 * comma-joined string. It is read from preferences in initViews and written back in onDestroy.
 * Every search request is pushed into searchSubject and debounced by one second. The observer then
 * saves the typed keyword to history and, for the "trip" type only, opens the results screen. Hot
 * keywords arrive from SearchHotKeywordImpl through the HotKeywordView callback showHotKeywords.
 */
package com.brivelin.sixfootPro.biz.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.logger.Logger;
import com.velneria.ads.AdRequestCallback;
import com.velneria.ads.AdsModel;
import com.velneria.ads.AdsV5Manager;
import com.velneria.ads.gdt.feed.GdtFeedAdRequest;
import com.velneria.ads.gdt.feed.TobidFeedAdRequest;
import com.velneria.ads.ui.AdsFeedExpressView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.QrCodeResultActivity;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.utils.RegexUtils;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.VipInfoManager;
import com.brivelin.sixfootPro.biz.search.adapter.SearchKeywordAdapter;
import com.brivelin.sixfootPro.biz.search.impl.SearchHotKeywordImpl;
import com.brivelin.sixfootPro.biz.search.result.ProSearchResultActivity;
import com.brivelin.sixfootPro.biz.search.view.HotKeywordView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索界面
 */

public class TripSearchActivity extends com.brivelin.sixfoot.lib.base.BaseActivity implements View.OnClickListener, HotKeywordView {

    /**
     * Joins history entries in the stored string, and each entry is followed by one separator,
     * e.g. "b,a,".
     */
    private static final String SEPARATOR = ",";
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.recyclerViewHistory)
    RecyclerView recyclerViewHistory;
    @BindView(R.id.tvHistoryEmpty)
    TextView tvHistoryEmpty;
    @BindView(R.id.tvSearchTrip)
    IconFontTextView tvSearchTrip;
    @BindView(R.id.tvSearchDestination)
    IconFontTextView tvSearchDestination;
    @BindView(R.id.tvSearchUser)
    IconFontTextView tvSearchUser;
    @BindView(R.id.llSearchActions)
    LinearLayout llSearchActions;
    @BindView(R.id.et_search)
    ClearableEditText etSearch;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.btnClearHistory)
    IconFontTextView btnClearHistory;
    @BindView(R.id.recyclerViewHotKeyword)
    RecyclerView recyclerViewHotKeyword;
    @BindView(R.id.mSearchAdsLayout)
    AdsFeedExpressView mSearchAdsLayout;
    @BindView(R.id.mSearchAdsLayout2)
    AdsFeedExpressView mSearchAdsLayout2;
    /**
     * Both adapters use this activity as their click listener, so a tap on a keyword in either
     * list lands in onClick.
     */
    private SearchKeywordAdapter historyAdapter;
    private SearchKeywordAdapter hotKeywordAdapter;

    /**
     * Holds the history newest first with a trailing separator; "" means no history.
     */
    private String searchKeywords;

    /**
     * Receives a search type, "trip" or "". Only the last value in each one-second quiet period
     * reaches the observer.
     */
    private Subject<String> searchSubject;

    private Disposable searchDisposable;

    public static void start(Context context) {
        Intent starter = new Intent(context, TripSearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pro_trip_search_activity);

        // Binding must happen before initViews and loadAds, because both read the bound view
        // fields.
        ButterKnife.bind(this);

        // 加载热搜关键词
        new SearchHotKeywordImpl(this).loadHotKeywords();

        initViews();


        loadAds();
    }

    private void initViews() {

        historyAdapter = new SearchKeywordAdapter();
        hotKeywordAdapter = new SearchKeywordAdapter();

        historyAdapter.setClickListener(this);
        hotKeywordAdapter.setClickListener(this);

        // An empty default means that a first launch starts with no history.
        searchKeywords = EasySharePreference.getPrefInstance(this).getString("searchKeyword", "");

        if (!TextUtils.isEmpty(searchKeywords)) {
            // split drops trailing empty strings, so "b,a," yields ["b","a"].
            historyAdapter.setKeywords(searchKeywords.split(SEPARATOR));
        }
        recyclerViewHistory.setLayoutManager(new GridLayoutManager(this, 4));


        recyclerViewHistory.setAdapter(historyAdapter);

        recyclerViewHotKeyword.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewHotKeyword.setAdapter(hotKeywordAdapter);

        if (TextUtils.isEmpty(searchKeywords)) {
            hideHistory();
        } else {
            showHistory();
        }

        searchSubject = PublishSubject.create();

        // debounce runs its timer on RxJava's computation scheduler, so observeOn brings onNext
        // back to the main thread before views are touched. If startSearch and openSearchPage are
        // both pushed within one second, only the later value is handled.
        searchDisposable = searchSubject.debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        onSearch(s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Reads etSearch when the debounce fires, not when the value was pushed, so
                    // the saved and searched text is whatever is typed at that moment.
                    public void onSearch(String type) {

                        // Text made only of spaces is neither saved to history nor searched.
                        if (etSearch.getText().toString().trim().length() == 0) {
                            return;
                        }

                        // Changes only the in-memory string; it reaches preferences in onDestroy.
                        saveSearchKeywords();
                        historyAdapter.setKeywords(searchKeywords.split(SEPARATOR));
                        historyAdapter.notifyDataSetChanged();
                        showHistory();

                        // A "" push from openSearchPage records history only, because that method
                        // has already opened the results itself.
                        if ("trip".equals(type)) {
                            ProSearchResultActivity.start(TripSearchActivity.this, etSearch.getText().toString(), 1);
                        }
                    }
                });

        // An OnKeyListener sees both the down and the up event of one key press, so Enter pushes
        // twice. The debounce merges the two pushes into one search.
        etSearch.setOnKeyListener((v, keyCode, event) -> onSearchKeyEvent(v, keyCode, event));


        etSearch.setOnTextChangeListener(s -> onSearchTextChanged(s));
    }

    /**
     * 关键词变化
     */
    private void onSearchTextChanged(CharSequence s) {
        // Tests the field's current text rather than s. A non-empty text fills the three action
        // rows with the keyword and shows them.
        if (etSearch.getText().length() > 0) {
            tvSearchTrip.setTextWithIcon(getString(R.string.searchTripWithIcon, etSearch.getText().toString()));
            tvSearchDestination.setTextWithIcon(getString(R.string.searchDestinationWithIcon, etSearch.getText().toString()));
            tvSearchUser.setTextWithIcon(getString(R.string.searchUserWithIcon, etSearch.getText().toString()));
            showSearchActions();
        } else {
            hideSearchActions();
        }
    }

    /**
     * 搜索事件
     */
    private boolean onSearchKeyEvent(View v, int keyCode, KeyEvent event) {
        // Returning true consumes Enter and Search, so the input does not handle those keys
        // itself.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            startSearch();
            return true;
        }
        return false;
    }


    /**
     * 保存搜索历史
     */
    private void saveSearchKeywords() {
        // Example with history "b,a," and typed "a": keyword becomes "a,". Then ",b,a," with ",a,"
        // replaced by "," gives ",b,", and dropping the first character leaves "b,". Prepending
        // gives "a,b,", so a repeated keyword moves to the front instead of appearing twice. With
        // empty history, "," has nothing to replace, becomes "", and the result is "a,".
        String keyword = etSearch.getText().toString() + SEPARATOR;
        searchKeywords = (SEPARATOR + searchKeywords).replace(SEPARATOR + keyword, SEPARATOR).substring(1);
        searchKeywords = keyword + searchKeywords;
        String[] strings = searchKeywords.split(SEPARATOR);
        // Beyond 12 entries, the string is cut where the oldest entry starts. Thirteen entries
        // become twelve, and the trailing separator is kept.
        if (strings.length > 12) {
            searchKeywords = searchKeywords.substring(0, searchKeywords.lastIndexOf(strings[strings.length - 1] + SEPARATOR));
        }

    }


    /**
     * 显示搜索功能
     */
    private void showSearchActions() {

        // Also makes the children visible again, which undoes hideSearchActions.
        llSearchActions.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        for (int i = 0; i < llSearchActions.getChildCount(); i++) {
            llSearchActions.getChildAt(i).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏搜索功能
     */
    private void hideSearchActions() {

        // Hides only the children; the container and the cancel button keep their current
        // visibility.
        for (int i = 0; i < llSearchActions.getChildCount(); i++) {
            llSearchActions.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void loadAds() {
        // The banner id and slot position both come from the AdsV5Manager singleton.
        String bannerId = AdsV5Manager.Companion.getInstance().getBannerId();
        int bannerPosition = AdsV5Manager.Companion.getInstance().getBannerPosition();

        // Without a banner id, or for a VIP user, no ad is requested, and both slots keep the
        // visibility set in the layout.
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }

        if (VipInfoManager.INSTANCE.isVip(this)) {
            return;
        }
        Logger.d((Object) ("【广告】loadAds: bannerId: " + bannerId));
        AdsModel adModel = new AdsModel();
        adModel.setSdkId(bannerId);
        adModel.setCount(1);
        // 按广告来源选择请求
        ("gdt".equals(AdsV5Manager.Companion.getInstance().getFlowSource())
                ? new GdtFeedAdRequest(adModel)
                : new TobidFeedAdRequest(adModel)).requestAd(this, new AdRequestCallback() {
            // The result can arrive after the activity has started finishing, and in that case it
            // is ignored.
            @Override
            public void onAdsLoaded(List<AdsModel> list) {
                if (isFinishing()) return;
                if (list != null && !list.isEmpty()) {
                    AdsFeedExpressView mAdsCardView;
                    // Position 0 uses the first slot; any other value uses the second.
                    if (bannerPosition == 0) {
                        mAdsCardView = mSearchAdsLayout;
                    } else {
                        mAdsCardView = mSearchAdsLayout2;
                    }

                    mAdsCardView.setVisibility(View.VISIBLE);
                    // An effectively final copy for the lambda, so that the close callback hides
                    // the same slot that was shown.
                    AdsFeedExpressView adsView = mAdsCardView;
                    mAdsCardView.bind(list.get(0),true,  () -> hideView(adsView));
                }
            }

            @Override
            public void onAdFailed(int errorCode, String errMsg) {
            }

            private void hideView(AdsFeedExpressView mAdsCardView) {
                mAdsCardView.setVisibility(View.GONE);
            }
        },null);
    }


    @OnClick({R.id.et_search, R.id.btnCancel, R.id.tvSearchTrip, R.id.tvSearchDestination, R.id.tvSearchUser, R.id.btn_back, R.id.btnClearHistory, R.id.llSearchActions})
    void onClickView(View view) {
        switch (view.getId()) {

            // A tap on the input opens the action panel and the cancel button without starting any
            // search.
            case R.id.et_search:
                btnCancel.setVisibility(View.VISIBLE);
                llSearchActions.setVisibility(View.VISIBLE);
                break;
            case R.id.btnClearHistory:
                // Clears history in memory and in the list; onDestroy then stores "".
                searchKeywords = "";
                historyAdapter.setKeywords((String[]) null);
                historyAdapter.notifyDataSetChanged();
                hideHistory();
                break;
            case R.id.btn_back:
                // The first back tap only closes an open action panel; the next tap leaves the
                // screen.
                if (llSearchActions.getVisibility() == View.VISIBLE) {
                    llSearchActions.setVisibility(View.GONE);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tvSearchDestination:
                openSearchPage(1);
                break;
            case R.id.tvSearchTrip:
                openSearchPage(2);
                break;
            case R.id.tvSearchUser:
                openSearchPage(3);
                break;
            case R.id.llSearchActions:
            // A tap on the panel container or on cancel collapses both and dismisses the keyboard.
            case R.id.btnCancel:
                btnCancel.setVisibility(View.GONE);
                llSearchActions.setVisibility(View.GONE);
                hideKeyboard();
                break;
        }

    }

    /** What the Enter/search key does: a trip search of the typed keyword. */
    public void startSearch() {
        // Repeated calls within one second collapse into a single search.
        searchSubject.onNext("trip");
    }

    /**
     * Results of the typed keyword: page 1 destination, 2 trip, 3 user (ProSearchResultActivity types 3, 1, 2).
     * Pushing "" saves history after the debounce without opening results a second time.
     */
    public void openSearchPage(int page) {
        searchSubject.onNext("");
        ProSearchResultActivity.start(this, etSearch.getText().toString(), page == 1 ? 3 : page - 1);
    }

    public View getSearchInputView() {
        return etSearch;
    }

    private void hideKeyboard() {
        InputMethodManager cm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so the soft keyboard opened for etSearch is the one
        // closed.
        cm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    /**
     * 隐藏历史记录
     */
    private void hideHistory() {
        // Leaves tvHistoryEmpty in whatever state it already has, while showHistory always hides
        // it.
        btnClearHistory.setVisibility(View.GONE);
        recyclerViewHistory.setVisibility(View.GONE);
    }

    /**
     * 显示历史记录
     */
    private void showHistory() {
        btnClearHistory.setVisibility(View.VISIBLE);
        tvHistoryEmpty.setVisibility(View.GONE);
        recyclerViewHistory.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending debounced value from calling onSearch after the views are
        // gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // apply writes the history to preferences asynchronously, and it runs even when the
        // subscription was never created.
        EasySharePreference.getEditorInstance(this).putString("searchKeyword", searchKeywords).apply();
    }

    /**
     * Loading and empty states from the hot keyword loader are ignored on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onClick(View v) {
        // A keyword tap copies that keyword into the input; it does not start a search by itself.
        if (v.getId() == R.id.tvKeyword) {
            TextView textView = (TextView) v;
            etSearch.setText(textView.getText());
        }
    }

    @Override
    public void showHotKeywords(String[] keywords) {
        hotKeywordAdapter.setKeywords(keywords);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not belong to the scanner, and
        // those go to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
            String url = scanResult.getContents();
            // A matching trip link opens the trip detail for the extracted id. Any other non-empty
            // scan is shown by QrCodeResultActivity under the "qr" extra.
            if (isTripUrl(url)) {
                if (url.contains("trip")) {
                    TripDetailActivityV2.start(this, RegexUtils.extractTripId(url), false);
                }
            } else {
                startActivity(new Intent(this, QrCodeResultActivity.class)
                        .putExtra("qr", scanResult.getContents()));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 判断扫码返回的是否为轨迹网址
     */
    private boolean isTripUrl(String string) {

        // Two patterns are tried in turn, and find accepts a match anywhere in the scanned text.
        Pattern pattern = Pattern.compile("http://trails\\.example/trip/\\d+/nav_to");
        Matcher matcher = pattern.matcher(string);
        boolean b = matcher.find();
        if (b) {
            return true;
        }
        pattern = Pattern.compile("http://www\\.trails\\.example/mobile/trip/\\d+/");
        matcher = pattern.matcher(string);
        return matcher.find();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like btn_back: an open action panel is closed first, and the
        // event is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llSearchActions.getVisibility() == View.VISIBLE) {
                llSearchActions.setVisibility(View.GONE);
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
