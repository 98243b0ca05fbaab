/*
 * Collects the fields of an activity posting on one form and submits them through the presenter,
 * either to publish or to preview. Taps on rows open dialogs (interest types, start place,
 * calendar) or other screens (destination, detail HTML, trip way, gallery). Their results come
 * back through dialog listeners or onActivityResult into fields such as path, html, startPlaceId
 * and beginTime, and the matching label is marked selected. publish checks those fields in a fixed
 * order and builds a string map. It calls the presenter's publish until sumitSuccess stores a
 * returned id; after that it calls update with that id.
 */
package com.belvivex.yuebanlib.module.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvivex.circlelib.utils.CircleGlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;
import com.belvivex.yuebanlib.model.YBLikeType;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.module.create.publish.YBPreviewActivity;
import com.belvivex.yuebanlib.module.create.publish.YBResultActivity;
import com.belvivex.yuebanlib.ui.view.YBCalendarDialog;
import com.belvivex.yuebanlib.ui.view.YBLikeTypeDialog;
import com.belvivex.yuebanlib.ui.view.YBStartPlaceDialog;
import com.belvivex.circlelib.utils.CircleActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function: 活动发布 第一步发布
 */
public class YBCreateActivity extends BaseToolbarActivity implements YBCreateContract.View {
    /**
     * Request codes for the destination picker and the detail editor; onActivityResult switches on
     * these alongside PictureConfig.CHOOSE_REQUEST and the literal 2.
     */
    private static final int ReqEndPlace = 1001;
    private static final int ReqEditHtml = 1002;

    @BindView(R2.id.et_act_name)
    EditText mEtActName;
    @BindView(R2.id.tv_like_type_tip)
    TextView mTvTitleTip;
    @BindView(R2.id.iv_image)
    ImageView mIvImage;
    /**
     * Shows the chosen interest types horizontally; it gets a layout manager and adapter only when
     * the type dialog is first confirmed.
     */
    @BindView(R2.id.tv_like_type)
    RecyclerView mTypeList;
    @BindView(R2.id.tv_like_type_tip2)
    TextView mTypeTip;
    @BindView(R2.id.iv_add_image)
    ImageView mAddImage;

    private YBCreateContract.Presenter mPresenter;
    private YBLikeTypeDialog mLikeTypeDialog;
    private YBTypeAdapter mTypeAdapter;
    private YBStartPlaceDialog mStartPlaceDialog;

    @BindView(R2.id.tv_path)
    TextView tvStartPlaceTip;
    @BindView(R2.id.tv_homePlace)
    TextView tvStartPlace;
    @BindView(R2.id.ll_act_type_tip)
    TextView tvLikeTypeTip;
    @BindView(R2.id.ll_leave_time_tip)
    TextView tvLeaveTimeTip;
    @BindView(R2.id.tv_leave_time)
    TextView tvLeaveTime;
    @BindView(R2.id.et_people_num)
    EditText etPeopleNum;
    @BindView(R2.id.tv_people_num_tip)
    TextView tvPeopleNumTip;
    @BindView(R2.id.et_typical_exp)
    EditText etActBudget;
    @BindView(R2.id.act_type_tip2)
    TextView tvBudgetTip;
    @BindView(R2.id.tv_end_address)
    TextView tvEndPlace;
    @BindView(R2.id.tv_end_addr_tip)
    TextView tvEndPlaceTip;
    @BindView(R2.id.tv_detail_tip)
    TextView tvDetailTip;
    @BindView(R2.id.tv_detail_tip2)
    TextView detailTip;
    @BindView(R2.id.img_detail_tip2)
    ImageView detailImageTip;
    @BindView(R2.id.tv_trip_way)
    TextView tvTripWay;
    @BindView(R2.id.tv_trip_way_tip)
    TextView tvTripWayTip;
    @BindView(R2.id.tv_trip_way_tip2)
    ImageView tripWayImageTip;
    @BindView(R2.id.rb_share_dynamic)
    RadioButton rbShareDynamic;
    @BindView(R2.id.tv_preview)
    TextView tvPreview;

