/*
 * Shows a paged, pull-to-refresh list of travel group activities that the user can filter by date
 * range and destination city through two popups. The filter state lives in explorer: its type
 * picks one of four server queries in loadTravelList, and beginTime, endTime and cityName supply
 * their arguments. Each load appends the page it receives to travelList, so every path that starts
 * a new query clears travelList first. The city popup's data comes from a separate request started
 * in onCreate. An EventBus event with refresh 0 sets the filter type back to 0 and reloads.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.travel.TravelDetailNewActivity;
import com.brivelin.sixfoot.adapters.TravelListAdapter;
import com.brivelin.sixfoot.adapters.travel.SelectDateAdapter;
import com.brivelin.sixfoot.adapters.travel.ShiListAdapter;
import com.brivelin.sixfoot.adapters.travel.ZoneListAdapter;
import com.brivelin.sixfoot.beans.events.EventTravelDetailRefreshList;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.beans.travel.SelectDate;
import com.brivelin.sixfoot.beans.travel.SelectDestinationProvince;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.brivelin.sixfoot.beans.travel.travelgroup.ExplorerBean;
import com.brivelin.sixfoot.http.response.ResponseGetTravelGroupList;
import com.brivelin.sixfoot.http.response.ResponseGetTravelRegion;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.showutil.SixFootViewUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.showutil.xlistview.XListView;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TravelGroupActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

  /**
   * Assigned by ButterKnife.bind in onCreate and nulled again when onDestroy unbinds.
   */
  XListView xl_sample;
  RelativeLayout rl_sample_xlistview;
  TextView tv_travelgroup_noactivities;

  /**
   * Kept from onCreate so that onDestroy can release the bound view fields.
   */
  Unbinder unbinder;

  // 用于存放活动列表的信息
  List<ResponseTravelGroupListBean> travelList = new ArrayList<>();

  /**
   * Receives the whole accumulated travelList on every showTravelList call.
   */
  private TravelListAdapter travelListAdapter;

  /**
   * One popup serves both filters: ensurePopupWindow creates it once, and showPopupBelow puts in
   * the date or the destination view each time.
   */
  PopupWindow popupWindow;
  private View datePopupView;
  private View destinationPopupView;
  private SelectDateAdapter dateAdapter;
  private ShiListAdapter shiListAdapter;
  /**
   * Built once in onCreate and reused by every date popup, so its selected flags keep the last
   * chosen row across openings.
   */
  private List<SelectDate> dateOptions;
  private RadioButton destinationRadio;
  private RadioButton dateRadio;

  /**
   * pageIndex is zero-based: onRefresh sets it to 0 and onLoadMore increments it before loading.
   * pageSize is also the full-page threshold that showTravelList tests.
   */
  private int pageIndex;
  private int pageSize;

  /**
   * loadRegions replaces this with the first region's sub list, with an "全部" row of id -1 at index
   * 0; before that response arrives the city popup lists nothing.
   */
  public List<ResponseReginBean> regionList = new ArrayList<>();

  /**
   * Filter state: type 0 is unfiltered, 1 is by city (with dates if beginTime is nonzero), and 2
   * is by dates (with city if cityName is set). Times are epoch seconds, and 0 means no date
   * filter.
   */
  ExplorerBean explorer;

  /**
   * Order matters: views are bound before initListView configures xl_sample, and dateOptions
   * exists before the date button can open its popup.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("约伴");
    showBack();

    unbinder = ButterKnife.bind(this);

    // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
    EventBus.getDefault().register(this);

    explorer = new ExplorerBean();
    explorer.type = 0;

    dateOptions = buildDateOptions();

    initListView();
    initFilterButtons();

    // Both requests are asynchronous and independent; regions only feed the destination popup.
    loadTravelList();
    loadRegions();
  }

  /**
   * Chooses the request from explorer.type. For example, type 2 with beginTime set and cityName
   * set calls loadTravelListByDateAndCity, and type 2 without a city calls loadTravelListByDate.
   * Type 1 with beginTime 0 queries by city alone.
   */
  private void loadTravelList() {
    // Hidden again in each request's onFinish, and also right after a successful page is shown.
    showLoadingDialog();

    if (explorer.type == 0) {
      loadAllTravelList();
    } else if (1 == explorer.type) {
      if (explorer.beginTime != 0 && explorer.beginTime != 0) {
        loadTravelListByDateAndCity(explorer.beginTime, explorer.endTime, explorer.cityName);
      } else {
        loadTravelListByCity(explorer.cityName);
      }
    } else if (2 == explorer.type) {
      if (!TextUtils.isEmpty(explorer.cityName)) {
        loadTravelListByDateAndCity(explorer.beginTime, explorer.endTime, explorer.cityName);
      } else {
        loadTravelListByDate(explorer.beginTime, explorer.endTime);
      }
    }
  }

  /**
   * Requests page pageIndex of size pageSize within beginTime..endTime. subscribeOn runs the call
   * on the io scheduler, and observeOn delivers the result on the main thread, where the views are
   * touched.
   */
  private void loadTravelListByDate(long beginTime, long endTime) {
    SixfootFactory.getService(IServicePlace.class)
        .getTravelList(beginTime, endTime, pageIndex, pageSize)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new SixfootObservable<ResponseGetTravelGroupList>() {
          @Override public void onSuccess(ResponseGetTravelGroupList list) {
            onTravelListLoaded(list);
          }

          public void onTravelListLoaded(ResponseGetTravelGroupList list) {
            // With a null response or null data, showTravelList is skipped, so the list and the
            // empty-state view keep their previous state and only onFinish hides the dialog.
            if (list != null && list.data != null) {
              LogUtils.log(list.data.size() + "  -requestDate  list条数");
              showTravelList(list);
              dismissLoadingDialog();
            }
          }

          @Override public void onFinish() {
            dismissLoadingDialog();
          }
        });
  }

  /**
   * City-only query; cityName is the string built in onCityItemSelected.
   */
  private void loadTravelListByCity(String cityName) {
    SixfootFactory.getService(IServicePlace.class)
        .getTravelList(pageIndex, pageSize, cityName)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new SixfootObservable<ResponseGetTravelGroupList>() {
          @Override public void onSuccess(ResponseGetTravelGroupList list) {
            onTravelListLoaded(list);
          }

          public void onTravelListLoaded(ResponseGetTravelGroupList list) {
            if (list != null && list.data != null) {
              showTravelList(list);
              dismissLoadingDialog();
            }
          }

          @Override public void onFinish() {
            dismissLoadingDialog();
          }
        });
  }

  /**
   * Serves type 1 with a nonzero beginTime and type 2 with a city. The argument order differs from
   * the date-only overload: the city sits between the times and the paging values.
   */
  private void loadTravelListByDateAndCity(long beginTime, long endTime, String cityName) {
    SixfootFactory.getService(IServicePlace.class)
        .getTravelList(beginTime, endTime, cityName, pageIndex, pageSize)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new SixfootObservable<ResponseGetTravelGroupList>() {
          @Override public void onSuccess(ResponseGetTravelGroupList list) {
            onTravelListLoaded(list);
          }

          public void onTravelListLoaded(ResponseGetTravelGroupList list) {
            if (list != null && list.data != null) {
              showTravelList(list);
              dismissLoadingDialog();
            }
          }

          @Override public void onFinish() {
            dismissLoadingDialog();
          }
        });
  }

  /**
   * Unfiltered page, used while explorer.type is 0.
   */
  private void loadAllTravelList() {
    SixfootFactory.getService(IServicePlace.class)
        .getTravelList(pageIndex, pageSize)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new SixfootObservable<ResponseGetTravelGroupList>() {
          @Override public void onSuccess(ResponseGetTravelGroupList list) {
            onTravelListLoaded(list);
          }

          public void onTravelListLoaded(ResponseGetTravelGroupList list) {
            if (list != null && list.data != null) {
              showTravelList(list);
              dismissLoadingDialog();
            }
          }

          @Override public void onFinish() {
            dismissLoadingDialog();
          }
        });
  }

  /**
   * Fetches the destination tree; only the children of the first top-level entry are kept for the
   * city list.
   */
  private void loadRegions() {
    SixfootFactory.getService(IServicePlace.class)
        .getTravelRegion()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new SixfootObservable<ResponseGetTravelRegion>() {
          @Override public void onSuccess(ResponseGetTravelRegion region) {
            onRegionLoaded(region);
          }

          public void onRegionLoaded(ResponseGetTravelRegion region) {
            if (region != null && region.data != null) {
              // regionList now refers to the response's own sub list, and the "全部" row goes into
              // that same list at index 0. Popup positions are therefore one higher than in the
              // server order.
              regionList = region.data.get(0).sub;
              ResponseReginBean regionBean = new ResponseReginBean();
              regionBean.name = "全部";
              // id -1 marks the all-cities row, which onCityItemSelected tests to clear the city
              // filter.
              regionBean.id = -1;
              regionList.add(0, regionBean);
            }
          }

          @Override public void onFinish() {

          }
        });
  }

  /**
   * Appends one page and updates the empty state. For example, a first page of 10 rows with
   * pageSize 10 enables pull-to-load, and a later page of 4 rows disables it, after which the
   * adapter gets all 14 rows.
   */
  void showTravelList(ResponseGetTravelGroupList list) {
    if (list.data.size() < pageSize) {
      xl_sample.setPullLoadEnable(false);
    } else {
      xl_sample.setPullLoadEnable(true);
    }

    travelList.addAll(list.data);

    // Tests the accumulated list rather than the page, so an empty later page keeps the earlier
    // rows visible.
    if (travelList.size() == 0) {
      rl_sample_xlistview.setVisibility(View.GONE);
      tv_travelgroup_noactivities.setVisibility(View.VISIBLE);
    } else {
      LogUtils.log("-----travelId-----" + travelList.get(0).id);
      rl_sample_xlistview.setVisibility(View.VISIBLE);
      tv_travelgroup_noactivities.setVisibility(View.GONE);
    }
    travelListAdapter.setItems(travelList);
  }

  /**
   * Starts paging at the first page of 10 and makes this activity both the row-click and the
   * refresh/load-more listener. Loading more stays off until showTravelList sees a full page.
   */
  private void initListView() {
    pageIndex = 0;
    pageSize = 10;
    xl_sample.setDividerHeight(0);
    xl_sample.setOnItemClickListener(this);
    xl_sample.setPullRefreshEnable(true);
    xl_sample.setPullLoadEnable(false);
    xl_sample.setXListViewListener(this);
    travelListAdapter = new TravelListAdapter(this);
    xl_sample.setAdapter(travelListAdapter);
  }

  private void initFilterButtons() {
    // The popup must exist before either button's handler runs, because showPopupBelow reads its
    // width and sets its content.
    ensurePopupWindow();

    dateRadio = (RadioButton) findViewById(R.id.rb_travel_date);
    dateRadio.setOnClickListener(this::onDateFilterClick);

    destinationRadio = (RadioButton) findViewById(R.id.rb_travel_destination);
    destinationRadio.setOnClickListener(this::onDestinationFilterClick);
  }

  /**
   * Each click inflates a fresh date view and adapter, then shows it under the filter radio group.
   */
  private void onDateFilterClick(View view) {
    MobclickAgent.onEvent(this, "Activity_filter");
    showDatePopup();
    showPopupBelow(findViewById(R.id.rg_route_select), datePopupView);
  }

  private void onDestinationFilterClick(View view) {
    MobclickAgent.onEvent(this, "Activity_filter");
    showDestinationPopup();
    showPopupBelow(findViewById(R.id.rg_route_select), destinationPopupView);
  }

  /**
   * Builds a two-column picker: the left list holds the single domestic entry and the right list
   * the cities in regionList. It is inflated anew on every opening, so shiListAdapter always
   * refers to the adapter of the latest popup.
   */
  private void showDestinationPopup() {
    LayoutInflater li =
        (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    destinationPopupView = li.inflate(R.layout.activity_pop_twolist, null);

    ListView lv_zone = (ListView) destinationPopupView.findViewById(R.id.list_zone);
    ListView lv_shi = (ListView) destinationPopupView.findViewById(R.id.list_shi);

    // A click on the popup's root view closes it; list rows handle their own clicks.
    destinationPopupView.setOnClickListener(this::onDestinationPopupClick);

    ZoneListAdapter zoneListAdapter = new ZoneListAdapter(this);
    shiListAdapter = new ShiListAdapter(this);

    zoneListAdapter.setItems(buildProvinceList());
    shiListAdapter.setItems(regionList);

    lv_zone.setAdapter(zoneListAdapter);
    lv_shi.setAdapter(shiListAdapter);

    lv_zone.setOnItemClickListener(
        (parent, view, position, id) -> onZoneItemSelected(zoneListAdapter, parent, view, position, id));
    lv_shi.setOnItemClickListener(this::onCityItemSelected);
  }

  private void onDestinationPopupClick(View view) {
    popupWindow.dismiss();
  }

  /**
   * With only the one entry from buildProvinceList, picking it just redraws the left list and sets
   * the same regionList on the right.
   */
  private void onZoneItemSelected(ZoneListAdapter zoneListAdapter, AdapterView<?> parent, View view, int position, long id) {
    zoneListAdapter.notifyDataSetChanged();
    shiListAdapter.setItems(regionList);
  }

  /**
   * Applies a city filter: marks the tapped row as the only selected one, drops the loaded rows,
   * updates explorer and reloads.
   */
  private void onCityItemSelected(AdapterView<?> parent, View view, int position, long id) {
    MobclickAgent.onEvent(this, "ActivityFilter_destination");

    shiListAdapter.selectedPosition = position;
    // selected holds a row's own position when chosen and -1 otherwise; for example, tapping row 3
    // leaves 3 on that row and -1 on every other row.
    for (int i = 0; i < regionList.size(); i++) {
      regionList.get(i).selected = -1;
    }
    regionList.get(position).selected = position;
    shiListAdapter.setItems(regionList);

    // Cleared before reloading because each load appends to travelList.
    travelList.clear();
    ResponseReginBean regionBean = (ResponseReginBean) parent.getItemAtPosition(position);
    // The "all" row clears cityName and keeps a date filter still in effect, otherwise type 0.
    if (-1 == regionBean.id) {
      explorer.cityName = null;
      explorer.type = explorer.beginTime != 0 ? 2 : 0;
    } else {
      // A real city sets type 1 even while a date filter is active; loadTravelList still applies
      // the dates then, because it checks beginTime. For id 12, cityName becomes "10000-12".
      explorer.type = 1;
      explorer.cityName = "10000-" + regionBean.id;
    }

    // The button shows the chosen city's name, or "全部" for the all-cities row.
    destinationRadio.setText(regionBean.name);
    loadTravelList();

    popupWindow.dismiss();
  }

  /**
   * Inflates a single-list popup over dateOptions. Because that list object is reused, the
   * previously chosen row stays marked.
   */
  private void showDatePopup() {
    LayoutInflater li =
        (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    datePopupView = li.inflate(R.layout.activity_popmenu, null);

    ListView lv_date = (ListView) datePopupView.findViewById(R.id.listView);

    datePopupView.setOnClickListener(this::onDatePopupClick);

    dateAdapter = new SelectDateAdapter(this);
    lv_date.setAdapter(dateAdapter);

    dateAdapter.setItems(dateOptions);

    lv_date.setOnItemClickListener(this::onDateItemSelected);
  }

  private void onDatePopupClick(View v) {
    popupWindow.dismiss();
  }

  /**
   * The "全部" entry sets all to 0, which clears the dates and keeps a chosen city (type 1),
   * otherwise type 0. Any other entry switches to type 2 and keeps an earlier cityName, so a
   * chosen city still applies.
   */
  private void onDateItemSelected(AdapterView<?> parent, View view, int position, long id) {
    MobclickAgent.onEvent(this, "ActivityFilter_starttime");
    SelectDate date = (SelectDate) parent.getItemAtPosition(position);
    LogUtils.log("---onclcik---lv_date");
    if (date.all == 0) {
      explorer.type = TextUtils.isEmpty(explorer.cityName) ? 0 : 1;
      explorer.beginTime = 0;
      explorer.endTime = 0;
      LogUtils.log("---onclcik---lv_groupall");
    } else {
      LogUtils.log("---onclcik---lv_group2");
      explorer.type = 2;
      // Both times are epoch seconds; the log multiplies by 1000 only to format them.
      explorer.beginTime = date.beginTime;
      explorer.endTime = date.endTime;
      LogUtils.log("过滤begin ： "
          + date.beginTime
          + "   "
          + DataUtils.formatDate(date.beginTime * 1000L)
          + " 过滤end "
          + date.endTime
          + "   "
          + DataUtils.formatDate(date.endTime * 1000L));
    }

    dateRadio.setText(date.date);

    LogUtils.log("---onclcik---lv_date" + travelList.size());
    // Without this clear, the new filter's rows would be appended after the old filter's rows.
    travelList.clear();
    // Same selection scheme as the city list: only the tapped row keeps its own position in
    // selected, and every other row gets -1.
    for (int i = 0; i < dateOptions.size(); i++) {
      dateOptions.get(i).selected = -1;
    }

    dateOptions.get(position).selected = position;
    dateAdapter.setItems(dateOptions);

    LogUtils.log("---onclcik---lv_date" + travelList.size());
    // The request is asynchronous, so travelList is still empty when it is logged just after.
    loadTravelList();

    LogUtils.log("---onclcik---lv_date" + travelList.size());
    popupWindow.dismiss();
  }

  /**
   * Builds eight entries in a fixed order: 全部, this weekend, next weekend, this week, next week,
   * and three month ranges. Times come from the device calendar in its default time zone.
   * Milliseconds are never zeroed, but the division by 1000 drops them. Positions in this list are
   * the positions stored in selected.
   */
  private List<SelectDate> buildDateOptions() {
    Calendar calendar;

    List<SelectDate> weekOptions = new ArrayList<SelectDate>();
    SelectDate all = new SelectDate();
    all.date = "全部";
    all.all = 0;
    weekOptions.add(all);

    // weekDate
    SelectDate weekDate = new SelectDate();
    calendar = Calendar.getInstance();
    // Saturday 00:00:00 of the current week as the default locale defines it; on a Wednesday, for
    // example, that is the Saturday three days later.
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    weekDate.beginTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "----------------------weekDate.beginTime:-----------------------"
            + weekDate.beginTime
            + "    now : "
            + System.currentTimeMillis());
    // Two days on is Monday 00:00, so the range covers all of Saturday and Sunday.
    calendar.add(Calendar.DATE, 2);
    weekDate.endTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log("----------------------weekDate.endTime:-----------------------" + weekDate.endTime);
    weekDate.date = "本周末";
    weekOptions.add(weekDate);

    // weekDateNext
    SelectDate weekDateNext = new SelectDate();
    // Continues from that Monday: five days on is the next Saturday, and two more days reach the
    // Monday after it.
    calendar.add(Calendar.DATE, 5);
    weekDateNext.beginTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "----------------------weekDateNext.beginTime:-----------------------"
            + weekDateNext.beginTime);
    calendar.add(Calendar.DATE, 2);
    weekDateNext.endTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "----------------------weekDateNext.endTime:-----------------------"
            + weekDateNext.endTime);
    weekDateNext.date = "下周末";
    weekOptions.add(weekDateNext);

    // week
    SelectDate week = new SelectDate();
    calendar = Calendar.getInstance();
    // With a Monday-first week, setting MONDAY moves back to this week's Monday even when today is
    // Sunday.
    calendar.setFirstDayOfWeek(Calendar.MONDAY); // 将每周第一天设为周一
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    week.beginTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log("----------------------week.beginTime :-----------------------" + week.beginTime);
    // Seven days on is next Monday 00:00, which ends this week and starts the next entry.
    calendar.add(Calendar.DATE, 7);
    week.endTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log("----------------------week.endTime:-----------------------" + week.endTime);
    week.date = "本周";
    weekOptions.add(week);

    // weeknext
    SelectDate weeknext = new SelectDate();
    // Begins where this week ended; the two adds total seven days, so the range ends on the Monday
    // after.
    weeknext.beginTime = calendar.getTimeInMillis() / 1000;
    calendar.add(Calendar.DATE, 1);
    calendar.add(Calendar.DATE, 6);
    weeknext.endTime = calendar.getTimeInMillis() / 1000;
    weeknext.date = "下周";
    weekOptions.add(weeknext);

    // month
    SelectDate month = new SelectDate();
    calendar = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so adding 1 gives the label; MONTH 0 yields "1 月".
    int monthTemp = calendar.get(Calendar.MONTH) + 1;
    calendar.add(Calendar.MONTH, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    month.date = monthTemp + " 月";
    // The first day of the current month at 00:00:00.
    month.beginTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "+begintime+ "
            + month.beginTime
            + "   day: "
            + 4
            + DataUtils.formatDate(month.beginTime * 1000L));

    calendar = Calendar.getInstance();
    // The last day of this month, at 23:59:59.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    month.endTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "+endtime: + "
            + month.endTime
            + "   day: "
            + DataUtils.formatDate(month.endTime * 1000L)
            + "  now"
            + System.currentTimeMillis());
    weekOptions.add(month);

    // monthnext
    SelectDate monthnext = new SelectDate();
    calendar = Calendar.getInstance();
    monthTemp = calendar.get(Calendar.MONTH) + 2;
    monthTemp = calendar.get(Calendar.MONTH);
    // The label number wraps past 12: MONTH 11 gives 11 - 10 = 1, and MONTH 3 gives 5.
    if (calendar.get(Calendar.MONTH) + 2 > 12) {
      monthTemp = calendar.get(Calendar.MONTH) - 10;
    } else {
      monthTemp = calendar.get(Calendar.MONTH) + 2;
    }
    calendar.add(Calendar.MONTH, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    monthnext.date = monthTemp + " 月";

    // The calendar was set to the first of this month, so one month on is the first of next month
    // at 00:00:00.
    calendar.add(Calendar.MONTH, 1);
    monthnext.beginTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "+begintime+ "
            + monthnext.beginTime
            + "   day: "
            + 4
            + DataUtils.formatDate(monthnext.beginTime * 1000L));

    Calendar monthEndCalendar = Calendar.getInstance();
    // Month ends fall at 23:59:59, so activities late on the last day are kept.
    monthEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
    // The time is set before the month moves, and the day is set after it, so getActualMaximum
    // reads the new month's length; from 31 January the add clamps to February, and then the day
    // becomes February's last.
    monthEndCalendar.set(Calendar.MINUTE, 59);
    monthEndCalendar.set(Calendar.SECOND, 59);
    monthEndCalendar.add(Calendar.MONTH, 1);
    monthEndCalendar.set(Calendar.DAY_OF_MONTH, monthEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    monthnext.endTime = monthEndCalendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "+endtime: + "
            + monthnext.endTime
            + "   day: "
            + DataUtils.formatDate(monthnext.endTime * 1000L)
            + "  now"
            + System.currentTimeMillis());
    weekOptions.add(monthnext);

    // monthnexnext
    SelectDate monthnexnext = new SelectDate();
    calendar = Calendar.getInstance();
    monthTemp = calendar.get(Calendar.MONTH) + 3;
    // Label wrap for the third month: MONTH 10 gives 10 - 9 = 1, and MONTH 9 gives 12 with no
    // wrap.
    if (calendar.get(Calendar.MONTH) + 3 > 12) {
      monthTemp = calendar.get(Calendar.MONTH) - 9;
    } else {
      monthTemp = calendar.get(Calendar.MONTH) + 3;
    }
    calendar.add(Calendar.MONTH, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    monthnexnext.date = monthTemp + " 月";

    calendar.add(Calendar.MONTH, 1);
    monthnexnext.beginTime = calendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "+begintime+ "
            + monthnexnext.beginTime
            + "   day: "
            + 4
            + DataUtils.formatDate(monthnexnext.beginTime * 1000L));

    // the end continues from the previous month's end calendar, with that month's own last day
    calendar = Calendar.getInstance();
    monthEndCalendar.add(Calendar.MONTH, 1);
    monthEndCalendar.set(Calendar.DAY_OF_MONTH, monthEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    monthnexnext.endTime = monthEndCalendar.getTimeInMillis() / 1000;
    LogUtils.log(
        "+endtime: + "
            + monthnexnext.endTime
            + "   day: "
            + DataUtils.formatDate(monthnexnext.endTime * 1000L)
            + "  now"
            + System.currentTimeMillis());
    weekOptions.add(monthnexnext);

    return weekOptions;
  }

  /**
   * Single domestic entry for the left column of the destination popup.
   */
  private List<SelectDestinationProvince> buildProvinceList() {
    List<SelectDestinationProvince> list = new ArrayList<>();
    SelectDestinationProvince domesticSpot = new SelectDestinationProvince("国内");
    list.add(domesticSpot);
    return list;
  }

  /**
   * Created once, full width and 400 dp high, focusable and closed by outside touches. A
   * background drawable is set because PopupWindow on older platform versions needs one for
   * outside touches to dismiss it.
   */
  private void ensurePopupWindow() {
    if (popupWindow == null) {
      popupWindow =
          new PopupWindow(
              ViewGroup.LayoutParams.FILL_PARENT,
              SixFootViewUtils.dip2px(this, 400));
      // Every dismiss unchecks the radio group, so neither filter button stays highlighted.
      popupWindow.setOnDismissListener(this::clearFilterCheck);
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      BitmapDrawable drawable = new BitmapDrawable();
      popupWindow.setBackgroundDrawable(drawable);
    }
  }

  private void clearFilterCheck() {
    RadioGroup rg_top = (RadioGroup) findViewById(R.id.rg_route_select);
    rg_top.clearCheck();
  }

  private void showPopupBelow(View parentView, View childView) {
    WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
    // getWidth returns the FILL_PARENT value given to the constructor, which is -1, and -1 / 2 is
    // 0 in integer division; on a 1080-px-wide display xPos is therefore 540.
    int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;

    // The content is swapped before showing, which lets the one popup serve both filters.
    popupWindow.setContentView(childView);
    popupWindow.showAsDropDown(parentView, xPos, 0);
  }

  /**
   * Layout that the base class inflates under its toolbar; the views bound in onCreate come from
   * it.
   */
  @Override
  protected int setContentViewWithToolbar() {
    return R.layout.activity_travelgroup;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_travel, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_public) {
      MobclickAgent.onEvent(this, "Activity_new");
      // Guests are sent to the login route instead of the publish screen.
      if (!checkGuestLogin()) {
        Intent intent = new Intent(this, PublicTravelActivity.class);
        startActivity(intent);
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs on the main thread. refresh 0 drops explorer to type 0 and reloads from page 0, while the
   * stored beginTime, endTime and cityName stay in place for later filter picks.
   */
  public void onEventMainThread(EventTravelDetailRefreshList travelDetailRefreshList) {
    LogUtils.log("-------------state:-------------" + travelDetailRefreshList.refresh);
    if (travelDetailRefreshList.refresh == 0) {
      LogUtils.log("-------------state:0-------------");
      explorer.type = 0;
      onRefresh();
    }
  }

  /**
   * Opens the login route and returns true for a guest user, so callers continue only on false.
   */
  private boolean checkGuestLogin() {
    if (UserInfoInstance.instance.isGuestUser()) {
      SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<String, Object>());
      return true;
    }
    return false;
  }

  /**
   * Stops both pull indicators and stamps the refresh time as month-day hour:minute.
   */
  private void onLoadComplete() {
    xl_sample.stopRefresh();// 停止刷新
    xl_sample.stopLoadMore();// 停止加载

    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
    xl_sample.setRefreshTime("" + sdf.format(date)); // 刷新时间
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    ResponseTravelGroupListBean item = (ResponseTravelGroupListBean) adapterView.getItemAtPosition(i);
    MobclickAgent.onEvent(this, "ShowActivityDetail");
    TravelDetailNewActivity.startByGroup(this, item);
  }

  /**
   * Restarts at page 0, drops the loaded rows and reloads with the current filter. onLoadComplete
   * runs as soon as the request starts, not when it ends, so the indicator stops at once.
   */
  @Override
  public void onRefresh() {
    pageIndex = 0;
    pageSize = 10;
    travelList.clear();
    loadTravelList();
    onLoadComplete();
  }

  /**
   * Asks for the next page with the same filter, and showTravelList appends it; after pages 0 and
   * 1, for example, this requests page 2.
   */
  @Override
  public void onLoadMore() {
    pageIndex++;
    loadTravelList();
    onLoadComplete();
  }

  /**
   * unbind nulls the bound views, and unregistering stops event delivery to this destroyed
   * activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    EventBus.getDefault().unregister(this);
  }

}
