/*
 * Shows a two-column grid of places for one list type (all, been-to, want-to or collected),
 * loading 25 places per page from the place service. Both pull-to-refresh and paging call
 * refreshEmptyView, which picks the endpoint by listType and turns the current page into an
 * offset. Results arrive on the main thread, where they create the adapter or replace or extend
 * its data. The fragment stays registered on the event bus from onCreate to onDestroy. Been-to and
 * want-to events set needsRefresh, and onResume turns that flag into a reload.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.adapters.PlaceAdapter;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToIncrease;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToIncrease;
import com.brivelin.sixfoot.http.response.ResponsePlace;
import com.brivelin.sixfoot.http.response.ResponsePlaceItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.views.PullRefreshFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * you must use {@link #newInstance(PlaceListType.PlaceType)} to instance
 */
public class PlaceListFragment extends PullRefreshFragment implements RecyclerListAdapter.OnItemClickListener {
    /**
     * Set by newInstance and restored from saved state in onCreate. It picks the endpoint, whether
     * people-visited is shown, and the "from" extra passed on tap.
     */
    private PlaceListType.PlaceType listType;
    /**
     * Null until the first successful response. It outlives the view, so onViewCreated uses it to
     * choose between fetching and reattaching.
     */
    private PlaceAdapter placeAdapter;
    /**
     * Set by the event handlers and cleared at the start of each fetch. onResume reads it.
     */
    private boolean needsRefresh = false;

    @Override
    public void onItemClick(View view, Object data, int position) {
        //behaviors when item clicks
        openPlaceDetail(view, (ResponsePlaceItem) data, position);
    }

    /**
     * The type goes straight into the field, not into arguments. A recreated instance gets it back
     * only through onSaveInstanceState under "listType".
     */
    public static PlaceListFragment newInstance(PlaceListType.PlaceType type) {
        PlaceListFragment f = new PlaceListFragment();
        f.listType = type;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so events that arrive while the fragment is paused
        // still mark the list for reload.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            listType = (PlaceListType.PlaceType) savedInstanceState.getSerializable("listType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("listType", listType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int pad = getResources().getDimensionPixelSize(R.dimen.place_list_padding);
        // Only the right and bottom edges are padded.
        recyclerView.setPadding(0, 0, pad, pad);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first view triggers a fetch. A view rebuilt later, for example after coming back
        // from the back stack, reuses the adapter and its loaded items.
        if (placeAdapter == null) {
            startRefreshing(true);
        } else {
            setAdapter(placeAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list changed by events while this fragment was in the background reloads when it
        // becomes visible again.
        if (needsRefresh) {
            onRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
    }

    @Override
    protected void loadPage(int page) {
        // Paging ignores the page argument; refreshEmptyView reads the page from getPage()
        // instead.
        refreshEmptyView();
    }

    @Override
    protected void reloadData() {
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // Cleared before the request, so an event that arrives while the request is running sets
        // it again and causes one more reload on the next resume.
        needsRefresh = false;
        Observable<ResponsePlace> places = null;
        switch (listType) {
            case ALL:
                // The offset is (page - 1) * 25 with a limit of 25. For example, page 3 asks for
                // items 50 to 74.
                places = SixfootFactory.getService(IServicePlace.class).getPlaces((getPage() - 1) * 25, 25L);
                break;
            case BEEN_TO:
                places = SixfootFactory.getService(IServicePlace.class).getPlacesBeenTo((getPage() - 1) * 25, 25L);
                break;
            case WANT_TO:
                places = SixfootFactory.getService(IServicePlace.class).getPlacesWantTo((getPage() - 1) * 25, 25L);
                break;
            case COLLECTED:
                places = SixfootFactory.getService(IServicePlace.class).getPlacesCollected((getPage() - 1) * 25, 25L);
                break;
        }
        // The request runs on the io scheduler. Callbacks come back on the main thread because
        // they touch the adapter and views.
        places.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SixfootObservable<ResponsePlace>() {
                  @Override
                  public void onSuccess(ResponsePlace response) {
                      handlePlaces(response);
                  }

                  public void handlePlaces(ResponsePlace responsePlace) {
                      // A response that arrives after the fragment has been detached, or has no
                      // context, is dropped.
                      if (isDetached() || getContext() == null) {
                          return;
                      }
                      if (responsePlace == null || responsePlace.data == null) {
                          return;
                      }
                      // The first response builds the adapter from a copy of the list. Later
                      // responses replace the data on the first page and append it on later pages.
                      if (placeAdapter == null) {
                          placeAdapter = new PlaceAdapter(getContext(), new ArrayList<ResponsePlaceItem>(responsePlace.data));
                          // Called before setAdapter so the people-visited setting is in place
                          // when rows first bind.
                          clearPlaceAdapter();
                          setAdapter(placeAdapter);
                          placeAdapter.setOnItemClickListener(PlaceListFragment.this);
                      } else {
                          if (isFirstPage()) {
                              placeAdapter.clearData();
                          }
                          placeAdapter.addData(responsePlace.data);
                      }
                      // A full page means more may follow. For example, 25 items keeps paging on
                      // and 24 items ends it.
                      setHasMore(responsePlace.data.size() >= 25);
                  }

                  @Override
                  public void onFinish() {
                      setRefreshing(false);
                      // The empty view shows when no adapter exists yet or the adapter holds no
                      // items.
                      setEmptyVisible(placeAdapter == null || placeAdapter.getData().isEmpty());
                  }
              });

    }

    private void clearPlaceAdapter() {
        if (listType != PlaceListType.PlaceType.ALL) {
            placeAdapter.disablePeopleVisited();
        }
    }

    /**
     * The "from" extra is "List" for ALL, "mybeen" for been-to, and "mywanttogo" for both want-to
     * and collected. The string id is parsed to a long for "placeId".
     */
    public void openPlaceDetail(View view, ResponsePlaceItem placeItem, int position) {
        String from = "List";
        switch (listType) {
            case ALL:
                ;
                break;
            case BEEN_TO:
                from = "mybeen";
                break;
            case WANT_TO:
                from = "mywanttogo";
                break;
            case COLLECTED:
                from = "mywanttogo";
                break;
        }
        startActivity(new Intent(getActivity(), PlaceDetailActivity.class).putExtra("from", from).putExtra("placeId", Long.parseLong(placeItem.id)));
    }

    /////////////////////////////////////////////////////////////////////
    //                   Event Bus
    /////////////////////////////////////////////////////////////////////
    public void onEvent(EventPlaceBeenToDecrease event) {
        // Only a been-to list reacts. The increase handler below follows the same rule.
        if (listType == PlaceListType.PlaceType.BEEN_TO) {
            needsRefresh = true;
        }
    }

    public void onEvent(EventPlaceBeenToIncrease event) {
        if (listType == PlaceListType.PlaceType.BEEN_TO) {
            needsRefresh = true;
        }
    }

    public void onEvent(EventPlaceWantToDecrease event) {
        // Only a want-to list reacts to want-to events, for both decrease and increase.
        if (listType == PlaceListType.PlaceType.WANT_TO) {
            needsRefresh = true;
        }
    }

    public void onEvent(EventPlaceWantToIncrease event) {
        if (listType == PlaceListType.PlaceType.WANT_TO) {
            needsRefresh = true;
        }
    }
}