    private YBCalendarDialog mCalendarDialog;
    /**
     * Zero means no date was picked, and publish refuses to submit while beginTime is 0; endTime
     * is sent as it stands.
     */
    private long beginTime;
    private long endTime;
    /**
     * An endPlaceId of 0 makes publish send only dest_cus, while a startPlaceId of 0 blocks
     * submission.
     */
    private int endPlaceId;
    private int startPlaceId;
    private String endPlace;
    private String endPlaceProvince;
    private String tripName;
    private long tripId;
    /**
     * Local file of the cover image, taken from the crop, compress or original path; publish
     * requires it to be non-empty.
     */
    private String path;
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Detail HTML, sent back to the editor under the "html" extra so editing resumes from the last
     * saved text.
     */
    private String html = "";
    /**
     * Stays 0 until sumitSuccess stores the server id; any non-zero value switches publish from
     * the presenter's publish to update.
     */
    private int mYueBanId;//上一次发布活动的id
    /**
     * Set when an image is picked and cleared on each successful submission, so update receives
     * the path only when the cover was picked again since then, and an empty string otherwise.
     */
    private boolean isChooseImage;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_create;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with CircleActivityUtil here and removed again in onDestroy.
        CircleActivityUtil.getStance().addActivity(this);
        setTitle("发布活动");
        showBack();

        // Binding must come before initView, because initListener attaches watchers to the bound
        // EditTexts.
        ButterKnife.bind(this);
        findById();

