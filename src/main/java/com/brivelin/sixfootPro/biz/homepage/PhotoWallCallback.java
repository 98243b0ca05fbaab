/*
 * Turns a photo-wall reply into a home-page row. A non-empty data list is wrapped in a new
 * MainPageBean with template type 20 and inserted at index 1 of the adapter's items, just after
 * the first row. Failures and empty results leave the list unchanged.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.v2.ApiCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class PhotoWallCallback extends ApiCallback {

    final HomePageFragment fragment;

    PhotoWallCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {
        handlePhotoWall((ResponseDataT<List<ResponseFootprintDetail>>) o);
    }

    @Override
    public void onFailure(@NotNull Call call, @Nullable Throwable t) {
    }

    @Override
    public void onFinish() {
    }

    public void handlePhotoWall(ResponseDataT<List<ResponseFootprintDetail>> result){
        if (CollectionUtils.isEmpty(result.getData())){
            return;
        }
        MainPageBean mainPageBean = new MainPageBean();
        mainPageBean.setTmpl_type(20);
        mainPageBean.setPhotoWall(result.getData());
        // The row is added only when the list already has an entry, since add(1, ...) on an empty
        // list throws IndexOutOfBoundsException; notifyItemInserted(1) then updates just the new
        // row.
        if(!CollectionUtils.isEmpty(fragment.adapter.getItems())){
            fragment.adapter.getItems().add(1,mainPageBean);
            fragment.adapter.notifyItemInserted(1);
        }
    }
}
