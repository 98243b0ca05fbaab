/*
 * Shows search results for a keyword and a search mode passed through the start intent. A bar of
 * four filter buttons (region, type, filter, order) each opens a panel above the results. onCreate
 * binds views, starts location updates, sets the title, creates the filter list adapters for the
 * mode and asks a TripSearchImpl presenter for data. Filter data stored by showSearchResult fills
 * those adapters. Each filter choice updates fields such as regionId, orderKey, typeKey,
 * difficulty and the two flags. A confirm or list-item click then runs checkPermissionThenSearch,
 * which builds searchParams and hands them to the HomePageFragment inside searchResultContainer.
 * The first search is posted to run after that fragment's transaction has been committed.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.SearchFilterBean;
import com.brivelin.sixfootPro.biz.homepage.HomePageFragment;
import com.brivelin.sixfootPro.biz.search.adapter.SearchCountryFilterAdapter;
import com.brivelin.sixfootPro.biz.search.adapter.SearchOrderFilterAdapter;
import com.brivelin.sixfootPro.biz.search.adapter.SearchProvinceFilterAdapter;
import com.brivelin.sixfootPro.biz.search.adapter.SearchTypeFilterAdapter;
import com.brivelin.sixfootPro.biz.search.impl.TripSearchImpl;
import com.brivelin.sixfootPro.biz.search.presenter.TripSearchPresenter;
import com.brivelin.sixfootPro.biz.search.view.SearchResultView;
import com.brivelin.v2.PermissionManager;
import com.brivelin.v2.utils.LocationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProSearchResultActivity extends BaseToolbarActivity implements View.OnClickListener, SearchResultView {
    /**
     * This field and the other view fields are filled by ProSearchResultActivity$$ViewBinder
     * during ButterKnife.bind in onCreate. They stay null before that call.
     */
    RecyclerView recyclerProvince;
    RecyclerView recyclerCounty;
    RadioButton rdbInside;
    RadioButton rdbOutside;
    RadioGroup rdgRegion;

    LinearLayout rdgFilter;
    LinearLayout llRegion;
    Button rdbFilterRegion;
    Button rdbFilterType;
    Button rdbFilterFilter;
    Button rdbFilterOrder;

    RecyclerView recyclerType;
    RecyclerView recyclerOrder;
    LinearLayout llFilterType;
    LinearLayout llFilterOrder;

    RadioButton rdbDifficultEasy;
    RadioButton rdbDifficultNormal;
    RadioButton rdbDifficultHard;
    RadioButton rdbDifficultHarder;
    RadioButton rdbDifficultExpert;
    RadioButton rdbDifficultAll;
    RadioGroup llDifficult;
    Button btnResetFilter;
    Button btnConfirm;
    LinearLayout llFilter;
    CheckBox cbxOnlyRecommend;
    CheckBox cbxOnlyContainPic;
    FrameLayout searchResultContainer;
    /**
     * Not bound from the layout; it is created and attached in setupResultFragment, and every
     * search is delivered to it.
     */
    HomePageFragment resultFragment;
    RadioButton rdbTheWorld;

    //查询参数
    private int searchMode;
    /**
     * Also used as the index into filterBean.region. This means region list entry 0 is read for
     * the world, entry 1 for domestic and entry 2 for abroad.
     */
    private int regionLevel = 0;    // 查询级别:0, 全球;1,国内;2,国外
    /**
     * -1 means no region is chosen. fillSearchParams sends the region only when the value is 0 or
     * more.
     */
    private int regionId = -1; // 筛选中 地区 的id
    /**
     * A null or empty value leaves the matching parameter out of the search. The two keys are
     * index 0 of the chosen order or activity entry.
     */
    private String orderKey, typeKey, difficulty;
    /**
     * Sent as "1" only when true; when false the parameter is omitted rather than sent as "0".
     */
    private boolean recommendedOnly;
    private boolean withPicsOnly;
    /**
     * Created once in onCreate and reused. fillSearchParams clears and refills it before each
     * search, and the same map object is passed to resultFragment.
     */
    private Map<String, String> searchParams;
    private SearchProvinceFilterAdapter provinceAdapter;
    private SearchCountryFilterAdapter countryAdapter;
    private SearchTypeFilterAdapter typeAdapter;
    private SearchOrderFilterAdapter orderAdapter;
    /**
     * Stays null until showSearchResult runs. onRegionChecked returns early while it is null, but
     * the item handlers in onClick read it directly and so depend on the data having arrived.
     */
    private SearchFilterBean filterBean;


    /**
     * Puts the keyword under "k" and the search type under "st"; onCreate and getKeyword read both
     * back. onCreate handles types 1, 2 and 3 specially.
     */
    public static void start(Context context,String keyword,int searchType){
        Intent intent = new Intent(context,ProSearchResultActivity.class);
        intent.putExtra("k",keyword);
        intent.putExtra("st",searchType);
        context.startActivity(intent);

    }

    @Override
    protected int setContentViewWithToolbar() {
        // Layout id that the base toolbar activity uses for this screen's content.
        return R.layout.pro_trip_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every view field used below is null until this call, so binding comes before any of them
        // is touched.
        ButterKnife.bind(this);
        showBack();
        // Starting location updates this early gives doSearch a chance of finding a last location.
        // The updates are stopped again in onDestroy.
        LocationHelper.INSTANCE.startLocation();

        // 解析参数
        searchMode = getIntent().getExtras().getInt("st");

        // Mode 1 means trips, 3 destinations and 2 users. Any other mode leaves the name empty, so
        // the title may come out blank.
        String searchTypeName = "";
        if (searchMode == 1) {
            searchTypeName = "行程";
        }
        else if (searchMode == 3) {
            searchTypeName = "目的地";
        }
        else if (searchMode == 2) {
            searchTypeName = "用户";
        }

        // Without a keyword the title is just the type name. With keyword "abc" in mode 3 it
        // becomes “abc”相关目的地.
        if (TextUtils.isEmpty(getKeyword())) {
            setTitle(String.format(Locale.getDefault(), "%s", searchTypeName));
        }
        else {
            setTitle(String.format(Locale.getDefault(), "“%s”相关%s", getKeyword(), searchTypeName));
        }

        // 加载筛选框的结构
        TripSearchPresenter presenter = new TripSearchImpl(this);
        // Destination mode gets province, country and order adapters but no type adapter, so
        // typeAdapter stays null here. showSearchResult only touches typeAdapter in mode 1.
        if (searchMode == 3) {
            // 目的地没有类型和筛选
            provinceAdapter = new SearchProvinceFilterAdapter(this);
            countryAdapter = new SearchCountryFilterAdapter(this);
            orderAdapter = new SearchOrderFilterAdapter(this);

            recyclerProvince.setAdapter(provinceAdapter);
            recyclerCounty.setAdapter(countryAdapter);
            recyclerOrder.setAdapter(orderAdapter);
            // Destination mode calls loadMoreTrips while trip mode calls searchTrips. The type and
            // filter buttons are hidden because this mode has neither list.
            presenter.loadMoreTrips();
            rdbFilterType.setVisibility(View.GONE);
            rdbFilterFilter.setVisibility(View.GONE);
        }
        else if (searchMode == 1) {
            // 行程需要多维度查询
            provinceAdapter = new SearchProvinceFilterAdapter(this);
            countryAdapter = new SearchCountryFilterAdapter(this);
            typeAdapter = new SearchTypeFilterAdapter(this);
            orderAdapter = new SearchOrderFilterAdapter(this);

            recyclerProvince.setAdapter(provinceAdapter);
            recyclerCounty.setAdapter(countryAdapter);
            recyclerType.setAdapter(typeAdapter);
            recyclerOrder.setAdapter(orderAdapter);
            // Trip mode wires all four filter lists; it is the only mode that creates typeAdapter.
            presenter.searchTrips();
        }
        else {
            // 其他类型没有筛选
            rdgFilter.setVisibility(View.GONE);
        }
        // The map must exist before setupResultFragment posts the first search, which fills it.
        searchParams = new HashMap<>();
        // Runs once to append the closed-state string resource to each button label.
        // refreshButtonText later recovers the label by splitting on the first space, so labels
        // must not contain a space.
        updateFilterTexts();
        bindRegionListeners();
        // Runs last so the views, adapters and parameter map it relies on are already set up.
        setupResultFragment();
    }

    private void setupResultFragment() {
        resultFragment = HomePageFragment.newInstance(searchMode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.searchResultContainer, resultFragment, HomePageFragment.class.getName());
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        // In that case the transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
        // Posting defers the first search until after the fragment transaction has had its turn on
        // the main thread, since commit only schedules it. Without the post, applySearch could
        // reach a fragment that has not been attached yet.
        searchResultContainer.post(this::checkPermissionThenSearch);
    }

    /**
     * Both groups report a change of selection rather than a click, so they use checked-change
     * listeners instead of the binder's click wiring.
     */
    private void bindRegionListeners() {
        rdgRegion.setOnCheckedChangeListener(this::onRegionChecked);
        llDifficult.setOnCheckedChangeListener(this::onDifficultyChecked);
    }

    private void onRegionChecked(RadioGroup group, int checkedId) {
        // Until region data has arrived there is no list to index, so a change of tab is ignored
        // and regionLevel keeps its old value.
        if (filterBean == null || CollectionUtils.isEmpty(filterBean.region)) {
            return;
        }
        // Maps the checked tab to a level: for example rdbOutside gives 2, so
        // filterBean.region.get(2) is used below. An id that matches no tab keeps the previous
        // level.
        if (checkedId == R.id.rdbInside) {
            regionLevel = 1;
        } else if (checkedId == R.id.rdbOutside) {
            regionLevel = 2;
        } else if (checkedId == R.id.rdbTheWorld) {
            regionLevel = 0;
        }
        // The province list shows the subs of the chosen level, and the country list shows the
        // subs of that level's first province. The region list therefore needs at least
        // regionLevel + 1 entries, each with at least one sub.
        provinceAdapter.setRegions(filterBean.region.get(regionLevel).subs);
        countryAdapter.setRegions(filterBean.region.get(regionLevel).subs.get(0).subs);
    }

    private void onDifficultyChecked(RadioGroup group, int checkedId) {
        // The chosen string is sent as the "difficulty" parameter; "all" is sent too, as an
        // ordinary value. An unmatched id leaves the previous value in place.
        switch (checkedId) {
            case R.id.rdb_difficult_easy:
                difficulty = "easy";
                break;
            case R.id.rdb_difficult_normal:
                difficulty = "normal";
                break;
            case R.id.rdb_difficult_hard:
                difficulty = "hard";
                break;
            case R.id.rdb_difficult_harder:
                difficulty = "harder";
                break;
            case R.id.rdb_difficult_expert:
                difficulty = "expert";
                break;
            case R.id.rdb_difficult_all:
                difficulty = "all";
                break;
            default:
                break;
        }
    }

    private void updateFilterTexts() {
        rdbFilterRegion.setText(String.format(Locale.getDefault(), "%s %s", rdbFilterRegion.getText(), getString(com.velneria.ads.R.string.bi)));
        rdbFilterType.setText(String.format(Locale.getDefault(), "%s %s", rdbFilterType.getText(), getString(com.velneria.ads.R.string.bi)));
        rdbFilterFilter.setText(String.format(Locale.getDefault(), "%s %s", rdbFilterFilter.getText(), getString(com.velneria.ads.R.string.bi)));
        rdbFilterOrder.setText(String.format(Locale.getDefault(), "%s %s", rdbFilterOrder.getText(), getString(com.velneria.ads.R.string.bi)));
    }

    private void checkPermissionThenSearch() {
        // When permission is already granted the search runs at once. Otherwise only the dialog is
        // shown, and the search happens later in onRequestPermissionsResult if the user grants it.
        if (PermissionManager.INSTANCE.hasLocationPermission(this)) {
            doSearch();
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_privacy2, null);
        // The dialog cannot be cancelled, so the user must press one of its two buttons.
        new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("取消", ProSearchResultActivity::ignoreDialog)
                .setPositiveButton("开启权限", this::requestLocationPermission)
                .show();
    }

    /**
     * The negative button only dismisses the dialog; no search runs afterwards.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    private void requestLocationPermission(DialogInterface dialog, int which) {
        // Request code 124 must match the check in onRequestPermissionsResult, or granting will
        // not start a search.
        PermissionManager.INSTANCE.requestLocationPermission(this, 124);
    }

    private void doSearch() {
        fillSearchParams();
        // May be null when no location fix exists yet. The search then goes out without
        // coordinates rather than waiting.
        Location location = LocationHelper.INSTANCE.getLastLocation();
        if (location != null) {
            searchParams.put("latitude", String.valueOf(location.getLatitude()));
            searchParams.put("longitude", String.valueOf(location.getLongitude()));
        }
        // The fragment receives the mode with the parameters, so it can tell what kind of result
        // to request.
        resultFragment.applySearch(searchParams, searchMode);
    }

    /**
     * 获取查询关键字
     */
    private String getKeyword(){
        String keyword = getIntent().getStringExtra("k");
        // A missing extra becomes an empty string, so callers can test with TextUtils.isEmpty and
        // never see null.
        if (keyword == null) {
            keyword = "";
        }
        return keyword;
    }

    @Override
    public void showSearchResult(SearchFilterBean filterBean) {
        this.filterBean = filterBean;
        if (searchMode == 1) {
            // Only trip mode has a type adapter, so the activity list is applied only in mode 1.
            typeAdapter.setItems(filterBean.activity);
        }
        // The two tab labels read entries 1 and 2, so they are set only when the region list has
        // more than two entries.
        if (!CollectionUtils.isEmpty(filterBean.region) && filterBean.region.size() > 2) {
            rdbInside.setText(filterBean.region.get(1).name);
            rdbOutside.setText(filterBean.region.get(2).name);
        }
        if (!CollectionUtils.isEmpty(filterBean.region)) {
            // The province list is filled for the current regionLevel, which starts at 0. The
            // country list stays empty until a province is clicked or the region tab changes.
            provinceAdapter.setRegions(filterBean.region.get(regionLevel).subs);
        }
        // The order adapter exists in both filter modes, 1 and 3.
        orderAdapter.setItems(filterBean.order);
    }

    void onClickRadioButton(View view) {
        // 关闭所有展开的控件
        hideFilterPanels();
        // Every panel is hidden first, so only the clicked button's panel can be visible
        // afterwards. For example, with region open, tapping type hides region's panel, selects
        // type, shows its panel and unselects the other three buttons.
        switch (view.getId()) {
            case R.id.rdbFilterRegion:
                // Toggling means a second tap on the same button unselects it, and its panel stays
                // hidden.
                rdbFilterRegion.setSelected(!rdbFilterRegion.isSelected());
                refreshButtonText(rdbFilterRegion);
                llRegion.setVisibility(
                        rdbFilterRegion.isSelected() ? View.VISIBLE : View.GONE);
                rdbFilterType.setSelected(false);
                rdbFilterFilter.setSelected(false);
                rdbFilterOrder.setSelected(false);
                break;

            case R.id.rdbFilterType:
                rdbFilterType.setSelected(!rdbFilterType.isSelected());
                refreshButtonText(rdbFilterType);
                llFilterType.setVisibility(
                        rdbFilterType.isSelected() ? View.VISIBLE : View.GONE);
                rdbFilterRegion.setSelected(false);
                rdbFilterFilter.setSelected(false);
                rdbFilterOrder.setSelected(false);
                break;

            case R.id.rdbFilterFilter:
                rdbFilterFilter.setSelected(!rdbFilterFilter.isSelected());
                refreshButtonText(rdbFilterFilter);
                llFilter.setVisibility(
                        rdbFilterFilter.isSelected() ? View.VISIBLE : View.GONE);
                rdbFilterRegion.setSelected(false);
                rdbFilterType.setSelected(false);
                rdbFilterOrder.setSelected(false);
                break;

            case R.id.rdbFilterOrder:
                rdbFilterOrder.setSelected(!rdbFilterOrder.isSelected());
                refreshButtonText(rdbFilterOrder);
                llFilterOrder.setVisibility(
                        rdbFilterOrder.isSelected() ? View.VISIBLE : View.GONE);
                rdbFilterRegion.setSelected(false);
                rdbFilterType.setSelected(false);
                rdbFilterFilter.setSelected(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startLocation in onCreate so location updates stop when the screen is
        // destroyed.
        LocationHelper.INSTANCE.stopLocation();
    }

    private void refreshButtonText(Button button) {
        if (button.isSelected()) {
            // Keeps the label before the first space and re-appends one of two string resources:
            // bh when the button is selected, bi when it is not.
            String text = button.getText().toString().split(" ")[0];
            button.setText(String.format(Locale.getDefault(), "%s %s", text, getString(com.velneria.ads.R.string.bh)));
        }
        else {
            String text = button.getText().toString().split(" ")[0];
            button.setText(String.format(Locale.getDefault(), "%s %s", text, getString(com.velneria.ads.R.string.bi)));
        }
    }

    /**
     * Used before opening a panel and after a choice, so the four panels are never left open
     * together.
     */
    private void hideFilterPanels() {
        llRegion.setVisibility(View.GONE);
        llFilterType.setVisibility(View.GONE);
        llFilterOrder.setVisibility(View.GONE);
        llFilter.setVisibility(View.GONE);
    }

    void onClickViews(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                // Closes the panels and unselects the buttons without changing their labels, then
                // searches with whatever filter fields are currently set.
                hideFilterPanels();
                clearFilterSelection();
                checkPermissionThenSearch();
                break;

            case R.id.btnResetFilter:
                // Reset clears only the filter panel's own choices: both checkboxes and the
                // difficulty. Region, type and order stay as they were, and no search runs until
                // confirm.
                cbxOnlyContainPic.setChecked(false);
                cbxOnlyRecommend.setChecked(false);
                withPicsOnly = false;
                recommendedOnly = false;
                // Every radio child is unchecked before child 0 is checked. Checking child 0 goes
                // through the group's listener, so difficulty becomes the value mapped for that
                // button. The cast requires the group's first child to be a RadioButton.
                for (int i = 0; i < llDifficult.getChildCount(); i++) {
                    if (llDifficult.getChildAt(i) instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) llDifficult.getChildAt(i);
                        radioButton.setChecked(false);
                    }
                }
                RadioButton defaultButton = (RadioButton) llDifficult.getChildAt(0);
                defaultButton.setChecked(true);
                break;

            case R.id.cbxOnlyContainPic:
                // The checkbox has already toggled when its click arrives, so isChecked is the new
                // state. The flag takes effect only at the next search.
                withPicsOnly = cbxOnlyContainPic.isChecked();
                break;

            case R.id.cbxOnlyRecommend:
                recommendedOnly = cbxOnlyRecommend.isChecked();
                break;

            // The four dummy views close every panel and return all four buttons to their
            // unselected labels.
            case R.id.viewDummy1:
            case R.id.viewDummy2:
            case R.id.viewDummy3:
            case R.id.viewDummy4:
                hideFilterPanels();
                rdbFilterRegion.setSelected(false);
                rdbFilterType.setSelected(false);
                rdbFilterFilter.setSelected(false);
                rdbFilterOrder.setSelected(false);
                refreshButtonText(rdbFilterRegion);
                refreshButtonText(rdbFilterType);
                refreshButtonText(rdbFilterFilter);
                refreshButtonText(rdbFilterOrder);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryItem:
                // Country items carry their position and their Region under two keyed tags, while
                // the other item types use the plain tag for their position.
                int position = Integer.parseInt(v.getTag(com.velneria.ads.R.id.zx).toString());
                SearchFilterBean.Region region = (SearchFilterBean.Region) v.getTag(com.velneria.ads.R.id.dT);
                regionId = region.region_id;
                countryAdapter.setSelectedPosition(position);

                // Position 0 labels the button with the currently selected province's name; any
                // other position uses the clicked region's name. regionId comes from the clicked
                // region in both cases.
                if (position == 0) {
                    rdbFilterRegion.setText(String.format(Locale.getDefault(), "%s %s",
                            filterBean.region.get(regionLevel).subs.get(provinceAdapter.getSelectedPosition()).name,
                            getString(com.velneria.ads.R.string.bi)));
                }
                else {
                    rdbFilterRegion.setText(String.format(Locale.getDefault(), "%s %s",
                            region.name,
                            getString(com.velneria.ads.R.string.bi)));
                }
                llRegion.setVisibility(View.GONE);
                // Closing the panel, unselecting the buttons and searching is the same ending
                // shared by the order and type items.
                clearFilterSelection();
                checkPermissionThenSearch();
                break;

            case R.id.tvOrderItem:
                int orderItemPosition = Integer.parseInt(v.getTag().toString());
                // Each order entry is a list with the key to send at index 0 and the label to show
                // at index 1. For example, entry ["hot", "Hottest"] sends order=hot and shows
                // Hottest.
                orderKey = filterBean.order.get(orderItemPosition).get(0);
                rdbFilterOrder.setText(String.format(Locale.getDefault(), "%s %s",
                        filterBean.order.get(orderItemPosition).get(1),
                        getString(com.velneria.ads.R.string.bi)));
                orderAdapter.setSelectedPosition(orderItemPosition);
                llFilterOrder.setVisibility(View.GONE);
                clearFilterSelection();
                checkPermissionThenSearch();
                break;

            case R.id.tvProvinceItem:
                int provinceItemPosition = Integer.parseInt(v.getTag().toString());
                // regionId is set to the province even when it has sub-regions. A later search
                // without a country pick therefore filters by the province.
                regionId = filterBean.region.get(regionLevel).subs.get(provinceItemPosition).region_id;
                provinceAdapter.setSelectedPosition(provinceItemPosition);
                List<SearchFilterBean.Region> subs = filterBean.region.get(regionLevel).subs.get(provinceItemPosition).subs;
                // 如果没有二级菜单，直接提交搜索
                if (CollectionUtils.isEmpty(subs)) {
                    // A province with no sub-regions closes the panel and searches at once.
                    // Otherwise the panel stays open so the user can pick a second-level region.
                    llRegion.setVisibility(View.GONE);
                    rdbFilterRegion.setText(String.format(Locale.getDefault(), "%s %s",
                            filterBean.region.get(regionLevel).subs.get(provinceItemPosition).name,
                            getString(com.velneria.ads.R.string.bi)));
                    clearFilterSelection();
                    checkPermissionThenSearch();
                }
                // Runs in both cases, so an empty list clears the country column, and the first
                // entry is marked as selected.
                countryAdapter.setRegions(subs);
                countryAdapter.setSelectedPosition(0);
                break;

            case R.id.tvTypeItem:
                int typeItemPosition = Integer.parseInt(v.getTag().toString());
                // Activity entries have the same shape as order entries: key at index 0, label at
                // index 1.
                typeKey = filterBean.activity.get(typeItemPosition).get(0);
                rdbFilterType.setText(String.format(Locale.getDefault(), "%s %s",
                        filterBean.activity.get(typeItemPosition).get(1),
                        getString(com.velneria.ads.R.string.bi)));
                typeAdapter.setSelectedPosition(typeItemPosition);
                llFilterType.setVisibility(View.GONE);
                clearFilterSelection();
                checkPermissionThenSearch();
                break;
        }
    }

    private void fillSearchParams() {
        // Cleared first so that a filter unset since the last search does not linger. For example,
        // regionId -1, difficulty "hard" and recommendedOnly true produce keyword, difficulty=hard
        // and recommended=1 only.
        searchParams.clear();
        // 关键字和地区
        searchParams.put("keyword", getKeyword());
        // A region id of 0 is still sent; only negative ids such as the initial -1 are left out.
        if (regionId >= 0) {
            searchParams.put("region", String.valueOf(regionId));
        }
        if (!TextUtils.isEmpty(orderKey)) {
            searchParams.put("order", orderKey);
        }
        if (!TextUtils.isEmpty(typeKey)) {
            searchParams.put("activity", typeKey);
        }
        if (!TextUtils.isEmpty(difficulty)) {
            searchParams.put("difficulty", difficulty);
        }
        if (recommendedOnly) {
            searchParams.put("recommended", "1");
        }
        if (withPicsOnly) {
            searchParams.put("with_pics", "1");
        }
    }

    /**
     * Unselects the four buttons but leaves their labels and panel visibility alone; callers
     * handle those separately.
     */
    private void clearFilterSelection() {
        rdbFilterRegion.setSelected(false);
        rdbFilterFilter.setSelected(false);
        rdbFilterType.setSelected(false);
        rdbFilterOrder.setSelected(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 124 matches the request made from the dialog. The search runs unless the first
        // result is a denial, and it also skips an empty result array.
        if (requestCode == 124 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            doSearch();
        }
    }
}
