/*
 * A province-picking screen loads the region list from the place service and shows it in a list.
 * Tapping an entry posts that region bean on the default EventBus and closes the screen. The list
 * view comes from a ButterKnife binding made in onCreate and released in onDestroy.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.travel.ReginonAdapter;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.brivelin.sixfoot.http.response.ResponseGetTravelRegion;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.utils.LogUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReginonActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener{

    ListView lv_destination_reginon;

    private ReginonAdapter adapter;

    Unbinder unbinder;

    List<ResponseReginBean> regions = new ArrayList<ResponseReginBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("选择省份");
        showBack();
        // Binding has to come before setupList, which uses the bound list view.
        unbinder = ButterKnife.bind(this);

        // The adapter exists before the request starts, so fillRegions can always hand it items.
        setupList();

        requestRegions();
    }

    private void requestRegions(){
        // The request runs on an IO thread and its callbacks arrive on the main thread, where the
        // adapter is updated.
        SixfootFactory.getService(IServicePlace.class).getTravelRegion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object result) {
                        handleRegionResponse((ResponseGetTravelRegion) result);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish dismisses the loading dialog however the request ends.
                        dismissLoadingDialog();
                    }

                    public void handleRegionResponse(ResponseGetTravelRegion response){
                      // A missing response or data list leaves the current items unchanged.
                      if (response != null && response.data != null){
                          fillRegions(response);
                      }
                    }
                });
    }

    private void fillRegions(ResponseGetTravelRegion response){
        // The list is cleared first, so a repeated load replaces the items instead of appending to
        // them.
        regions.clear();
        // Only the first group's region names are logged.
        for (int i = 0; i < response.data.get(0).sub.size(); i++){
            LogUtils.log(response.data.get(0).sub.get(i).name);
        }
        // The two sub-lists are concatenated into one list. This needs data to have at least two
        // groups, or get(1) throws.
        regions.addAll(response.data.get(0).sub);
        regions.addAll(response.data.get(1).sub);
        adapter.setItems(regions);
    }

    public void setupList() {
        adapter = new ReginonAdapter(this);
        lv_destination_reginon.setAdapter(adapter);
        lv_destination_reginon.setOnItemClickListener(this);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_reginon;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bean is fetched through the AdapterView, which asks the adapter for the item at the
        // tapped position.
        ResponseReginBean bean = (ResponseReginBean)parent.getItemAtPosition(position);
        EventBus.getDefault().post(bean);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bound views are released as the activity is destroyed. The bound reference is
        // cleared only after super.onDestroy.
        unbinder.unbind();
    }
}
