/*
 * One destination form, shown in one of two modes chosen by the "type" argument. The domestic mode
 * shows a province row; the first tap fetches the region tree through reqData and caches it, then
 * opens a YBStartPlaceDialog. That dialog's confirm sets the chosen name and region id. The other
 * mode shows a country text field instead. The activity calls sure() to check the inputs and
 * return end_place, end_place_province and end_place_id as its result.
 */
package com.belvivex.yuebanlib.module.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.base.YBApiservice;
import com.belvivex.yuebanlib.base.YBBaseFragment;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.ui.view.YBStartPlaceDialog;
import com.belvivex.circlelib.utils.CircleAppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class YBChooseStartFragment extends YBBaseFragment {

    /**
     * Stored under "type" by newInstance and read back in createView.
     */
    public static final int TYPE_COUNTRY_IN = 1;
    public static final int TYPE_COUNTRY_OUT = 2;

    @BindView(R.layout.activity_track_reference)
    EditText etEndAddress;
    @BindView(R.layout.circle_vw_title_middle_text)
    LinearLayout chooseProvince;
    @BindView(R.layout.activity_track_detail)
    EditText etCountry;
    @BindView(com.belvivex.yuebanlib.R.layout.picture_window_folder)
    TextView mTvProvince;
    @BindView(R.layout.circle_vw_title_right_icon)
    LinearLayout ll_country;
    Unbinder unbinder;
    /**
     * Set in createView; initView and sure both branch on it.
     */
    private int type;
    private YBStartPlaceDialog mStartPlaceDialog;
    /**
     * Name of the chosen region; stays null until the dialog is confirmed.
     */
    private String tvStartPlace;
    /**
     * Region id sent as end_place_id in domestic mode; 0 until a region is confirmed.
     */
    private int startPlaceId;

    /**
     * The cached region tree; null means it has not been fetched successfully yet.
     */
    private YBRegion ybRegion;

    /**
     * The type travels in the arguments so it is available again after the fragment is recreated.
     */
    public static YBChooseStartFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        YBChooseStartFragment fragment = new YBChooseStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are set only by newInstance; a fragment created any other way has none,
        // and this line would throw.
        type = getArguments().getInt("type");
        View view = inflater.inflate(com.belvivex.yuebanlib.R.layout.yb_fragment_choose_start, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initView() {
        // Every value other than TYPE_COUNTRY_IN, 0 for example, counts as the abroad mode.
        if (type == TYPE_COUNTRY_IN) {
            chooseProvince.setVisibility(View.VISIBLE);
            ll_country.setVisibility(View.GONE);
        } else {
            chooseProvince.setVisibility(View.GONE);
            ll_country.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, as the binding's unbind shows.
        unbinder.unbind();
    }

    /**
     * The binding attaches this to the province row with a debounced listener; the id check keeps
     * out clicks from other views.
     */
    @OnClick(2131493058)
    public void onClick(View view) {
        if (view.getId() == com.belvivex.yuebanlib.R.id.ll_choose_province) {
            // Only the first tap makes a request; later taps reuse the cached tree.
            if (ybRegion == null) {
                showWaitDialog();
                reqData();
            } else {
                showStartPlaceDlg(ybRegion);
            }
        }
    }

    /**
     * The dialog is created once and reused, and its regions and listener are set only when it is
     * created.
     */
    public void showStartPlaceDlg(YBRegion ybRegion) {
        if (mStartPlaceDialog == null) {
            // A dialog reads its regions once, when first shown, so none is kept without them: the
            // next tap asks again.
            if (ybRegion == null) return;
            mStartPlaceDialog = YBStartPlaceDialog.create(getActivity());
            if (ybRegion != null) {
                // The dialog gets the subs list, not sub.
                mStartPlaceDialog.setRegions(ybRegion.subs, true);
            }

            // The region is applied first, and a sub-region other than "全部" then replaces it. For
            // example, 境内全部 with 全部 gives "全国" and the region's id, while region A with sub-region
            // B gives B's name and B's id.
            mStartPlaceDialog.setOnSureListener((mRegion, mSubRegion) -> {
                if (mRegion != null) {
                    if ("境内全部".equals(mRegion.name)) {
                        tvStartPlace = "全国";
                    } else {
                        tvStartPlace = mRegion.name;
                    }
                    startPlaceId = mRegion.region_id;
                }
                if (mSubRegion != null && !"全部".equals(mSubRegion.name)) {
                    tvStartPlace = mSubRegion.name;
                    startPlaceId = mSubRegion.region_id;
                }
                // The color change sets a chosen value apart from the placeholder.
                mTvProvince.setTextColor(getResources().getColor(com.belvivex.yuebanlib.R.color.yb_text_color_333));
                mTvProvince.setText(tvStartPlace);
            });
        }
        mStartPlaceDialog.show();
    }

    public void sure() {
        String endPlace;
        String province;

        // In domestic mode the province text still reading 请选择 means nothing was chosen.
        if (type == TYPE_COUNTRY_IN) { // 国内
            province = mTvProvince.getText().toString();
            if ("请选择".equals(province)) {
                ToastGlobal.showToast("请选择地区");
                return;
            }
        } else {
            province = etCountry.getText().toString();
            if (TextUtils.isEmpty(province)) {
                ToastGlobal.showToast("请输入国家名");
                return;
            }
        }

        // The end address is required in both modes.
        endPlace = etEndAddress.getText().toString();
        if (TextUtils.isEmpty(endPlace)) {
            ToastGlobal.showToast(getString(com.belvivex.yuebanlib.R.string.yb_edit_end_address_tip));
            return;
        }

        // The keyboard is hidden before the activity closes.
        CircleAppUtil.hideKeyboard(getActivity());
        Intent intent = new Intent();
        intent.putExtra("end_place", endPlace);
        intent.putExtra("end_place_province", province);
        // Abroad has no region id, so 0 is sent. Domestic sends the id from the last dialog
        // confirm.
        if (type == TYPE_COUNTRY_IN) { // 国内
            intent.putExtra("end_place_id", startPlaceId);
        } else {
            intent.putExtra("end_place_id", 0);
        }
        // Finishing the activity closes both pages; the result goes back to whoever started it.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The request runs on an io thread and its callbacks run on the main thread, where the dialog
     * can be shown. ybRegion is set only in onSuccess, so any other outcome leaves it null and the
     * next tap requests again. onFinish closes the wait dialog opened in onClick.
     */
    private void reqData() {
        SixfootFactory.getService(YBApiservice.class).getStartPlaceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<YBRegion>>() {
                    @Override
                    public void onSuccess(ResponseBase<YBRegion> responseBase) {
                        ybRegion = responseBase.data;
                        showStartPlaceDlg(ybRegion);
                    }

                    @Override
                    public void onFinish() {
                        dismissWaitDialog();
                    }
                });
    }

}
