/*
 * Shows one POI as a card with its cover, name, description, owning place and a collect toggle.
 * The item is stored in the arguments and read back in onCreate, and the views are filled in
 * onViewCreated. A tap on collect sends a guest to the login page. For a logged-in user it flips
 * the collected flag before the request, then applies the server's value, or flips it back on
 * error. Each change of state goes through syncLocalFavorite, which adds or deletes the matching
 * local Realm row by webId, and then updates the button.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.Poi;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMPoiTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.v2.biz.flutter.SFRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.HashMap;

public class PlacePoiItemFragment extends BaseFragment {

    /**
     * Created in onCreateView and released in onDestroyView, which nulls the view fields below.
     */
    Unbinder unbinder;
    ImageView ivPoiCover;
    TextView tvPoiName;
    TextView tvPoiBelong;
    TextView tvPoiDescription;
    View viewSplitLine;
    TextView tvCollect;
    /**
     * Also kept in the arguments by newInstance, so a fragment the system recreates gets it back
     * in onCreate.
     */
    private ResponsePlacePoiItem poiItem;

    public static PlacePoiItemFragment newInstance(ResponsePlacePoiItem item) {
        PlacePoiItemFragment fragment = new PlacePoiItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("poiItem", item);
        fragment.setArguments(args);
        // Setting the field as well makes the item available before onCreate runs. onCreate then
        // reads it again from the arguments.
        fragment.setPoiItem(item);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            poiItem = (ResponsePlacePoiItem) getArguments().getSerializable("poiItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.place_poi_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects poiItem and its place to be non-null.
        tvPoiName.setText(poiItem.name);
        tvPoiDescription.setText(poiItem.description);
        GlideUtils.loadImage(poiItem.cover_url, ivPoiCover);
        tvPoiBelong.setText("所属: " + poiItem.place.name);
        updateCollectButton();
    }

    private void updateCollectButton() {
        // Network callbacks can run after onDestroyView has nulled the views; in that case only
        // the data changes.
        if (tvCollect == null) {
            return;
        }
        if (poiItem.collected) {
            tvCollect.setText("已收藏");
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_on, 0, 0, 0);
        } else {
            tvCollect.setText("添加收藏");
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_favorite_off, 0, 0, 0);
        }
    }

    public void setPoiItem(ResponsePlacePoiItem item) {
        this.poiItem = item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void onClickCollect() {
        // A guest gets the login page and no request is sent.
        if (redirectIfGuest()) {
            return;
        }
        SixfootFactory.getService(IServicePlace.class)
                .doCollect(poiItem.id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlacePoiCollect>() {
                    @Override
                    public void onSuccess(ResponsePlacePoiCollect response) {
                        handleCollectResult(response);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The optimistic flip happens when the subscription starts, so the button
                        // and the local table change before the server answers.
                        poiItem.collected = !poiItem.collected;
                        syncLocalFavorite();
                        updateCollectButton();
                    }

                    public void handleCollectResult(ResponsePlacePoiCollect response) {
                        if (response != null && response.data != null) {
                            // The server's selected value replaces the optimistic guess, whichever
                            // way it went.
                            poiItem.collected = response.data.selected;
                            syncLocalFavorite();
                            updateCollectButton();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Reverts the optimistic toggle in the button state and the local copy.
                        poiItem.collected = !poiItem.collected;
                        syncLocalFavorite();
                        updateCollectButton();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * When collected, inserts a local row if none has this webId, so repeated syncs make no
     * duplicate row. When not collected, deletes that row if it exists.
     */
    private void syncLocalFavorite() {
        if (poiItem.collected) {
            Realm realm = SixfootRealm.getInstance().getRealm();
            // The string id is parsed as an int to match webId; a non-numeric id throws here.
            RMPoiTable rmPoiTable = realm.where(RMPoiTable.class).equalTo("webId", Integer.valueOf(poiItem.id)).findFirst();

            if (rmPoiTable == null) {
                // The max id is read inside the same write transaction that inserts the row.
                realm.beginTransaction();
                rmPoiTable = new RMPoiTable();
                Number id = realm.where(RMPoiTable.class).max("id");
                // New ids are max + 1, with 0 standing in for an empty table. An empty table gives
                // 1; a max of 7 gives 8.
                int nextID = ((id == null) ? 0 : id.intValue()) + 1;
                rmPoiTable.setId(nextID);
                rmPoiTable.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
                // Altitude is always stored as 0.
                rmPoiTable.setAltitude(0);
                rmPoiTable.setLatitude(poiItem.lat);
                rmPoiTable.setLongitude(poiItem.lng);
                rmPoiTable.setWebId(poiItem.id);
                rmPoiTable.setPoPlaceName(poiItem.place.name);
                rmPoiTable.setPoiPlaceId(poiItem.place.id);
                rmPoiTable.setCoverUrl(poiItem.cover_url);
                // Stores the current time in milliseconds, not in seconds.
                rmPoiTable.setTime(System.currentTimeMillis());
                rmPoiTable.setDescription(poiItem.description);
                rmPoiTable.setKind(poiItem.kind);
                rmPoiTable.setName(poiItem.name);
                realm.copyToRealm(rmPoiTable);
                realm.commitTransaction();
            }
            // The Realm instance is closed on both branches, whether or not anything was written.
            realm.close();
        } else {
            //delete
            Realm realm = SixfootRealm.getInstance().getRealm();
            RMPoiTable rmPoiTable = realm.where(RMPoiTable.class).equalTo("webId", Integer.valueOf(poiItem.id)).findFirst();
            // Uncollecting an item that has no local row does nothing.
            if (rmPoiTable != null) {
                realm.beginTransaction();
                rmPoiTable.deleteFromRealm();
                realm.commitTransaction();
            }
            realm.close();
        }
    }

    private boolean redirectIfGuest() {
        if (UserInfoInstance.instance.isGuestUser()) {
            // Opens the login route with an empty parameter map.
            SFRouter.INSTANCE.openPage("flutter://wx_login", new HashMap<String, Object>());
            return true;
        }
        return false;
    }

    /**
     * Maps the item onto a Poi record using these fields: the POI id goes into type, kind into
     * remark, the place id into sortOrder, the place name into iconName, and the current user id
     * into trackId. Latitude and longitude are parsed as floats.
     */
    private Poi buildPoiRecord() {
        Poi poi = new Poi();
        poi.setType(Integer.valueOf(poiItem.id));
        poi.setLatitude(Float.valueOf(poiItem.lat));
        poi.setLongitude(Float.valueOf(poiItem.lng));
        poi.setPhotoPath(poiItem.cover_url);
        poi.setTrackId(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id));
        poi.setRemark(poiItem.kind);
        poi.setSortOrder(Integer.valueOf(poiItem.place.id));
        poi.setIconName(poiItem.place.name);
        poi.setName(poiItem.name);
        poi.setVisible(Boolean.valueOf(poiItem.collected));
        return poi;
    }
}
