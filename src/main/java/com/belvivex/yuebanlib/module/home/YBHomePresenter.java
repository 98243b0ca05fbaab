/*
 * Home screen presenter. It fetches the region list and paged card lists on an IO thread, delivers
 * them on the main thread, and builds the time-filter chips locally. It holds the view until
 * destroyView nulls it, and every delivery checks isActive first. For page 0 it replaces the
 * content or shows the empty state. For later pages it appends or ends paging.
 */
package com.belvivex.yuebanlib.module.home;

import android.util.Log;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.yuebanlib.model.YBIndexList;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.model.YBTimeBean;
import com.belvivex.circlelib.utils.CircleDateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YBHomePresenter implements YBHomeContract.Presenter {

    /**
     * Null after destroyView. isActive reads it.
     */
    private YBHomeContract.View mView;

    public YBHomePresenter(YBHomeContract.View view) {
        this.mView = view;
    }

    @Override
    public void getRegions() {
        // Only a successful response reaches the view, through setRegionList, and onFinish does
        // nothing.
        SixfootFactory.getService(YBApiservice.class)
                .getRegionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<YBRegion>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<YBRegion>> response) {
                        if (isActive()) {
                            mView.setRegionList(response.data);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    @Override
    public void getTimeList() {

        // Chip order is "全部" (type 1, null bounds, preselected), this weekend, next weekend, this
        // week (now to Sunday), next week, then one chip per month, always 17 chips in all.
        List<YBTimeBean> timeBeans = new ArrayList<>();
        YBTimeBean beanAll = new YBTimeBean(1, null, null, "全部");
        beanAll.isSelect =true;
        timeBeans.add(beanAll);

        YBTimeBean beanWeekend = new YBTimeBean(2, CircleDateUtil.getTimesSaturday(), CircleDateUtil.getTimesSunday(), "本周末");
        Log.e("test", CircleDateUtil.getTimesSaturday() + "===" + CircleDateUtil.getTimesSunday());
        timeBeans.add(beanWeekend);
        YBTimeBean nextBeanWeekend = new YBTimeBean(2, CircleDateUtil.getTimesNextSaturday(), CircleDateUtil.getTimesNextSunday(), "下周末");
        timeBeans.add(nextBeanWeekend);

        YBTimeBean beanWeek = new YBTimeBean(2, CircleDateUtil.getCurrentTime(), CircleDateUtil.getTimesSunday(), "本周");
        timeBeans.add(beanWeek);
        YBTimeBean nextBeanWeek = new YBTimeBean(2, CircleDateUtil.getTimesSunday(), CircleDateUtil.getTimesNextSunday(), "下周");
        timeBeans.add(nextBeanWeek);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based. In April (3), the first loop adds 4月 to 12月 with offsets 0 to
        // 8. The second loop then adds 1月 to 3月 using getNestYearMonthTime(0 to 2), so the 12
        // months run from the current one onward.
        int currentForthMonth = calendar.get(Calendar.MONTH);
        for (int i = currentForthMonth; i < 12; i++) {
            YBTimeBean timeBean = new YBTimeBean();
            timeBean.type = 3;
            timeBean.title = (i + 1) + "月";
            timeBean.begin_time = CircleDateUtil.getSurPlusMonthTime(i - currentForthMonth);
            timeBean.end_time = CircleDateUtil.getSurPlusMonthTime(i - currentForthMonth +1);
            timeBeans.add(timeBean);
        }


        for (int i = 0; i < currentForthMonth; i++) {
            YBTimeBean timeBean = new YBTimeBean();
            timeBean.type = 3;
            timeBean.title = (i + 1) + "月";
            timeBean.begin_time = CircleDateUtil.getNestYearMonthTime(i);
            timeBean.end_time = CircleDateUtil.getNestYearMonthTime(i+1);
            timeBeans.add(timeBean);
        }

        // The chips are built synchronously, so the view is checked once, just before delivery.
        if (isActive()) {
            mView.setTimeList(timeBeans);
        }



    }

    @Override
    public void getDataList(int page_num, int page_size, String begin_time, String end_time, String place_list, String location, String sort) {
        SixfootFactory.getService(YBApiservice.class)
                .getIndexList(page_num, page_size, begin_time, end_time, place_list, location, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<YBIndexList<List<YBCard>>>() {
                    @Override
                    public void onSuccess(YBIndexList<List<YBCard>> yBIndexList) {
                        if (!isActive()) {
                            return;
                        }
                        // Any nonzero page appends. For example, page 2 with an empty list ends
                        // paging through noMoreData, and a non-empty page releases the load-more
                        // indicator and appends.
                        if (page_num != 0) {
                            if (yBIndexList.data.isEmpty()) {
                                mView.noMoreData();
                            } else {
                                mView.completeLoadMore();
                                mView.addList(yBIndexList.data);
                            }
                        } else {
                            // The screen is empty only when both the main and nearby lists are
                            // empty. Otherwise both lists are set, even if one of them is empty.
                            if (yBIndexList.data.isEmpty() && yBIndexList.data_nearby.isEmpty()) {
                                mView.showEmpty();
                            } else {
                                mView.showContent();
                                mView.setNearbyList(yBIndexList.data_nearby);
                                mView.setList(yBIndexList.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clears both spinners, the one from showLoading and the swipe refresh,
                        // whichever started the request.
                        if (isActive()) {
                            mView.hideLoading();
                            mView.hideRefresh();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (isActive()) {
                            // On failure, paging stops, so the view's endless listener stays
                            // detached until the next fresh load.
                            mView.noMoreData();
                        }
                    }
                });
    }

    @Override
    public void getDataList(int page_num, int page_size, String begin_time, String end_time, String place_list, String location) {
        // The overload the fragment uses. It sends a null sort.
        getDataList(page_num, page_size, begin_time, end_time, place_list, location, null);
    }

    @Override
    public void destroyView() {
        mView = null;
    }

    @Override
    public boolean isActive() {
        return mView != null;
    }

}
