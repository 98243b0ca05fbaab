/*
 * Lets a user edit an existing activity, identified by the "cid" extra, and resubmit it as a
 * preview or as a final publish. On create it asks the presenter for the activity's detail, and
 * the presenter's updateView callback fills the form and the shared fields (times, tags,
 * description HTML, trip). Dialogs and child activities write their choices into the same fields,
 * and onActivityResult receives the child activities' results. publish then checks those fields in
 * a fixed order and builds a string map for YBCreatePresenter.update. sumitSuccess either opens
 * the result screen and closes this one, or opens a preview and keeps this one open.
 */
package com.belvivex.yuebanlib.module.create.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.belvivex.yuebanlib.module.create.YBChooseStartActivity;
import com.belvivex.yuebanlib.module.create.YBCreateContract;
import com.belvivex.yuebanlib.module.create.YBCreatePresenter;
import com.belvivex.yuebanlib.module.create.YBDetailEditActivity;
import com.belvivex.yuebanlib.module.create.YBTypeAdapter;
import com.belvivex.yuebanlib.module.create.publish.YBPreviewActivity;
import com.belvivex.yuebanlib.module.create.publish.YBResultActivity;
import com.belvivex.yuebanlib.ui.view.YBCalendarDialog;
import com.belvivex.yuebanlib.ui.view.YBLikeTypeDialog;
import com.belvivex.yuebanlib.ui.view.YBStartPlaceDialog;
import com.belvivex.circlelib.utils.CircleActivityUtil;
import com.belvivex.circlelib.utils.CircleDateUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YBEditActivity extends BaseToolbarActivity implements YBCreateContract.View {

    /**
     * Request codes for the destination chooser and the HTML editor. They must differ from 2 and
     * PictureConfig.CHOOSE_REQUEST, because all four are case labels in one switch in
     * onActivityResult and duplicate labels would not compile.
     */
    private static final int ReqEndPlace = 1001;
    private static final int ReqEditHtml = 1002;

    @BindView(R2.id.iv_image)
    ImageView mIvImage;
    @BindView(R2.id.tv_preview)
    TextView tvPreview;
    @BindView(R2.id.iv_add_image)
    ImageView mAddImage;
    @BindView(R2.id.et_act_name)
    EditText mEtActName;
    @BindView(R2.id.tv_title_tip)
    TextView mTvTitleTip;
    @BindView(R2.id.et_people_num)
    EditText etPeopleNum;
    @BindView(R2.id.tv_people_num_tip)
    TextView tvPeopleNumTip;
    @BindView(R2.id.type_tip)
    TextView mTypeTip;
    @BindView(R2.id.tv_like_type_tip)
    TextView tvLikeTypeTip;
    @BindView(R2.id.tv_leave_time)
    TextView tvLeaveTime;
    @BindView(R2.id.tv_leave_time_tip)
    TextView tvLeaveTimeTip;
    @BindView(R2.id.act_start_place)
    TextView tvStartPlace;
    @BindView(R2.id.tv_start_place_tip)
    TextView tvStartPlaceTip;
    @BindView(R2.id.detail_image_tip)
    ImageView detailImageTip;
    @BindView(R2.id.activity_detail_tip)
    TextView detailTip;
    @BindView(R2.id.tv_detail_tip)
    TextView tvDetailTip;
    @BindView(R2.id.et_act_budget)
    EditText etActBudget;
    @BindView(R2.id.tv_budget_tip)
    TextView tvBudgetTip;
    @BindView(R2.id.tv_end_place)
    TextView tvEndPlace;
    @BindView(R2.id.tv_end_place_tip)
    TextView tvEndPlaceTip;
    @BindView(R2.id.type_list)
    RecyclerView mTypeList;
    @BindView(R2.id.tv_trip_way)
    TextView tvTripWay;
    @BindView(R2.id.tv_trip_way_tip)
    TextView tvTripWayTip;
    @BindView(R2.id.trip_way_image_tip)
    ImageView tripWayImageTip;
    @BindView(R2.id.rb_share_dynamic)
    RadioButton rbShareDynamic;

    /**
     * Last detail from the presenter. It is kept here, but the form fields and the fields below
     * are what publish reads.
     */
    private YBDetail mDetail;

    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Local file of a newly picked cover image. It stays null while the cover from the loaded
     * detail is kept, and hasImage covers that case.
     */
    private String path;
    private YBCalendarDialog mCalendarDialog;
    /**
     * Activity start and end in seconds, as taken from the calendar dialog or the detail.
     * updateView multiplies them by 1000 before formatting, so they are seconds and not
     * milliseconds. A beginTime of 0 means no time was chosen.
     */
    private long beginTime;
    private long endTime;
    /**
     * Region id of the start place, or 0 while none is picked. updateView never sets it, so an
     * edit cannot be published until a start place is chosen in this screen.
     */
    private int startPlaceId;
    private String endPlace;
    /**
     * An endPlaceId of 0 with a non-empty endPlace means a custom destination, which publish sends
     * only as dest_cus.
     */
    private int endPlaceId;
    private String endPlaceProvince;
    private YBCreateContract.Presenter mPresenter;
    private YBLikeTypeDialog mLikeTypeDialog;
    private YBStartPlaceDialog mStartPlaceDialog;
    private String html = "";
    private Bitmap bitmap;
    private boolean hasImage;
    private YBTypeAdapter mTypeAdapter;
    private String tripName;
    private long tripId;
    private int mCid;

    /**
     * Opens the screen for activity cid. initView reads the extra back with a default of 0.
     */
    public static void launch(Context context, int cid) {
        Intent intent = new Intent(context, YBEditActivity.class);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the activity in CircleActivityUtil's list; onDestroy removes it again.
        CircleActivityUtil.getStance().addActivity(this);

        setTitle("发布活动");
        showBack();

        // Binding has to come before initView, because initListener attaches watchers to the bound
        // EditTexts.
        ButterKnife.bind(this);

        findById();
        initView();
    }

    private void initView() {
        // The presenter is created before getDetail, and updateView later arrives on this view.
        mPresenter = new YBCreatePresenter(this);

        mCid = getIntent().getIntExtra("cid", 0);

        initListener();

        showLoading();

        mPresenter.getDetail(mCid);
    }

    /**
     * Creates the dialog and its listener only once and reuses them on later taps. The lambda's
     * endTime parameter shadows the field, hence this.endTime.
     */
    private void showCalendarDlg() {
        if (mCalendarDialog == null) {
            mCalendarDialog = YBCalendarDialog.create(this);

            mCalendarDialog.setOnSureListener((text, startTime, endTime) -> {
                tvLeaveTime.setText(text);
                beginTime = startTime;
                this.endTime = endTime;
                changeStatus(tvLeaveTimeTip, tvLeaveTime, true);
            });
        }
        mCalendarDialog.show();
    }


    private void findById() {

    }

    /**
     * Each branch picks its action by view id. For type and start place, the first tap fetches
     * data from the presenter, which calls back showLikeTypeDlg or showStartPlaceDlg with the
     * data. Later taps pass null, because the dialog already holds its data. Preview and publish
     * differ only in the preview flag.
     */
    @OnClick({R2.id.ll_act_type, R2.id.ll_leave_time, R2.id.act_start_place, R2.id.iv_image, R2.id.iv_add_image, R2.id.ll_act_trip_way
            , R2.id.ll_act_end_address, R2.id.tv_preview, R2.id.tv_publish, R2.id.ll_act_detail})
    public void onClick(View v) {
        if (v.getId() == R.id.ll_act_type) {
            if (mLikeTypeDialog == null) {
                showLoadingDialog();
                mPresenter.getLikeType();
            } else {
                showLikeTypeDlg(null);
            }
        } else if (v.getId() == R.id.ll_leave_time) {
            showCalendarDlg();
        } else if (v.getId() == R.id.act_start_place) {
            if (mStartPlaceDialog == null) {
                showLoadingDialog();
                mPresenter.getStartPlace();
            } else {
                showStartPlaceDlg(null);
            }
        } else if (v.getId() == R.id.iv_add_image) {
            chooseImage();
        } else if (v.getId() == R.id.iv_image) {
            chooseImage();
        } else if (v.getId() == R.id.ll_act_end_address) {
            startActivityForResult(new Intent(this, YBChooseStartActivity.class), ReqEndPlace);
        } else if (v.getId() == R.id.ll_act_detail) {
            startActivityForResult(new Intent(this, YBDetailEditActivity.class).putExtra("html", html)
                    , ReqEditHtml);

        } else if (v.getId() == R.id.tv_preview) {
            publish(1);
        } else if (v.getId() == R.id.tv_publish) {
            publish(0);
        } else if (v.getId() == R.id.ll_act_trip_way) {
            // The trip chooser's result is handled by case 2 in onActivityResult.
            ActivityUtils.openChoseTripActivity(this);
        }
    }

    /**
     * Single-image gallery picker with compression on and the camera off. Its result comes back in
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void chooseImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new CircleGlideEngine())
                .theme(R.style.yb_picture_QQ_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                // (glideOverride(160, 160) is gone from PictureSelector 2.7: its image engine sizes the thumbnails)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * The first call creates the dialog from types. Each type already in the tag row is marked
     * isSelect by matching id, so the dialog opens with the current tags ticked. Later calls only
     * show the existing dialog and ignore types. Confirming the dialog replaces the whole tag row
     * with its selection.
     */
    @Override
    public void showLikeTypeDlg(List<YBLikeType> types) {
        if (mLikeTypeDialog == null) {
            mLikeTypeDialog = YBLikeTypeDialog.create(this);
            if (mTypeAdapter != null && mTypeAdapter.getList() != null) {
                for (YBLikeType ybLikeType : mTypeAdapter.getList()) {
                    for (YBLikeType type : types) {
                        if (ybLikeType.id == type.id) {
                            type.isSelect = true;
                            break;
                        }
                    }
                }
            }
            mLikeTypeDialog.setLikeTypes(types);
            mLikeTypeDialog.setOnSureListener(ps -> {
                setLikeTypeAdapter(ps);
            });
        }
        mLikeTypeDialog.show();
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    /**
     * Fills the form from the loaded detail. A non-empty first image sets hasImage, so publish
     * accepts no newly picked path. The dialogs and the destination are not pre-filled.
     */
    @Override
    public void updateView(YBDetail detail) {
        mDetail = detail;

        if (detail.imgs != null && !detail.imgs.isEmpty() && detail.imgs.get(0) != null
                && !TextUtils.isEmpty(detail.imgs.get(0))) {
            GlideUtils.loadImage(detail.imgs.get(0), mIvImage);
            hasImage = true;
        } else {
            hasImage = false;
        }

        mEtActName.setText(detail.title);

        // member_cnt is a number, so it is concatenated with an empty string to become text.
        etPeopleNum.setText("" + detail.member_cnt);

        beginTime = detail.begin_time;
        endTime = detail.end_time;

        // Both times are formatted as MM/dd, and the day count is inclusive. For example, with a
        // beginTime of 0 and an endTime of 172800, getDayNum gives 172800/86400 + 1 = 3.
        try {
            String begin = CircleDateUtil.longToString(detail.begin_time * 1000L, "MM/dd");
            String end = CircleDateUtil.longToString(detail.end_time * 1000L, "MM/dd");
            tvLeaveTime.setText(begin + "-" + end + " " + getDayNum(endTime, beginTime) + "天");
            changeStatus(tvLeaveTimeTip, tvLeaveTime, true);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Server tags become YBLikeType items with only a name and an id, so the dialog built
        // later can match them by id.
        List<YBLikeType> ybLikeTypes = new ArrayList<>();

        for (YBDetail.TagsBean tagsBean : detail.tags) {
            YBLikeType type = new YBLikeType();
            type.name = tagsBean.name;
            type.id = tagsBean.id;
            ybLikeTypes.add(type);
        }

        setLikeTypeAdapter(ybLikeTypes);

        html = detail.desc;

        detailTip.setText("");
        detailImageTip.setVisibility(View.VISIBLE);
        // Marks the detail row as filled, since the loaded desc becomes the html that publish
        // sends.
        changeStatus(tvDetailTip, null, true);

        // A budget of "AA" is not put in the field. The field then stays empty, and publish sends
        // no budget key.
        if (detail.budget != null && !detail.budget.equals("AA")) {
            etActBudget.setText(detail.budget);
        }

        // Only the first trip is taken. publish later sends it as a one-element list.
        if (detail.trips != null && !detail.trips.isEmpty()) {
            YBDetail.TripsBean tripsBean = detail.trips.get(0);
            tripName = tripsBean.title;
            tripId = tripsBean.id;

            tvTripWayTip.setText("");
            tripWayImageTip.setVisibility(View.VISIBLE);
            changeStatus(tvTripWay, null, true);
        }
    }

    @Override
    public void sumitSuccess(int preview, YBCreateResult result) {
        // The preview value is the one that publish passed to the presenter. 0 means a real
        // publish: the result screen opens and this screen closes. Any other value opens a
        // preview, and the form stays open for more edits.
        if (preview == 0) {
            YBResultActivity.launch(this, result);
            finish();
        } else {
            YBPreviewActivity.launch(this, result);
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves every earlier choice as it was, and the switch never reads a
        // null data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片、视频、音频选择结果回调

                selectList = PictureSelector.obtainMultipleResult(data);
                // The picker was limited to one image, so only the first entry is read.
                LocalMedia media = selectList.get(0);
                path = "";
                // The picked file is chosen as follows. If the image was cut but not compressed,
                // the cut path is used. Otherwise, if it was not compressed, the original path is
                // used; the second test reduces to just not compressed. In any other case the
                // compressed path is used.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                    // 未压缩 非裁剪
                    path = media.getPath();
                } else {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                }
                GlideUtils.loadImage(path, mIvImage);

                break;
            case 2:
                // 选择轨迹的结果
                tripName = data.getStringExtra("tripName");
                // The trip id arrives as an int extra and is widened into the long field. A result
                // without the extra gives 0, which publish treats as no trip.
                tripId = data.getIntExtra("tripId", 0);

                tvTripWayTip.setText("");
                tripWayImageTip.setVisibility(View.VISIBLE);
                changeStatus(tvTripWay, null, true);
                break;
            case ReqEndPlace:
                // An id of 0 means a custom destination, as described for endPlaceId. The label
                // shows province then place, separated by a space.
                endPlaceId = data.getIntExtra("end_place_id", 0);
                endPlace = data.getStringExtra("end_place");
                endPlaceProvince = data.getStringExtra("end_place_province");

                tvEndPlace.setText(endPlaceProvince + " " + endPlace);
                changeStatus(tvEndPlace, tvEndPlaceTip, true);
                break;
            case ReqEditHtml:
                // The editor received the current html in its launch intent and sends the edited
                // text back under the same key.
                html = data.getStringExtra("html");
                detailTip.setText("");
                detailImageTip.setVisibility(View.VISIBLE);
                changeStatus(tvDetailTip, null, true);
                break;
        }
    }

    /**
     * Uses the selected state as a filled or empty marker on rows. With isEdit true, both views
     * are selected. With isEdit false, only tv is cleared, and a non-null view would still be set
     * selected. Every false call in this class passes a null view.
     */
    private void changeStatus(TextView tv, View view, boolean isEdit) {
        if (isEdit) {
            tv.setSelected(true);

            if (view != null) {
                view.setSelected(true);
            }
        } else {
            tv.setSelected(false);

            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    private void initListener() {
        // When the title is non-empty, its hint is hidden and the title uses a larger left-aligned
        // text. When it is empty, the hint returns with a small right-aligned style.
        mEtActName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    mTvTitleTip.setVisibility(View.GONE);
                    mEtActName.setTextSize(20);
                    mEtActName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    mTvTitleTip.setVisibility(View.VISIBLE);
                    mEtActName.setTextSize(14);
                    mEtActName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
            }
        });
        // The people-count and budget watchers only toggle their tip row's selected state. They do
        // not validate the number.
        etPeopleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    changeStatus(tvPeopleNumTip, null, true);
                } else {
                    changeStatus(tvPeopleNumTip, null, false);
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
                if (s != null && s.length() > 0) {
                    changeStatus(tvBudgetTip, null, true);
                } else {
                    changeStatus(tvBudgetTip, null, false);
                }
            }
        });
    }

    /**
     * Builds the horizontal tag row once, then replaces its list on every call. An empty or null
     * input stores a fresh empty list rather than null, so publish's empty check shows its toast.
     */
    private void setLikeTypeAdapter(List<YBLikeType> types) {
        if (mTypeAdapter == null) {
            mTypeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mTypeAdapter = new YBTypeAdapter(this);
            // Tapping a tag removes it. The dialog is first told to unselect that id, so reopening
            // the dialog matches the row. The id has to be read before list.remove(p), because the
            // index is not valid afterwards.
            mTypeAdapter.setItemClickListener((v, p) -> {
                List<YBLikeType> list = mTypeAdapter.getList();
                if (mLikeTypeDialog != null) {
                    mLikeTypeDialog.cancelSelect(list.get(p).id);
                }
                list.remove(p);
                mTypeAdapter.notifyDataSetChanged();
                if (list.isEmpty()) {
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
        if (types != null && !types.isEmpty()) {
            mTypeTip.setText("");
            mTypeList.setVisibility(View.VISIBLE);
            changeStatus(tvLikeTypeTip, null, true);
            mTypeAdapter.setList(types);
        } else {
            mTypeTip.setText(getString(R.string.yb_act_nothing_tip));
            mTypeList.setVisibility(View.GONE);
            changeStatus(tvLikeTypeTip, null, false);
            mTypeAdapter.setList(new ArrayList<>());
        }
    }


    /**
     * Validation order: cover, title, people count, time, destination, start place, tags,
     * description. The first missing item shows a toast and stops without a request. Budget and
     * trip are optional. Values go into the map as strings and times stay in seconds.
     */
    private void publish(int preview) {
        Map<String, String> params = new HashMap<>();
        // path alone is not enough to decide. hasImage lets an edit keep the server cover with no
        // new file.
        if ((TextUtils.isEmpty(path) || path == null) && !hasImage) {
            ToastGlobal.showToast("请选择活动封面图");
            return;
        }
        Editable text = mEtActName.getText();
        if (text == null || TextUtils.isEmpty(text)) {
            ToastGlobal.showToast("请输入活动标题");
            return;
        }
        params.put("title", text.toString());
        text = etPeopleNum.getText();
        if (text == null || TextUtils.isEmpty(text)) {
            ToastGlobal.showToast("请输入活动人数");
            return;
        }
        params.put("member_cnt", text.toString());

        if (beginTime == 0) {
            ToastGlobal.showToast("请选择活动时间");
            return;
        }
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        if (endPlace == null || TextUtils.isEmpty(endPlace)) {
            ToastGlobal.showToast("请选择目的地");
            return;
        } else {
            if (endPlaceId == 0) {
                params.put("dest_cus", endPlace);
            } else {
                // dest is a two-element JSON string array. For example, id 12 and place X give
                // ["12","X"]. dest_cus is sent in both branches.
                params.put("dest", "[\"" + endPlaceId + "\",\"" + endPlace + "\"]");
                params.put("dest_cus", endPlace);
            }
        }
        if (startPlaceId == 0) {
            ToastGlobal.showToast("请选择出发地");
            return;
        }
        params.put("start_place", String.valueOf(startPlaceId));
        // Tags are checked only once the adapter exists. updateView always creates it, so tags are
        // checked once the detail has loaded.
        if (mTypeAdapter != null) {
            List<YBLikeType> list = mTypeAdapter.getList();
            if (list == null || list.isEmpty()) {
                ToastGlobal.showToast("请选择兴趣类型");
                return;
            }
            // Builds a JSON number array. For example, ids 3 and 5 give "[3,5," and then
            // deleteCharAt drops the trailing comma to give "[3,5]". The list was checked to be
            // non-empty, so a comma is always there to remove.
            StringBuilder builder = new StringBuilder();

            builder.append("[");
            for (YBLikeType ibType : list) {
                builder.append(ibType.id + ",");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append("]");

            params.put("tags", builder.toString());
        }
        if (html == null || TextUtils.isEmpty(html)) {
            ToastGlobal.showToast("请添加活动详情");
            return;
        }
        params.put("desc", html);
        text = etActBudget.getText();
        if (text != null && !TextUtils.isEmpty(text)) {
            params.put("budget", text.toString());
        }

        // Sends trips only when both the id and the name are set, for example "[7]" for trip 7.
        if (tripId != 0 && tripName != null && !TextUtils.isEmpty(tripName)) {
            params.put("trips", "[" + tripId + "]");
        }
        showLoading();
        // path is null or empty when the cover is unchanged. mCid says which activity to update,
        // and preview comes back in sumitSuccess.
        mPresenter.update(params, preview, path, mCid);
        Log.e("test", params.toString());
    }

    @Override
    public void showStartPlaceDlg(YBRegion region) {
        if (mStartPlaceDialog == null) {
            // A dialog reads its regions once, when first shown, so none is kept without them: the
            // next tap asks again.
            if (region == null) return;
            mStartPlaceDialog = YBStartPlaceDialog.create(this);
            if (region != null) {
                mStartPlaceDialog.setRegions(region.subs);
            }
            // The province sets the label and id first. A city then appends its name and replaces
            // the id, so the finer region wins. For example, province 10 with city 1001 gives
            // startPlaceId 1001. A city named "全部" is skipped, and the province id is kept.
            mStartPlaceDialog.setOnSureListener((province, city) -> {
                if (province != null) {
                    tvStartPlace.setText(province.name);
                    startPlaceId = province.region_id;
                }
                if (city != null && !"全部".equals(city.name)) {
                    tvStartPlace.setText(tvStartPlace.getText() + " " + city.name);
                    startPlaceId = city.region_id;
                }
                changeStatus(tvStartPlaceTip, tvStartPlace, true);
            });
        }
        mStartPlaceDialog.show();
    }

    /**
     * Both arguments are in seconds. Integer division by 86400 drops a partial day, and the +1
     * makes the count inclusive. The same day gives 1.
     */
    private long getDayNum(long endTime, long beginTime) {
        return ((endTime - beginTime) / 24 / 60 / 60) + 1;
    }


    /**
     * Encodes the bitmap as JPEG at quality 100. The stream starts with the bitmap's raw byte
     * count as its capacity.
     */
    public byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the activity list and detaches the presenter's view before the
        // superclass teardown.
        CircleActivityUtil.getStance().removeActivity(this);
        mPresenter.destroyView();
        super.onDestroy();
    }
}