        initView();
    }


    private void initView() {

        // The presenter lives as long as this screen; onDestroy calls destroyView on it.
        mPresenter = new YBCreatePresenter(this);
        initListener();
    }

    /**
     * Builds the calendar dialog on first use and reuses it; confirming stores the range in
     * beginTime and endTime and marks the time label selected.
     */
    private void showCalendarDlg() {
        if (mCalendarDialog == null) {
            mCalendarDialog = YBCalendarDialog.create(this);
            mCalendarDialog.setOnSureListener((text, begin, end) -> {
                tvLeaveTime.setText(text);
                beginTime = begin;
                endTime = end;
                changeStatus(tvLeaveTimeTip, tvLeaveTime, true);
            });
        }
        mCalendarDialog.show();
    }


    private void findById() {

    }

    @OnClick({R2.id.ll_act_type, R2.id.ll_leave_time, R2.id.act_start_place, R2.id.iv_add_image,
            R2.id.iv_image, R2.id.ll_act_end_address, R2.id.ll_act_detail, R2.id.tv_preview,
            R2.id.tv_publish, R2.id.ll_act_trip_way})
    public void onClick(View view) {
        // The type and start-place dialogs need data from the presenter, so the first tap shows a
        // loading dialog and asks for it; once a dialog exists, passing null just reopens it.
        if (view.getId() == R.id.ll_act_type) {
            if (mLikeTypeDialog == null) {
                showLoadingDialog();
                mPresenter.getLikeType();
            } else {
                showLikeTypeDlg(null);
            }
        } else if (view.getId() == R.id.ll_leave_time) {
            showCalendarDlg();
        } else if (view.getId() == R.id.act_start_place) {
            if (mStartPlaceDialog == null) {
                showLoadingDialog();
                mPresenter.getStartPlace();
            } else {
                showStartPlaceDlg(null);
            }
        } else if (view.getId() == R.id.iv_add_image) {
            chooseImage();
        } else if (view.getId() == R.id.iv_image) {
            chooseImage();
        } else if (view.getId() == R.id.ll_act_end_address) {
            // The destination screen replies under ReqEndPlace with id, name and province extras.
            startActivityForResult(new Intent(this, YBChooseStartActivity.class), ReqEndPlace);
        } else if (view.getId() == R.id.ll_act_detail) {
            startActivityForResult(new Intent(this, YBDetailEditActivity.class).putExtra("html",
                    html), ReqEditHtml);
        } else if (view.getId() == R.id.tv_preview) {
            // Preview and publish share one submission path and differ only by flag: 1 for
            // preview, 0 for publish.
            publish(1);
        } else if (view.getId() == R.id.tv_publish) {
            publish(0);
        } else if (view.getId() == R.id.ll_act_trip_way) {
            ActivityUtils.openChoseTripActivity(this);
        }
    }

    /**
     * 选择图库图片
     */
    private void chooseImage() {
        // Opens the gallery for exactly one image, with no camera, no crop and compression of
        // images of 300 KB or more; the pick returns under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .imageEngine(new CircleGlideEngine())
                .theme(R.style.yb_picture_QQ_style)// 主题样式
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)// 同步压缩
                // (glideOverride(160, 160) is gone from PictureSelector 2.7: its image engine sizes the thumbnails)
                .hideBottomControls(false)// 是否隐藏裁剪工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(300)// 小于300kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so every field keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    // Picks the most processed file: a crop without compression gives the cut
                    // path, any compressed image gives the compress path, and otherwise the
                    // original path is used.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }

                    GlideUtils.loadImage(path, mIvImage);
                    isChooseImage = true;
                    break;
                case ReqEndPlace:
                    // A missing id reads as 0, which publish treats as a custom destination that
                    // is sent by name only.
                    endPlaceId = data.getIntExtra("end_place_id", 0);
                    endPlace = data.getStringExtra("end_place");
                    endPlaceProvince = data.getStringExtra("end_place_province");
                    tvEndPlace.setText(endPlaceProvince + " " + endPlace);
                    changeStatus(tvEndPlace, tvEndPlaceTip, true);
                    break;
                case ReqEditHtml:
                    // The returned HTML replaces the stored detail and clears the placeholder
                    // text.
                    html = data.getStringExtra("html");
                    detailTip.setText("");
                    detailImageTip.setVisibility(View.VISIBLE);
                    changeStatus(tvDetailTip, null, true);
                    break;
                // Results under request code 2 carry tripName and tripId; publish sends the trip
                // only when both are set.
                case 2:
                    tripName = data.getStringExtra("tripName");
                    tripId = data.getIntExtra("tripId", 0);
                    tvTripWayTip.setText("");
                    tripWayImageTip.setVisibility(View.VISIBLE);
                    changeStatus(tvTripWay, null, true);
                    break;
            }
        }
    }

    /**
     * Marks a label, and an optional second view, as selected; callers pass check false when a
     * field has become empty.
     */
    private void changeStatus(TextView textView, View iv, boolean check) {
        if (check) {
            textView.setSelected(true);
            if (iv != null) iv.setSelected(true);
        } else {
            textView.setSelected(false);
            if (iv != null) iv.setSelected(true);
        }
    }


    @Override
    public void updateView(YBDetail data) {

    }


    /**
     * 发布成功，跳转到发布结果或预览界面
     */
    @Override
    public void sumitSuccess(int flag, YBCreateResult result) {
        Log.e("test", result.toString());
        // Keeping the id makes every later submission from this form an update of the same posting
        // instead of a new one.
        mYueBanId = result.id;
        isChooseImage = false;
        // Flag 0 opens the result screen and closes this form. A preview leaves the form open, so
        // changes made after it go out as an update.
        if (flag == 0) {
            YBResultActivity.launch(this, result);
            finish();
        } else {
            YBPreviewActivity.launch(this, result);
        }

    }


    /**
     * 显示兴趣类型列表
     */

    @Override
    public void showLikeTypeDlg(List<YBLikeType> list) {
        // The dialog is built only once, with the first list it receives; later calls with null
        // just show it again.
        if (mLikeTypeDialog == null) {
            mLikeTypeDialog = YBLikeTypeDialog.create(this);
            mLikeTypeDialog.setLikeTypes(list);
            // On confirmation the chip list and its adapter are set up lazily, and the confirmed
            // list replaces the adapter's contents.
            mLikeTypeDialog.setOnSureListener(types -> {
                if (mTypeAdapter == null) {
                    mTypeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    mTypeAdapter = new YBTypeAdapter(this);
                    // Removing a chip also calls cancelSelect so the dialog's checked items match
                    // the chips; an emptied list brings back the placeholder tip.
                    mTypeAdapter.setItemClickListener((v, p) -> {
                        //删除选择的类型
                        List<YBLikeType> listInAdapter = mTypeAdapter.getList();
                        mLikeTypeDialog.cancelSelect(listInAdapter.get(p).id);
                        listInAdapter.remove(p);
                        mTypeAdapter.notifyDataSetChanged();
                        if (listInAdapter.isEmpty()) {
                            mTypeTip.setText(getString(R.string.yb_act_nothing_tip));
                            mTypeList.setVisibility(View.GONE);
                            changeStatus(tvLikeTypeTip, null, false);
                        } else {
                            mTypeTip.setText("");
                            mTypeList.setVisibility(View.VISIBLE);
                            changeStatus(tvLikeTypeTip, null, true);
                        }
                    });

                    mTypeList.setAdapter(mTypeAdapter);
                }
                // An empty confirmation still leaves an empty adapter list, which publish rejects
                // with the same toast as having no adapter.
                if (types == null || types.isEmpty()) {
                    mTypeTip.setText(getString(R.string.yb_act_nothing_tip));
                    mTypeList.setVisibility(View.GONE);
                    changeStatus(tvLikeTypeTip, null, false);
                    mTypeAdapter.setList(new ArrayList<>());
                } else {
                    mTypeTip.setText("");
                    mTypeList.setVisibility(View.VISIBLE);
                    changeStatus(tvLikeTypeTip, null, true);
                    mTypeAdapter.setList(types);
                }
            });
        }
        mLikeTypeDialog.show();
    }

    @Override
    public void showStartPlaceDlg(YBRegion ybRegion) {
        if (mStartPlaceDialog == null) {
            // A dialog reads its regions once, when first shown, so none is kept without them: the
            // next tap asks again.
            if (ybRegion == null) return;
            mStartPlaceDialog = YBStartPlaceDialog.create(this);
            if (ybRegion != null) {
                mStartPlaceDialog.setRegions(ybRegion.subs);
            }
            // The city, when given, refines the province. For example, a province with region_id
            // 19 and a city with region_id 200 show "province city" and leave startPlaceId at 200.
            mStartPlaceDialog.setOnSureListener((province, city) -> {
                if (province != null) {
                    tvStartPlace.setText(province.name);
                    startPlaceId = province.region_id;
                }
                // The "全部" entry leaves both the province text and the province id in place.
                if (city != null && !"全部".equals(city.name)) {
                    tvStartPlace.setText(tvStartPlace.getText() + " " + city.name);
                    startPlaceId = city.region_id;
                }
                changeStatus(tvStartPlaceTip, tvStartPlace, true);
            });
        }
        mStartPlaceDialog.show();
    }


    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showLoading(String string) {
        showLoadingDialog(string);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showEmpty() {

    }


    private void initListener() {
        mEtActName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no title the hint is shown and the text is drawn at 14 right-aligned; once
                // text exists it switches to 20 left-aligned and the hint is hidden.
                if (s == null || s.length() <= 0) {
                    mTvTitleTip.setVisibility(View.VISIBLE);
                    mEtActName.setTextSize(14);
                    mEtActName.setGravity(Gravity.RIGHT | Gravity.CENTER);
                } else {
                    mTvTitleTip.setVisibility(View.GONE);
                    mEtActName.setTextSize(20);
                    mEtActName.setGravity(Gravity.LEFT | Gravity.CENTER);
                }
            }
        });

        etPeopleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The people count label follows whether the field has text; the number itself is
                // checked only by publish.
                if (s == null || s.length() <= 0) {
                    changeStatus(tvPeopleNumTip, null, false);
                } else {
                    changeStatus(tvPeopleNumTip, null, true);
                }
            }
        });
        etActBudget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The budget label follows the field, but the budget is optional when publishing.
                if (s == null || s.length() <= 0) {
                    changeStatus(tvBudgetTip, null, false);
                } else {
                    changeStatus(tvBudgetTip, null, true);
                }
            }
        });
    }


    /**
     * 发布活动
     */
    private void publish(int flag) {
        // Checks run in this order and the first one missing shows a toast and returns without
        // calling the presenter: cover, title, people count, date, destination, start place,
        // types, detail.
        Map<String, String> map = new HashMap<>();

        if (path == null || TextUtils.isEmpty(path)) {
            ToastGlobal.showToast("请选择活动封面图");
            return;
        }
        Editable editable = mEtActName.getText();
        if (editable == null || TextUtils.isEmpty(editable)) {
            ToastGlobal.showToast("请输入活动标题");
            return;
        }
        // Values are sent as the raw field text; title and member_cnt are not trimmed or parsed
        // here.
        map.put("title", editable.toString());
        editable = etPeopleNum.getText();
        if (editable == null || TextUtils.isEmpty(editable)) {
            ToastGlobal.showToast("请输入活动人数");
            return;
        }
        map.put("member_cnt", editable.toString());
        if (beginTime == 0) {
            ToastGlobal.showToast("请选择活动时间");
            return;
        }
        map.put("begin_time", String.valueOf(beginTime));
        map.put("end_time", String.valueOf(endTime));

        if (endPlace == null || TextUtils.isEmpty(endPlace)) {
            ToastGlobal.showToast("请选择目的地");
            return;
        }
        // With an id, dest is a JSON-style pair. For example, id 12 and name "A" give ["12","A"].
        // dest_cus carries the name in both branches.
        if (endPlaceId == 0) {
            map.put("dest_cus", endPlace);
        } else {
            map.put("dest", "[\"" + endPlaceId + "\"" + "," + "\"" + endPlace + "\"" + "]");
            map.put("dest_cus", endPlace);
        }


        if (startPlaceId == 0) {
            ToastGlobal.showToast("请选择出发地");
            return;
        }
        map.put("start_place", String.valueOf(startPlaceId));

        // Tags are required. The adapter is created the first time the type dialog is confirmed,
        // so without it no type has been chosen yet.
        if (mTypeAdapter == null) {
            ToastGlobal.showToast("请选择兴趣类型");
            return;
        }
        if (mTypeAdapter != null) {
            List<YBLikeType> ybLikeTypes = mTypeAdapter.getList();
            if (ybLikeTypes == null || ybLikeTypes.isEmpty()) {
                ToastGlobal.showToast("请选择兴趣类型");
                return;
            }
            // Builds a JSON-style id array. For example, ids 3 and 7 give "[3,7," and deleteCharAt
            // drops the trailing comma to make "[3,7]". The list is known to be non-empty here, so
            // there is always a comma to remove.
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (YBLikeType likeType : ybLikeTypes) {
                builder.append(likeType.id + ",");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append("]");
            map.put("tags", builder.toString());
        }
        if (html == null || TextUtils.isEmpty(html)) {
            ToastGlobal.showToast("请添加活动详情");
            return;
        }
        map.put("desc", html);
        editable = etActBudget.getText();
        // budget is included only when the field has text.
        if (editable != null && !TextUtils.isEmpty(editable)) {
            map.put("budget", editable.toString());
        }

        // Sent as a one-element array, for example tripId 5 gives "[5]".
        if (tripId != 0) {
            if (tripName != null && !TextUtils.isEmpty(tripName)) {
                map.put("trips", "[" + tripId + "]");
            }
        }

        showLoading();
        // The cover path is always sent on the first submission; updates send it only if a new
        // image was picked.
        if (mYueBanId == 0) {
            mPresenter.publish(map, flag, path);
        } else {
            if (isChooseImage) {
                mPresenter.update(map, flag, path, mYueBanId);
            } else {
                mPresenter.update(map, flag, "", mYueBanId);
            }
        }
        Log.e("test", map.toString());
    }

    @Override
    protected void onDestroy() {
        // Unregisters from CircleActivityUtil and detaches the presenter before the base class
        // finishes destruction.
        CircleActivityUtil.getStance().removeActivity(this);
        mPresenter.destroyView();
        super.onDestroy();
    }
}
